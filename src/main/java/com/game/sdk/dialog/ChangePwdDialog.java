/*
 * Changes the logged-in account's password. The three fields are checked in turn, and then
 * LiulianLoginControl.changePwd is called with the cached user name. On success the dialog closes
 * and the locally saved account entry is rewritten with the new password.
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
import com.game.sdk.view.LoadingDialog;
import com.teltetix.llhylib.R;

public class ChangePwdDialog extends BaseDialogFragment implements View.OnClickListener{
	
	private EditText oldpwd_et,newpwd_et,newpwd_again_et;
	
	private Button comfirm;
	
	

	@Override
    public String getLayoutId() {
	    return "llhy_dialog_change_pwd";
	}
	
	@Override
    public void initView(View view) {
		llhy_close_img=(ImageView) view.findViewById(R.id.llhy_close_img);
		llhy_close_img.setOnClickListener(this);
		
		oldpwd_et = (EditText) view.findViewById(R.id.llhy_change_oldpwd_et);
		newpwd_et = (EditText) view.findViewById(R.id.llhy_changepwd_newpwd_et);
		newpwd_again_et = (EditText) view.findViewById(R.id.llhy_changepwd_again_et);
		
		comfirm = (Button) view.findViewById(R.id.llhy_changepwd_confirm);
		comfirm.setOnClickListener(this);
	}

	@Override
    public void onClick(View v) {
		String oldpw=oldpwd_et.getText().toString().trim();
		// Final because the success callback saves it locally.
		final String newpw=newpwd_et.getText().toString().trim();
		String newpwag=newpwd_again_et.getText().toString().trim();
		if (v==llhy_close_img) {
			dismiss();
		}else if (v==comfirm) {
			
			// The checks stop at the first failure, in this order: old, new, repeat, then match.
			// With new "abc1" and repeat "abc2", all three fields are filled, so the mismatch
			// toast shows.
			if(TextUtils.isEmpty(oldpw)){
				showToast("请输入旧密码");
				return ;
			}else if(TextUtils.isEmpty(newpw)){
				showToast("请输入新密码");
				return;
			}else if(TextUtils.isEmpty(newpwag)){
				showToast("请再次输入新密码");
				return;
			}else if(!newpw.equals(newpwag)){
				showToast("您输入的新密码不一致");
				return ;
			}
			final LoginReturn lr = LiulianSdkCenter.getInstance().getLoginInfo();
			
			LoadingDialog.showDialogForLoading(getActivity());			
			// The login info is held in a final variable because the success callback needs its
			// user name for the local save.
			LiulianLoginControl.getInstance().changePwd(lr.getUname(), oldpw, newpw, new HttpCallBack<String>() {
				@Override
                public void success(String result) {
					// These callbacks toast through mContext, the activity kept from onAttach.
					Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
					dismiss();
					
					//修改完密码后需要同步更新本地保存的密码
					LiulianLoginControl.getInstance().addNewAccount(mContext, lr.getUname(), newpw);
                }
				@Override
                public void fail(String msg) {
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
			});
			
		}
    }
	
	private void showToast(String text){
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}
	
}
