/*
 * User center hub showing the account name, user id and app version, with entries that open the
 * account, gift and customer-service dialogs on top of it. initView fills the header from the
 * cached login info and falls back to a not-logged-in label. Each entry opens a new fragment
 * through the same fragment manager. The account page gets a DismissListener that closes this hub,
 * so a logout there closes both dialogs.
 */
package com.game.sdk.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.net.model.LoginReturn;
import com.game.sdk.util.common.SystemUtil;
import com.teltetix.llhylib.R;

public class UserCenterDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView versionTv;
    private TextView useridTv;
    private TextView userAccountTv;
    private LinearLayout accountLy;
    private LinearLayout giftLy;
    private LinearLayout serviceLy;
    private String userName;
    private String userId;

    @Override
    public void initView(View view) {
        llhy_close_img = view.findViewById(R.id.llhy_close_img);
        llhy_close_img.setOnClickListener(this);
        versionTv = view.findViewById(R.id.llhy_center_version_tv);
        useridTv = view.findViewById(R.id.llhy_center_userid_tv);
        userAccountTv = view.findViewById(R.id.llhy_center_useraccount_tv);

        LoginReturn mLoginInfo = LiulianSdkCenter.getInstance().getLoginInfo();
        // Without login info the user id view keeps whatever text the layout gives it.
        if (mLoginInfo != null){
            userAccountTv.setText(mLoginInfo.getUname());
            useridTv.setText(mLoginInfo.getUid());
        }else{
            userAccountTv.setText("用户未登录");
        }
        // Version text comes from SystemUtil using the context held by the base dialog.
        versionTv.setText(SystemUtil.getVersion(mContext));


        accountLy = view.findViewById(R.id.llhy_center_user_ly);
        accountLy.setOnClickListener(this);
        giftLy = view.findViewById(R.id.llhy_center_gift_ly);
        giftLy.setOnClickListener(this);
        serviceLy = view.findViewById(R.id.llhy_center_service_ly);
        serviceLy.setOnClickListener(this);
    }



    @Override
    public String getLayoutId() {
        return "llhy_dialog_usercenter";
    }

    @Override
    public void onClick(View view) {
        if (view == llhy_close_img) {
            dismiss();
        } else if (view == accountLy) {
            UserAccountDialog mUserAccountDialog = new UserAccountDialog();
            // Handing over this dialog's dismiss lets the account page close the center too after
            // a logout.
            mUserAccountDialog.setListener(new DismissListener() {
                @Override
                public void onDismiss() {
                    dismiss();
                }
            });
            mUserAccountDialog.show(getFragmentManager(), "useraccountdilog");
        } else if (view == giftLy) {
            new GiftCenterDialog().show(getFragmentManager(), "giftcenterdialog");
        } else if (view == serviceLy){
            new CustomerDialog().show(getFragmentManager(), "customerdialog");
        }
    }

    /**
     * Lets a child dialog close the dialog that opened it.
     */
    public interface DismissListener{
        void onDismiss();
    }
}
