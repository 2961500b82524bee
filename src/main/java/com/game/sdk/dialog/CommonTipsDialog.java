/*
 * Shows a tip message with confirm and cancel buttons and passes the choice to an optional
 * listener. The tip type picks the message and the button labels. The type survives activity
 * recreation through the saved-state bundle, but the listener does not.
 */
package com.game.sdk.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetix.llhylib.R;

public class CommonTipsDialog extends BaseDialogFragment implements View.OnClickListener {


    private TextView mTipsTv;
    private Button mConfirmBtn, mCancelBtn;
    private int tipsType;
    private OnTipBtnOnClickListener mListener;


    /**
     * Selects the real-name verification notice and its button labels.
     */
    public static final int TIPS_TYPE_FCM = 1;

    /**
     * Has no message of its own, so the text stays empty.
     */
    public static final int TIPS_TYPE_Test = 2;

    private boolean isFoucse = false;

    @Override
    public String getLayoutId() {
        return "llhy_dialog_common_tips";
    }

    /**
     * Used by the framework when it makes the dialog again after the activity is recreated; the
     * type comes back from the saved state. A listener is not kept.
     */
    public CommonTipsDialog() {
    }

    public CommonTipsDialog(int type) {
        tipsType = type;
    }


    public CommonTipsDialog(int type, OnTipBtnOnClickListener listener) {
        tipsType = type;
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored here so the type is set before initView reads it during onCreateView.
        if (savedInstanceState != null) {
            tipsType = savedInstanceState.getInt("tipsType");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tipsType", tipsType);
    }

    @Override
    public void initView(View view) {
        llhy_close_img = (ImageView) view.findViewById(R.id.llhy_close_img);
        llhy_close_img.setOnClickListener(this);
        mCancelBtn = (Button) view.findViewById(R.id.llhy_common_tip_left_btn);
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn = (Button) view.findViewById(R.id.llhy_common_tip_right_btn);
        mConfirmBtn.setOnClickListener(this);
        mTipsTv = (TextView) view.findViewById(R.id.llhy__common_tip_tv);
        mTipsTv.setText(getTipsMsg());
        setBtnText();
    }

    private void setBtnText() {
        // Only the FCM type relabels the buttons; other types keep the text the layout gives them.
        if (tipsType == TIPS_TYPE_FCM) {
            mConfirmBtn.setText("立即认证");
            mCancelBtn.setText("稍后认证");
        }
    }

    /**
     * Returns an empty string for TIPS_TYPE_Test and for any unknown type, including 0 when the
     * no-argument constructor ran and there was no saved state.
     */
    private String getTipsMsg() {
        String msg = "";
        switch (tipsType) {
            case TIPS_TYPE_FCM:
                msg = "亲爱的小伙伴，请为您的游戏账号进行实名认证。按照文化部《网络游戏管理暂行办法》有关要求及您的个人权益保障，网络游戏用户需要使用有效实名认证，确保安全体验游戏！";
                break;
            case TIPS_TYPE_Test:
                break;
        }
        return msg;
    }

    @Override
    public void onClick(View v) {
        // The confirm and cancel buttons dismiss first and then call the listener; the close icon
        // calls neither callback.
        if (v == llhy_close_img) {
            dismiss();
        } else if (v == mConfirmBtn) {
            dismiss();
            if (mListener != null) {
                mListener.onConfirm();
            }
        } else if (v == mCancelBtn) {
            dismiss();
            if (mListener != null) {
                mListener.onCancel();
            }
        }
    }


    /**
     * Receives the confirm and cancel presses; either call is skipped when no listener was set.
     */
    public interface OnTipBtnOnClickListener {
        void onConfirm();

        void onCancel();
    }

}
