/*
 * Collects a phone number and an SMS code and binds the phone to the logged-in account. The code
 * request and the bind request both go through LiulianLoginControl with the cached login's user
 * name. Each reply comes back through an HttpCallBack whose message is shown as a toast. After a
 * bind succeeds, the dialog closes and the cached login info is marked as bound with the new
 * number.
 */
package com.game.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.game.sdk.center.LiulianLoginControl;
import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.net.callback.HttpCallBack;
import com.game.sdk.net.model.LoginReturn;
import com.game.sdk.util.Constants;
import com.game.sdk.view.CountDownTimerButton;
import com.game.sdk.view.LoadingDialog;
import com.teltetix.llhylib.R;

public class BingPhoneDialog extends BaseDialogFragment implements View.OnClickListener {


    private Button mConfirmBtn;
    private CountDownTimerButton mCodeBtn;
    private EditText et_phone;
    private EditText et_code;

    @Override
    public String getLayoutId() {
        return "llhy_dialog_binding_phone";
    }


    @Override
    public void initView(View view) {
        llhy_close_img = (ImageView) view.findViewById(R.id.llhy_close_img);
        llhy_close_img.setOnClickListener(this);
        mConfirmBtn = (Button) view.findViewById(R.id.llhy_binding_confirm_btn);
        mConfirmBtn.setOnClickListener(this);
        mCodeBtn = (CountDownTimerButton) view.findViewById(R.id.llhy_binding_get_code_btn);
        mCodeBtn.setOnClickListener(this);
        et_phone = (EditText) view.findViewById(R.id.llhy_binding_phone_number_et);
        et_code = (EditText) view.findViewById(R.id.llhy_binding_phone_code_et);
    }

    @Override
    public void onClick(View view) {
        // Both fields and the login info are read on every click, before the clicked view is
        // matched, so each branch works from the same trimmed values.
        final String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        final LoginReturn loginReturn = LiulianSdkCenter.getInstance().getLoginInfo();
        if (view == llhy_close_img) {
            dismiss();
        } else if (view == mConfirmBtn) {
            // Only the length is checked: any trimmed input of exactly 11 characters passes, while
            // 10 or 12 characters stop here with a toast.
            if (phone.length() != 11) {
                showToast("请输入正确的手机号码");
                return;
            }
            if (TextUtils.isEmpty(code)) {
                showToast("请输入短信验证码");
                return;
            }
            LoadingDialog.showDialogForLoading(getActivity(), "绑定中...");
            // The phone is held in a final variable so the success callback can store it in the
            // login info.
            LiulianLoginControl.getInstance().bindingPhone(loginReturn.getUname(),
                    loginReturn.getUid(), phone, code, new HttpCallBack<String>() {
                        @Override
                        public void fail(String msg) {
                            showToast(msg);
                        }

                        @Override
                        public void success(String result) {
                            showToast(result);
                            dismiss();
                            // Setting the bind flag to "1" and storing the phone keeps the cached
                            // login in step with the server without another request.
                            LiulianSdkCenter.getInstance().getLoginInfo().setBindPhone("1");
                            LiulianSdkCenter.getInstance().getLoginInfo().setPhone(phone);
                        }
                    });
        } else if (view == mCodeBtn) {
            // The code request needs the same 11-character phone.
            if (phone.length() != 11) {
                showToast("请输入正确的手机号码");
                return;
            }
            LiulianLoginControl.getInstance().getPhoneCode(phone, loginReturn.getUname(), Constants.CODE_TYPE.BIND_PHONE_CODE,
                    new HttpCallBack<String>() {
                        @Override
                        public void fail(String msg) {
                            showToast(msg);
                        }

                        @Override
                        public void success(String result) {
                            // The countdown starts only in the success callback, so a failed code
                            // request does not start it.
                            mCodeBtn.startTimer();
                            showToast(result);
                        }
                    });
        }
    }

    /**
     * Toasts against getActivity(), the activity the fragment is attached to.
     */
    private void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }
}
