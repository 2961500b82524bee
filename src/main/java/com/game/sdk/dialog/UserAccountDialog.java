/*
 * Account page of the user center, with entries for changing the password, binding a phone,
 * real-name verification, logging out and closing. initView reads the cached login info from the
 * SDK center, and the click handlers use that copy to decide what each entry does. A bound phone
 * is shown masked and coloured next to its label. The password and binding entries open their own
 * dialogs only when the bind flag allows it. Logout shows a loading dialog and sends the user name
 * and id. Once the SDK-wide listener has been told, it closes both this page and the user center
 * that opened it, through the listener set by setListener.
 */
package com.game.sdk.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.center.LiulianLoginControl;
import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.net.model.LoginReturn;
import com.game.sdk.util.common.StringUtil;
import com.game.sdk.view.LoadingDialog;
import com.teltetix.llhylib.R;

public class UserAccountDialog extends BaseDialogFragment implements View.OnClickListener {
    private LoginReturn mLoginInfo;

    private TextView llhy_change_pwd;
    private TextView llhy_binding_phone;
    private TextView llhy_user_fcm;
    private Button llhy_user_logout;
    private UserCenterDialog.DismissListener listener;

    public UserAccountDialog() {
    }

    @Override
    public void initView(View v) {
        // Login info is read once per view build and later clicks use this copy, so it must be
        // non-null when the dialog is shown.
        mLoginInfo=LiulianSdkCenter.getInstance().getLoginInfo();

        llhy_change_pwd = v.findViewById( R.id.llhy_change_pwd);
        llhy_change_pwd.setOnClickListener( this );

        llhy_binding_phone = v.findViewById( R.id.llhy_binding_phone);
        llhy_binding_phone.setOnClickListener( this );

        llhy_user_fcm = v.findViewById( R.id.llhy_user_fcm );
        llhy_user_fcm.setOnClickListener( this );

        llhy_close_img = v.findViewById( R.id.llhy_close_img );
        llhy_close_img.setOnClickListener( this );

        llhy_user_logout = v.findViewById( R.id.llhy_user_logout_btn);
        llhy_user_logout.setOnClickListener( this );

        // A bind flag of "1" means a phone is bound; the masked number is appended after two tabs
        // and then coloured.
        if(mLoginInfo.getBindPhone()!=null&&mLoginInfo.getBindPhone().equals("1")){//已经绑定了
            String maskedPhone=StringUtil.phoneToSc(mLoginInfo.getPhone());
            String phoneText= llhy_binding_phone.getText()+"\t\t"+maskedPhone;
            // The span covers only the masked number: with a four-character label it starts at
            // index 6, after the label and two tabs, and runs to the end of the text.
            int start=phoneText.indexOf(maskedPhone);
            int end= phoneText.length();
            SpannableString styledText = new SpannableString(phoneText);
            styledText.setSpan(new ForegroundColorSpan(Color.rgb(246,168,136)),start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            llhy_binding_phone.setText(styledText);
        }
    }

    public void setListener(UserCenterDialog.DismissListener listener) {
        this.listener = listener;
    }

    @Override
    public String getLayoutId() {
        return "llhy_dialog_account";
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated( savedInstanceState );
    }

    @Override
    public void onClick(View v) {
        if (llhy_change_pwd == v) {//修改密码
            // Only a non-null flag other than "1" blocks the change; a null flag lets the password
            // dialog open.
            if(mLoginInfo.getBindPhone()!=null&&!mLoginInfo.getBindPhone().equals("1")){//是否绑定
                Toast.makeText(getActivity(), "修改密码，请先绑定手机", Toast.LENGTH_SHORT).show();
                return;
            }

            ChangePwdDialog dialog = new ChangePwdDialog();
            dialog.show( getFragmentManager(), "changepwd" );

        } else if (llhy_binding_phone == v) {

            if(mLoginInfo.getBindPhone()!=null&&mLoginInfo.getBindPhone().equals("1")){//是否绑定
                Toast.makeText(getActivity(), "你已经绑定了手机", Toast.LENGTH_SHORT).show();
                return;
            }

            BingPhoneDialog mDialog = new BingPhoneDialog();
            mDialog.show( getFragmentManager(), "bingdingphone" );

        } else if (llhy_user_fcm == v) {
            // The real-name flag is read without a null check; "1" means verification is done,
            // which UserFcmDialog sets after a successful request.
            if(mLoginInfo.getFcm().equals("1")){//是否实名认证
                Toast.makeText( getActivity(),"你已经完成了实名认证",Toast.LENGTH_SHORT ).show();
            }else{
                UserFcmDialog mDialog = new UserFcmDialog();
                mDialog.show( getFragmentManager(), "userfcm" );
            }

        } else if (llhy_user_logout == v) {
            LoadingDialog.showDialogForLoading(getActivity(),"正在注销...");
            LoginReturn loginReturn=LiulianSdkCenter.getInstance().getLoginInfo();
            // Both outcomes end the same way: the SDK-wide listener gets logout(1), the parent
            // center closes through its dismiss listener, and then this dialog closes. The dismiss
            // listener must be set beforehand, as UserCenterDialog does.
            LiulianLoginControl.getInstance().logout(loginReturn.getUname(), loginReturn.getUid(),new LogoutCallback() {
                @Override
                public void fail(String msg) {
                    // With no SDK-wide listener, nothing further happens and both dialogs stay
                    // open.
                    if(LiulianSdkCenter.listener!=null){
                        LiulianSdkCenter.listener.logout(1);
                        listener.onDismiss();
                        dismiss();
                    }
                }

                @Override
                public void success(String msg) {
                    if(LiulianSdkCenter.listener!=null){
                        LiulianSdkCenter.listener.logout(1);
                        listener.onDismiss();
                        dismiss();
                    }
                }
            });
        } else if(llhy_close_img==v){
            this.dismiss();
        }

    }

    /**
     * Result of the logout request; this dialog treats both callbacks alike.
     */
    public interface LogoutCallback{
        void fail(String msg);
        void success(String msg);
    }


}
