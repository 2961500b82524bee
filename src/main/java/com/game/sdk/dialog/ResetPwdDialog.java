/*
 * Sets a new password for an account after verification, using an account name and code that
 * setuName and setCode must supply before confirm is pressed. Confirm checks that both password
 * fields are filled and equal, then calls resetPwd with "phone" as the second argument. Success
 * shows a toast and closes the dialog; failure shows the server's message and leaves it open for
 * another try.
 */
package com.game.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.game.sdk.center.LiulianLoginControl;
import com.game.sdk.net.callback.HttpCallBack;
import com.game.sdk.view.LoadingDialog;
import com.teltetix.llhylib.R;

/**
 * 重置密码窗口
 */

public class ResetPwdDialog extends BaseDialogFragment implements View.OnClickListener {
    private EditText pwd_et, pwd_again_et;
    private Button confirmBtn;
    /**
     * Stay null unless the setters are called, and are passed to resetPwd as they are.
     */
    private String uName, code;

    public void setuName(String uName) {
        this.uName = uName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public void initView(View view) {
        llhy_close_img = (ImageView) view.findViewById(R.id.llhy_close_img);
        llhy_close_img.setOnClickListener(this);
        confirmBtn = (Button) view.findViewById(R.id.llhy_reset_pwd_confirm);
        confirmBtn.setOnClickListener(this);

        pwd_et = (EditText) view.findViewById(R.id.llhy_resetpwd_pwd_et);
        pwd_again_et = (EditText) view.findViewById(R.id.llhy_resetpwd_again_et);
    }

    @Override
    public void onClick(View v) {
        if (v == llhy_close_img) {
            dismiss();
        } else if (v == confirmBtn) {
            // Both entries are trimmed, so "abc " and "abc" count as the same password.
            String pwd = pwd_et.getText().toString().trim();
            String pwdAgain = pwd_again_et.getText().toString().trim();
            if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(pwdAgain)) {
                Toast.makeText(getActivity(), "请再次输入密码", Toast.LENGTH_SHORT).show();
            } else if (!pwd.equals(pwdAgain)) {
                Toast.makeText(getActivity(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            } else {
                LoadingDialog.showDialogForLoading(getActivity());
                LiulianLoginControl.getInstance().resetPwd(uName, "phone", pwd, code, new HttpCallBack<String>() {
                    @Override
                    public void fail(String error) {
                        Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void success(String result) {
                        Toast.makeText(mContext, "重置密码成功", Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                });

            }
        }
    }

    @Override
    public String getLayoutId() {
        return "llhy_dialog_reset_pwd";
    }
}
