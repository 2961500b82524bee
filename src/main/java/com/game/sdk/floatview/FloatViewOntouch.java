/*
 * Singleton touch listener that drags and docks the floating popup. A down records the start point
 * and refreshes y from the real position. A move shifts the popup by the finger's raw travel from
 * the saved origin, clamping y on API levels above 23. An up snaps the popup to the left or right
 * edge, whichever half its x lies in, and sends the side to FloatView's handler.
 * setTwFloatViewOntouch must be called before any touch, because onTouch uses the handler, the
 * popup and the context it supplies.
 */
package com.game.sdk.floatview;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.game.sdk.util.Constants;
import com.game.sdk.util.LiulianUtil;
import com.game.sdk.util.NotchScreenUtil;
import com.game.sdk.util.common.SystemUtil;

public class FloatViewOntouch implements View.OnTouchListener {

    private static FloatViewOntouch instance;

    /**
     * Null until setTwFloatViewOntouch runs; every message case in onTouch goes through it.
     */
    private Handler mHander;
    /**
     * Written by FloatView's timer thread and by startTimer, and read on each touch down.
     */
    private boolean mIsFloatSmall = false;
    private FloatView mFloatLayout;

    private Context mContext;

    public static FloatViewOntouch getInstance() {
        if (instance == null)
            instance = new FloatViewOntouch();
        return instance;
    }

    public void setTwFloatViewOntouch(Context context, Handler handler,
                                      FloatView popLayout) {
        this.mHander = handler;
        this.mFloatLayout = popLayout;
        this.mContext = context;
    }

    public void setIsFloatSmall(boolean isSmall) {
        this.mIsFloatSmall = isSmall;
    }

    /**
     * While true, moves return before dragging, so the popup stays where it is.
     */
    private boolean mIsPopShow = false;

    public void setIsPopShow(boolean isShow) {
        this.mIsPopShow = isShow;
    }

    /**
     * Popup origin that each drag is measured from. mScreenY is public because FloatView reads it
     * when moving the popup back to the right edge.
     */
    private int mScreenX;
    public int mScreenY;

    private Message floatViewToGo(View FloatLayout, Message msg) {
        int[] location = new int[2];
        FloatLayout.getLocationOnScreen(location);
        Log.d("llhy-floatview", "mScreenY:" + mScreenY);
        // Shift binds tighter than <, so x is compared with half the screen width. For example, on
        // a 1080 px screen x = 300 docks left with mScreenX = 0, and x = 700 docks right.
        if (location[0] < (int) LiulianUtil.getScreenWidth(mContext) >> 1) {
            mScreenX = 0;
            mFloatLayout.update(mScreenX, mScreenY, -1, -1);
            msg.what = Constants.HANDLER_POSITION_LEFT;

        } else {
            mFloatLayout.getContentView().measure(0, 0);
            // mScreenX records the popup's x, and the next drag starts from it.
            mScreenX = (int) LiulianUtil.getScreenWidth(mContext) - mFloatLayout.getContentView().getWidth();
            mFloatLayout.update(mScreenX, mScreenY, -1, -1);
            msg.what = Constants.HANDLER_POSITION_RIGHT;
        }

        return msg;
    }

    /**
     * Armed by FloatView.startTimer. The first move afterwards sends HANDLER_FLOAT_MOVE once and
     * then clears the flag.
     */
    private boolean mIsStartTimer = false;

    public void isStartTimer(boolean isStartTimer) {
        this.mIsStartTimer = isStartTimer;
    }

    /**
     * Set false by a down that restores the small icon and set true again on the next up, so that
     * gesture cannot drag the popup.
     */
    private boolean mIsSendMsg = true;

    private int lastX = 0;
    private int lastY = 0;
    private int mx = 0;
    private int my = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                if (mIsFloatSmall) {
                    Message msg = mHander.obtainMessage();
                    msg.what = Constants.HANDLER_FLOAT_SMALL;
                    msg.obj = false;
                    mHander.sendMessage(msg);
                    mIsSendMsg = false;
                    getScreenY();
                    // Consuming the down keeps the rest of the gesture coming to this listener,
                    // but lastX and lastY are not updated.
                    return true;
                }

                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                getScreenY();
                break;

