/*
 * Collects a real name and an ID number and submits them for real-name verification of the
 * logged-in user. On confirm, the trimmed fields are checked and a loading dialog is shown. Then
 * LiulianLoginControl.userFcm is called with the current user name and id. On success, the cached
 * login info is marked verified, an optional LiulianFcmListener gets code 1 and the dialog closes.
 * On failure, the server message is shown as a toast, the listener gets 0 and the dialog stays
 * open.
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
import com.game.sdk.interfaces.LiulianFcmListener;
import com.game.sdk.net.callback.HttpCallBack;
import com.game.sdk.net.model.LoginReturn;
import com.game.sdk.view.LoadingDialog;
import com.teltetix.llhylib.R;

public class UserFcmDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText realNameEt;
    private EditText idEt;
    private Button confirmBtn;
    /**
     * Optional; both result paths check it for null before calling it.
     */
    private LiulianFcmListener listener;

    public UserFcmDialog() {
    }

    @Override
    public void initView(View v) {
        llhy_close_img = v.findViewById( R.id.llhy_close_img );
        llhy_close_img.setOnClickListener( this );

        realNameEt=v.findViewById( R.id.llhy_et_fcm_name );
        idEt=v.findViewById( R.id.llhy_et_fcm_number );

        confirmBtn=v.findViewById( R.id.llhy_fcm_confirm );
        confirmBtn.setOnClickListener( this );

    }

    public void setListener(LiulianFcmListener listener) {
        this.listener = listener;
    }

    @Override
    public String getLayoutId() {
        return "llhy_dialog_fcm";
    }

    @Override
    public void onClick(View v) {
        if (llhy_close_img == v) {
            dismiss();
        } else if(confirmBtn==v){
            // Login info is read at click time and dereferenced, so a user must be logged in.
            LoginReturn mLoginInfo= LiulianSdkCenter.getInstance().getLoginInfo();

            String realName=realNameEt.getText().toString().trim();
            String idNumber=idEt.getText().toString().trim();
            // The check runs on trimmed input, so fields holding only spaces are rejected before
            // any request or loading dialog.
            if(TextUtils.isEmpty(realName)||TextUtils.isEmpty(idNumber)){
                Toast.makeText(getActivity(),"姓名或身份证id不能为空",Toast.LENGTH_SHORT).show();
                return;
            }
            LoadingDialog.showDialogForLoading(getActivity());
            LiulianLoginControl.getInstance().userFcm(mLoginInfo.getUname(), mLoginInfo.getUid(), realName, idNumber,
                    new HttpCallBack<String>() {
                @Override
                public void fail(String msg) {
                    // On failure the dialog stays open, so the user can correct the fields and
                    // submit again.
                    Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
                    if(listener!=null){
                        listener.authentication(0,"未实名认证成功");
                    }
                }

                @Override
                public void success(String msg) {
                    Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
                    // Marking the cached login info as verified makes UserAccountDialog report
                    // verification as done the next time its entry is tapped.
                    LiulianSdkCenter.getInstance().getLoginInfo().setFcm("1");
                    if(listener!=null){
                        listener.authentication(1,"实名认证成功");
                    }
                    dismiss();
                }
            });
        }
    }
}
