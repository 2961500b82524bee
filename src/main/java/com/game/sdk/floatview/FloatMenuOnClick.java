/*
 * Click listener for the floating button. Each click logs the button's screen position, shows a
 * UserCenterDialog and then sends an empty message to the given handler. The context must be an
 * Activity, because onClick casts it to one in order to reach the fragment manager.
 */
package com.game.sdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.game.sdk.dialog.UserCenterDialog;
import com.game.sdk.util.Constants;

public class FloatMenuOnClick implements View.OnClickListener {

	private Context mContext;
	private Handler mHandler;
	private boolean mIsPopShow = false;
	private ImageButton mFloatView;
	private int[] v_XY;
	private int mPosition=Constants.HANDLER_POSITION_LEFT;

	public FloatMenuOnClick(Context context, Handler handler,
			ImageButton img,View mPopView) {
		this.mContext=context;
		this.mHandler=handler;
		this.mFloatView =img;
	}

	public void setPosition(int position) {
		this.mPosition = position;
	}

	/**
	 * Only true changes anything. Passing false leaves mIsPopShow as it was.
	 */
	public void setPopToHint(boolean ishint) {
		if (ishint) {
			mIsPopShow = false;
		}
	}

	@Override
	public void onClick(View v) {
		getPoint();
		// obtainMessage() with no arguments leaves what at 0, so the handler receives a message
		// whose case is not set here.
		Message msg = mHandler.obtainMessage();
		UserCenterDialog dialog = new UserCenterDialog();
		dialog.show(((Activity)mContext).getFragmentManager(), "userCenterDialog");
		mHandler.sendMessage(msg);
	}

	private void getPoint() {
		// A new array is allocated on each click; getLocationOnScreen fills index 0 with x and
		// index 1 with y.
		v_XY = new int[2];
		mFloatView.getLocationOnScreen(v_XY);
		Log.e("llhy-float","v_XY:[" + v_XY[0]+","+v_XY[1]+"]");
	}

	public void destory() {
		
	}

}