            case MotionEvent.ACTION_MOVE:
                Log.d("llhy-float", "-----------MotionEvent.ACTION_MOVE-------------------");
                if (mIsStartTimer) { // 执行 拖动浮窗取消定时器
                    Message msg = mHander.obtainMessage();
                    msg.what = Constants.HANDLER_FLOAT_MOVE;
                    mHander.sendMessage(msg);
                    mIsStartTimer = false;
                }

                if (!mIsSendMsg)
                    return false;// 从“小窗模式”按下恢复时，浮窗不应该拖动

                if (mIsPopShow)
                    return false; // 弹窗显示时禁止拖动

                // New position is the saved origin plus the finger's raw travel. For example,
                // mScreenX 0, lastX 50 and raw x 130 give mx = 80.
                mx = (int) event.getRawX() - lastX + mScreenX;
                my = mScreenY + (int) event.getRawY() - lastY;

                if (Build.VERSION.SDK_INT > 23)  {
                    mFloatLayout.getContentView().measure(0,0);
                    // offset is half the content height. With a height of 120 on a 1920 px screen,
                    // offset is 60: my = 40 snaps to 0, and my = 1850 is capped at 1920 - 120 =
                    // 1800.
                    int offset = mFloatLayout.getContentView().getHeight()/2;
                    if (my < offset) {
                        my = 0;
                    }
                    if (my > LiulianUtil.getScreenHeight(mContext) - offset * 2){
                        my = (int) (LiulianUtil.getScreenHeight(mContext) - offset * 2);
                    }
                }

                mFloatLayout.update(mx, my, -1, -1);
                break;

            case MotionEvent.ACTION_UP:
                Log.d("llhy-float", "---------------MotionEvent.ACTION_UP---------------");
                mIsSendMsg = true;
                Log.d("llhy-float", "my:" + my);
                // my becomes the saved y. After a down with no move, my still holds the value that
                // getScreenY set on the down.
                mScreenY = my;
                Message msg = mHander.obtainMessage();
                msg = floatViewToGo(mFloatLayout.getContentView(), msg);

                int offX = (int) event.getRawX() - lastX;
                int offY = (int) event.getRawY() - lastY;

                // Docking has already happened above. Only travel under 10 px both ways counts as a
                // tap. Returning false lets the view see the UP as a click.
                if (Math.abs(offX) < 10 && Math.abs(offY) < 10) {
                    msg.obj = false;
                    mHander.sendMessage(msg);
                    return false;
                } else {
                    msg.obj = true;
                    mHander.sendMessage(msg);
                    return true;
                }
        }

        // Other actions, such as cancel, are not consumed.
        return false;
    }


    /**
     * Resets every coordinate to 0, so the next popup's drags start from the origin.
     */
    public void onDestory() {
        lastX = 0;
        lastY = 0;
        mx = 0;
        my = 0;
        mScreenX = 0;
        mScreenY = 0;
    }

    /**
     * Reused buffer, filled only on API 24 and up. That always holds when the API 28 branch reads
     * it.
     */
    private int[] location = new int[2];

    /**
     * Only API 24 and up refresh from the real position; below that the saved y is kept. On API 28
     * and up the notch size is subtracted when the view sits beyond it: from x in orientation 0,
     * from y otherwise.
     */
    private void getScreenY() {
        if (Build.VERSION.SDK_INT >= 24) {
            mFloatLayout.getContentView().getLocationOnScreen(location);
            mScreenY = location[1];
            my = mScreenY;
        }

        if (Build.VERSION.SDK_INT >= 28) {
            if (SystemUtil.getScreenOrivation(mContext) == 0) {
                if (NotchScreenUtil.hasNotchInScreen(mContext)
                        && location[0] > NotchScreenUtil.getNotchSize(mContext)) {
                    Log.e("llhy-float", "--------------");
                    mScreenX = location[0] - NotchScreenUtil.getNotchSize(mContext);
                }
                // mx and my are kept in step so that an up without any move docks from the
                // refreshed position.
                mx = mScreenX;
            } else {
                if (NotchScreenUtil.hasNotchInScreen(mContext)
                        && location[1] > NotchScreenUtil.getNotchSize(mContext)) {
                    Log.d("llhy-float", "--------------");
                    mScreenY = location[1] - NotchScreenUtil.getNotchSize(mContext);
                }
                Log.e("llhy-float", "mScreenY::" + mScreenY);
                my = mScreenY;
            }
        }
    }
}
