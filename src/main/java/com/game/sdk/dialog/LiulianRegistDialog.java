/*
 * Registers a new account from a name and password, prefilled with a server-generated pair that
 * the player may keep, edit or refresh. initView requests the generated pair at once, and the
 * refresh icon requests another; each response overwrites both fields and the remembered pair. On
 * submit the agreement box must be ticked and the inputs must pass emptiness and length checks
 * before quickRegist is called. Success reports the account to LiulianSdkCenter with a flag saying
 * whether the generated name was kept, closes every login dialog and dismisses this one.
 */
package com.game.sdk.dialog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.activity.LiulianAgreementActivity;
import com.game.sdk.center.LiulianLoginControl;
import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.net.callback.HttpCallBack;
import com.game.sdk.net.model.RandomAccount;
import com.game.sdk.net.model.RegisterModel;
import com.game.sdk.util.Constants;
import com.game.sdk.view.CustomEditText;
import com.game.sdk.view.LoadingDialog;
import com.teltetix.llhylib.R;

/**
 * 注册
 */

public class LiulianRegistDialog extends BaseDialogFragment implements View.OnClickListener {
    private CheckBox checkBox;   //用户协议和隐私协议选择框
    private TextView userPrivacy, userAgreet;  //用户隐私,用户协议
    private Button confirmBtn;
    private CustomEditText pwd_et, account_et;
    private ImageView refreshAccount;
    /**
     * Set on each submit to whether the account matches the server-generated one, then passed to
     * registSuccess.
     */
    private boolean isRandom = false;//是否随机账号
    /**
     * Last pair returned by refreshAccount; isRandom compares only the account, so keeping the
     * generated name with an edited password still counts as random.
     */
    private String mRandomAccount,mRandomPassword;

    @Override
    public void initView(View view) {
        llhy_close_img = (ImageView) view.findViewById(R.id.llhy_close_img);
        llhy_close_img.setOnClickListener(this);
        confirmBtn = (Button) view.findViewById(R.id.llhy_regist_confirm_btn);
        confirmBtn.setOnClickListener(this);

        pwd_et = (CustomEditText) view.findViewById(R.id.llhy_regist_pwd_et);
        account_et = (CustomEditText) view.findViewById(R.id.llhy_regist_account_et);
        userAgreet = (TextView) view.findViewById(R.id.llhy_register_agreement_tv);
        userAgreet.setOnClickListener(this);
        userPrivacy = (TextView) view.findViewById(R.id.llhy_register_privacy_tv);
        userPrivacy.setOnClickListener(this);
        refreshAccount = (ImageView) view.findViewById(R.id.llhy_regist_reflsh_account);
        refreshAccount.setOnClickListener(this);
        checkBox = (CheckBox) view.findViewById(R.id.llhy_register_agreement_cb);
        getRandomAccount();
    }

    @Override
    public void onClick(View v) {
        // Read and trimmed on every click before the branch, so leading or trailing spaces are
        // never checked or sent.
        final String account = account_et.getText().toString().trim();
        final String pwd = pwd_et.getText().toString().trim();
        if (v == llhy_close_img) {
            dismiss();
        } else if (v == userAgreet) {
            startActivity(new Intent(getActivity(), LiulianAgreementActivity.class).putExtra("type", 1));
        } else if (v == userPrivacy) {
            startActivity(new Intent(getActivity(), LiulianAgreementActivity.class).putExtra("type", 2));
        }else if (v==refreshAccount){
            getRandomAccount();
        } else if (v == confirmBtn) {
            // The agreement is checked first, so no field message appears until the box is ticked.
            if (!checkBox.isChecked()) {
                Toast.makeText(getActivity(), "请勾选用户隐私协议", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(account)) {
                Toast.makeText(getActivity(), "账号不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
            } else if (account.length() > Constants.ACCOUNT_MAX_LENGTH || account.length() < Constants.ACCOUNT_MIN_LENGTH) {
                Toast.makeText(getActivity(), Constants.ACCOUNT_ERROR_MSG, Toast.LENGTH_SHORT).show();
            }else if (pwd.length()<=Constants.PWD_MAX_LENGTH&&pwd.length()>=Constants.PWD_MIN_LENGTH){
                isRandom=account.equals(mRandomAccount);
                LoadingDialog.showDialogForLoading(getActivity(),"正在注册...");
                // account and pwd are final locals, so the callback reports exactly the values
                // submitted even if the fields change while the request runs.
                LiulianLoginControl.getInstance().quickRegist(account, pwd, new HttpCallBack<RegisterModel>() {
                    @Override
                    public void fail(String error) {
                        showToast(error);
                    }

                    @Override
                    public void success(RegisterModel result) {
                        showToast("注册成功");
                        LiulianSdkCenter.getInstance().registSuccess(account, pwd,isRandom);
                        // Closes the other login dialogs as well as this one once registration
                        // succeeds.
                        LiulianLoginControl.getInstance().clearAllDialog();
                        dismiss();
                    }
                });
            }else {
                Toast.makeText(getActivity(), Constants.PWD_ERROR_MSG, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * On success fills both fields and the remembered pair from the server; on failure only a
     * toast appears and the fields keep what they held.
     */
    private void getRandomAccount(){
        LoadingDialog.showDialogForLoading(getActivity());
        LiulianLoginControl.getInstance().refreshAccount(new HttpCallBack<RandomAccount>() {
            @Override
            public void fail(String error) {
                showToast(error);
            }

            @Override
            public void success(RandomAccount result) {
                account_et.setText(result.getUname());
                pwd_et.setText(result.getPwd());
                mRandomAccount=result.getUname();
                mRandomPassword=result.getPwd();
            }
        });
    }
    
    public void showToast(String res) {
        Toast.makeText(mContext, res, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getLayoutId() {
        return "llhy_dialog_regist";
    }
}
