/*
 * Shows a short welcome dialog that logs the user back in automatically unless they choose to
 * switch accounts first. The caller sets the user name and a listener, then shows the fragment.
 * onCreateView inflates the layout, fills the greeting, wires the switch button and starts a
 * countdown. A Timer thread posts one tick per second to a Handler, and the Handler counts down
 * the time and, once it runs out, stops the timer, dismisses the dialog and calls autoLogin.
 * Tapping the switch button or cancelling the dialog stops the timer and calls SwitchAccount
 * instead, so only one of the two listener methods runs.
 */
package com.game.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.teltetix.llhylib.R;

import java.util.Timer;
import java.util.TimerTask;

public class SwitchAccountDialog extends DialogFragment {
    public Dialog mDialog;
    public Activity mContext;
    private String userName;
    private TextView msgTv;
    private Button switchBtn;
    private Timer mTimer;
    private TimerTask mtimerTask;
    /**
     * Countdown budget in milliseconds; each one-second tick takes 1000 off, and autoLogin fires
     * on the first tick that drives it below zero. With 2000, the ticks at 0 s, 1 s and 2 s leave
     * 1000, 0 and -1000, so auto login comes about two seconds after the view is built.
     */
    private long time = 2000 ;
    private SwitchAccountListener mListener;
    /**
     * Bound to the looper of the thread that creates the dialog, so the countdown, dismiss and
     * listener calls happen off the Timer's background thread.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            time = time - 1000;
            if (time < 0) {
                stopTimer();
                dismiss();
                mListener.autoLogin();
            }
        }
    };

    /**
     * Schedules a tick with no initial delay and then one every 1000 ms; each tick only posts an
     * empty message, so all state changes happen in the handler.
     */
    public void startTimer() {
        mTimer = new Timer();
        mtimerTask = new TimerTask() {
            @Override
            public void run() {
                mHander.sendEmptyMessage(0);
            }
        };
        mTimer.schedule(mtimerTask, 0, 1000);
    }

    /**
     * Cancels and clears both the task and the timer, so a second call, as the handler, button and
     * cancel paths may make, does nothing.
     */
    public void stopTimer() {
        if (mtimerTask != null){
            mtimerTask.cancel();
            mtimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Must be called before the dialog is shown: the countdown, button and cancel paths call the
     * listener without a null check, and the greeting uses the name.
     */
    public void setSwitchAccountListener(String userName, SwitchAccountListener listener){
        this.mListener = listener;
        this.userName = userName;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mDialog = getDialog();
        if (mDialog != null) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Resolves the layout by the name from getLayoutId in the host package rather than by a
        // generated id.
        View view = inflater.inflate(mContext.getResources().getIdentifier(getLayoutId(),"layout", mContext.getPackageName()), container);
        initView(view);
        // Starting the countdown here ties it to view creation, after the greeting and button
        // already exist.
        startTimer();
        return view;
    }

    public void initView(View view){
        msgTv = view.findViewById(R.id.llhy_switch_tv);
        msgTv.setText("亲爱的" + userName+"，欢迎回来");
        switchBtn = view.findViewById(R.id.llhy_switch_bt);
        switchBtn.setVisibility(View.VISIBLE);
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopTimer();
                mListener.SwitchAccount();
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Sizes the window against the shorter screen side: landscape 1920x1080 gives a 540 px
        // wide window, portrait 1080x1920 gives 864 px; in both cases the height is the full
        // screen height.
        if (mDialog != null && mDialog.getWindow() != null) {
            //取短边
            if (displayMetrics.widthPixels > displayMetrics.heightPixels){
                mDialog.getWindow().setLayout((int) (displayMetrics.heightPixels * 0.5), displayMetrics.heightPixels);
            }else{
                mDialog.getWindow().setLayout((int) (displayMetrics.widthPixels * 0.8), displayMetrics.heightPixels);//设置宽度
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press or outside tap counts as a choice to switch accounts; the timer is stopped
        // first so autoLogin cannot follow.
        stopTimer();
        mListener.SwitchAccount();
    }


    /**
     * Adds the fragment through its own transaction and commit; the tag lets the manager find it
     * later.
     */
    public void show(FragmentManager fm, String tag){
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, tag);
        ft.commit();
    }

    public String getLayoutId() {
        return "llhy_swich_toast_layout";
    }

    public interface SwitchAccountListener{
        void SwitchAccount();
        void autoLogin();
    }

}
