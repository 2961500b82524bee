/*
 * Runs the forgot-password form, where the user gives an account, a phone number, an SMS code and
 * a new password typed twice. initView looks up the views and routes the close image, the get-code
 * button and the confirm button to onClick. Each click first reads and trims the account, phone
 * and code fields, then either closes the dialog, asks LiulianLoginControl.getPhoneCode for an SMS
 * code, or checks every field and calls resetPwd. onStart sizes the window from the screen size
 * each time the dialog starts.
 */
package com.game.sdk.dialog;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.game.sdk.center.LiulianLoginControl;
import com.game.sdk.net.callback.HttpCallBack;
import com.game.sdk.view.CountDownTimerButton;
import com.game.sdk.view.LoadingDialog;
import com.teltetix.llhylib.R;

public class ForGetPwdDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Counts down only after a code request succeeds, so a failed request leaves the button ready
     * to press again.
     */
    private CountDownTimerButton getCodeBtn;
    private Button confirmBtn;
    private EditText userAccountEt, userPhoneEt, userCodeEt, pwd_et, pwd_again_et;

    @Override
    public void initView(View view) {
        // llhy_close_img is inherited, and onClick tells the buttons apart by comparing against
        // these fields, so initView must run before any click arrives.
        llhy_close_img = (ImageView) view.findViewById(R.id.llhy_close_img);
        llhy_close_img.setOnClickListener(this);
        userAccountEt = view.findViewById(R.id.llhy_forget_pwd_account_et);
        userPhoneEt = view.findViewById(R.id.llhy_forget_pwd_number_et);
        userCodeEt = view.findViewById(R.id.llhy_forget_pwd_code_et);
        pwd_et = view.findViewById(R.id.llhy_resetpwd_pwd_et);
        pwd_again_et = view.findViewById(R.id.llhy_resetpwd_again_et);
        getCodeBtn = view.findViewById(R.id.llhy_forget_pwd_get_code_btn);
        getCodeBtn.setOnClickListener(this);
        confirmBtn = view.findViewById(R.id.llhy_forget_pwd_reset_btn);
        confirmBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Trimming means a field holding only spaces counts as empty, and the phone length check
        // counts the trimmed characters.
        String userPhone = userPhoneEt.getText().toString().trim();
        String userCode = userCodeEt.getText().toString().trim();
        String userAccount = userAccountEt.getText().toString().trim();
        if (view == llhy_close_img) {
            dismiss();
        } else if (view == getCodeBtn) {
            Log.i("TAG", "onClick: --getCodeBtn---");
            if (TextUtils.isEmpty(userAccount)) {
                Toast.makeText(getActivity(), "请输入要找回的账号", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the length is checked: exactly 11 characters passes whatever they are, while a
            // 10-character number such as "1380000000" is rejected.
            if (userPhone.length() != 11) {
                Toast.makeText(getActivity(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            LoadingDialog.showDialogForLoading(getActivity(), "请求中...");
            // Arguments go phone first, then account, plus a fixed "1"; resetPwd below takes
            // account first, so keep the orders apart when editing.
            LiulianLoginControl.getInstance().getPhoneCode(userPhone, userAccount, "1", new HttpCallBack<String>() {
                @Override
                public void fail(String msg) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void success(String msg) {
                    // The timer starts only on success.
                    getCodeBtn.startTimer();
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            });

        } else if (view == confirmBtn) {
            // The password fields are read only on this branch, because the code request does not
            // need them.
            String userPwd = pwd_et.getText().toString().trim();
            String userPwdAgain = pwd_again_et.getText().toString().trim();
            // The checks run in order: account, phone, code, password, repeat, match. Only the
            // first failure shows a toast, and nothing is sent unless every check passes.
            if (TextUtils.isEmpty(userAccount)) {
                Toast.makeText(getActivity(), "请输入要找回的账号", Toast.LENGTH_SHORT).show();
            } else if (userPhone.length() != 11) {
                Toast.makeText(getActivity(), "请输入你绑定的手机号码", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(userCode)) {
                Toast.makeText(getActivity(), "请输入短信验证码", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(userPwd)) {
                Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(userPwdAgain)) {
                Toast.makeText(getActivity(), "请再次输入密码", Toast.LENGTH_SHORT).show();
            } else if (!userPwd.equals(userPwdAgain)) {
                Toast.makeText(getActivity(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            } else {
                LoadingDialog.showDialogForLoading(getActivity(), "验证中...");
                LiulianLoginControl.getInstance().resetPwd(userAccount, userPhone, userPwd, userCode, new HttpCallBack<String>() {
                    @Override
                    public void fail(String msg) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void success(String msg) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        // Only success closes the form; on failure the dialog stays open with its
                        // fields filled so the user can correct them.
                        dismiss();
                    }
                });
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // The base-class dialog or its window may not exist yet, so the resize is skipped unless
        // both exist.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (mDialog != null && mDialog.getWindow() != null) {
            if (dm.widthPixels > dm.heightPixels) { // landscape: size by height
                // Both branches size by the shorter side. A 1920x1080 landscape screen gives 864 x
                // 918 (1080*0.8 by 1080*0.85), and a 1080x1920 portrait screen gives the same 864
                // x 918.
                mDialog.getWindow().setLayout((int) (dm.heightPixels * 0.8), (int) (dm.heightPixels * 0.85));
            } else {
                mDialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), (int) (dm.widthPixels * 0.85));
            }
        }
    }

    @Override
    public String getLayoutId() {
        // The layout is named by its resource name rather than by an R.layout id.
        return "llhy_dialog_forget_pwd";
    }
}
