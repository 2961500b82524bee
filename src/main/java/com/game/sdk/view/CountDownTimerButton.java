/*
 * Button that disables itself and counts down once per second for 60 seconds, then restores its
 * text and re-enables; calling startTimer again restarts the countdown.
 */
package com.game.sdk.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码按钮：60秒倒计时，期间不可点击
 */
public class CountDownTimerButton extends Button {

    private CountDownTimer timer;
    private CharSequence originalText;

    public CountDownTimerButton(Context context) {
        super(context);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer() {
        if (timer != null) {
            // 重新计时，保留原来的文字
            timer.cancel();
        } else {
            // The text is saved only when no timer is running, since during a countdown getText
            // would return the seconds label.
            originalText = getText();
        }
        setEnabled(false);
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 999 rounds up, so 59,990 ms left shows 60s rather than 59s.
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                timer = null;
                setText(originalText);
                setEnabled(true);
            }
        };
        timer.start();
    }
}
