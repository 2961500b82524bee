/*
 * Shows a draggable floating button as a singleton PopupWindow over an Activity. startFloatView
 * tears down any earlier popup, then inflates and shows a new one, then starts a 100 ms timer.
 * After about three seconds the timer swaps the button for a smaller edge icon. FloatViewOntouch
 * reports drags, docking side and taps back through mHandler, and the two classes share the small
 * flag, the timer-armed flag and mScreenY. Tapping the button opens UserCenterDialog.
 */
package com.game.sdk.floatview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.game.sdk.dialog.UserCenterDialog;
import com.game.sdk.util.Constants;
import com.game.sdk.util.LiulianUtil;
import com.teltetix.llhylib.R;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends PopupWindow {

	private static FloatView mInstance = null;

	private View mFloatLayout;
	private Activity mContext;

	private ImageButton mFloatView;
	private boolean isPopInRight = false;
	private View mParentView;
	private Timer mTimer;
	private int mCnt;

	/**
	 * Creates the single shared instance on the first call and returns that same instance
	 * afterwards.
	 */
	public static FloatView getInstance() {
		if (mInstance == null) {
			mInstance = new FloatView();
		}
		return mInstance;
	}

	public void startFloatView(Activity context) {
		this.mContext = context;
		// Runs before initView so that the old popup is dismissed, its timer is cancelled and the
		// touch coordinates are reset before the new view is built.
		onDestroyFloatView();
		initView();
		startTimer();
	}

	private void initView() {
		mFloatLayout = LayoutInflater.from(mContext).inflate(R.layout.llhy_floatwindow, null, false);
		mFloatView = (ImageButton)mFloatLayout.findViewById(R.id.llhy_img_floatwindows);
		// The decor view's first child serves as the anchor that showAtLocation needs to attach
		// the popup to the Activity's window.
		mParentView = ((ViewGroup)mContext.getWindow().getDecorView()).getChildAt(0);
		// The touch singleton is handed the activity, the handler and this popup before it is
		// attached as the listener, because onTouch uses all three.
		FloatViewOntouch.getInstance().setTwFloatViewOntouch(mContext, mHandler, FloatView.this);
		mFloatView.setOnTouchListener(FloatViewOntouch.getInstance());
		mFloatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserCenterDialog dialog = new UserCenterDialog();
				dialog.show(mContext.getFragmentManager(), "userCenterDialog");
			}
		});
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setContentView(mFloatLayout);
		// Returns early only when there is no parent view and the popup is already showing; in
		// every other case it goes on to show.
		if (mParentView == null && isShowing()) {
			return;
		}

        if (Build.VERSION.SDK_INT <= 23) {
            showAtLocation(mParentView, Gravity.LEFT, 0, 0);
        } else {
            // On API levels above 23 the popup is pinned top-left at half the screen height; for
            // example, a 1920 px screen gives y = 960.
            showAtLocation(mParentView, Gravity.TOP | Gravity.LEFT, 0, (int) LiulianUtil.getScreenHeight(mContext) / 2);
        }

	}

	/**
	 * Created with no Looper, so it binds to the thread that constructs FloatView;
	 * FloatViewOntouch sends it all its messages.
	 */
	private Handler mHandler = new Handler() {

		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent when a touch lands while the button is small. It restores the full logo, moves
			// the popup back to the right edge if it was docked there, and restarts the countdown.
			case Constants.HANDLER_FLOAT_SMALL:
				mContext.runOnUiThread(new Runnable() {
					
					@SuppressLint("NewApi")
					@Override
					public void run() {
						mFloatView.setBackgroundResource(R.drawable.llhy_float_logo);
						if(isPopInRight) {
							update((int)LiulianUtil.getScreenWidth(mContext) - getContentView().getWidth(),FloatViewOntouch.getInstance().mScreenY,-1,-1);
						}
					}
				});
				FloatViewOntouch.getInstance().setIsFloatSmall(false);
				startTimer();
				break;

			// Records which side the button docked to, so the shrink step later picks the matching
			// icon and position.
			case Constants.HANDLER_POSITION_RIGHT: // 浮窗到了屏幕最右边
				isPopInRight = true;
				startTimer();
				break;
				
			case Constants.HANDLER_POSITION_LEFT:
				isPopInRight = false;
				startTimer();
				break;

			case Constants.HANDLER_FLOAT_MOVE: // 拖动浮窗取消定时器
				cancelTimer();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Resets the count and cancels any earlier timer, so only one countdown is ever running.
	 */
	@SuppressLint("NewApi") private void startTimer() {
		FloatViewOntouch.getInstance().setIsFloatSmall(false);
		mCnt = 0;
		if (null != mTimer) {
			mTimer.cancel();
		}
		// The first start skips arming the drag flag. Later starts arm it, so the next move sends
		// HANDLER_FLOAT_MOVE.
		if (!mIsFirLogin) {
			FloatViewOntouch.getInstance().isStartTimer(true);
		} else
		{
			mIsFirLogin = false;
		}
		mTimer = new Timer();
		// A delay of 0 and a period of 100 ms mean tick 30 arrives after about 3 s. The small flag
		// is already set at tick 28, so a touch just before the icon shrinks is handled as a
		// restore.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mCnt++;
				if (mCnt == 28) {
					FloatViewOntouch.getInstance().setIsFloatSmall(true);
				}

				if (mCnt >= 30) { // 如果超过 3 秒，隐藏浮窗成 小窗
					FloatViewOntouch.getInstance().setIsFloatSmall(true);

					// The TimerTask runs on a background thread, so view changes are posted to the
					// UI thread through the button.
					mFloatView.post(new Runnable() {
						@SuppressLint("NewApi")
						@Override
						public void run() {
							if (isPopInRight) {
								getContentView().measure(0, 0);
								mFloatView.setBackgroundResource(R.drawable.llhy_float_logo_small_right);
								// Leaves part of the icon off-screen. For example, with content
								// width 162 and screen width 1080, 162*80 = 12960, /162 = 80, /2 =
								// 40, giving x = 1040.
								update((int) LiulianUtil.getScreenWidth(mContext) - getContentView().getWidth() * 80 / 162 / 2 , FloatViewOntouch.getInstance().mScreenY, -1, -1);

							} else {
								mFloatView.setBackgroundResource(R.drawable.llhy_float_logo_small_left);
							}
						}
					});

					// Cancelling from inside the task stops any further ticks once the icon has
					// shrunk.
					cancelTimer();
				}
			}

		}, 0, 100);
	}

	/**
	 * Field initialisers run at construction, so this is already true when the first startTimer
	 * reads it. Because FloatView is a singleton, only that first call skips arming.
	 */
	private boolean mIsFirLogin = true;

	private void cancelTimer() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		mCnt = 0;
	}

	/**
	 * Can be called when nothing is showing, since dismiss runs only if isShowing(). It also
	 * clears the touch listener's popup flag and its coordinates.
	 */
	public void onDestroyFloatView() {
		if (isShowing())
			dismiss();
		FloatViewOntouch.getInstance().setIsPopShow(false);
		FloatViewOntouch.getInstance().onDestory();
		cancelTimer();
	}
	
	public boolean onShowing() {
		return isShowing();
	}
}
