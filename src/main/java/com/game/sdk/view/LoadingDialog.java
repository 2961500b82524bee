/*
 * Shows and dismisses a modal loading indicator built from the llhy_dialog_loading layout, with
 * its message written into tv_loadview_msg. The static methods share one dialog in mLoadingDialog,
 * and each static show cancels the dialog already held before creating the next, so only one
 * static loader is tracked at a time. The instance methods work on a separate per-object dialog
 * that initCustomDiaLoading creates on every call, and cancelCustomDialogForLoading cancels it.
 */
package com.game.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltetix.llhylib.R;

public class LoadingDialog {

	
	/**
	 * Set by every static show method and reset to null only by cancelDialogForLoading, so a
	 * dialog closed with the back key still stays referenced here.
	 */
	private static Dialog mLoadingDialog;
	private Dialog mCustomLoadingDialog;
	
	/**
	 * 弹出加载圈
	 * @param context 上下文
	 * @param msg 加载提示语
	 * @param cancelable 是否能被关闭
	 */
	public static Dialog showDialogForLoading(Context context, String msg, boolean cancelable) {
		// Inflated with a null parent, so the size comes from the LayoutParams passed to
		// setContentView below.
		View view = LayoutInflater.from(context).inflate(R.layout.llhy_dialog_loading,
				null);
		TextView tv = (TextView) view.findViewById(R.id.tv_loadview_msg);
		tv.setText(msg);
		
		// Without this step the earlier dialog would stay on screen with no reference left to
		// dismiss it.
		cancelDialogForLoading();
		mLoadingDialog = new Dialog(context,R.style.llhy_CustomDialog);
		mLoadingDialog.setCancelable(cancelable);
		// Touches outside never close it, so only the back key can close it, and only when
		// cancelable is true.
		mLoadingDialog.setCanceledOnTouchOutside(false);
		mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mLoadingDialog.show();
		
		return mLoadingDialog;
	}
	
	/**
	 * 弹出加载圈，默认不能被返回键取消
	 * @param context 上下文
	 * @param msg 提示语
	 */
	public static Dialog showDialogForLoading(Context context, String msg) {
		return showDialogForLoading(context, msg, false);
	}
	
	/**
	 * 弹出加载圈
	 * @param context
	 */
	public static Dialog showDialogForLoading(Context context) {
		// Same steps as the three-argument overload, but with a fixed message and back-key
		// cancelling allowed, unlike the two-argument overload, which passes false.
		View view = LayoutInflater.from(context).inflate(R.layout.llhy_dialog_loading,
				null);
		TextView tv = (TextView) view.findViewById(R.id.tv_loadview_msg);
		tv.setText("加载中...");
		
		cancelDialogForLoading();
		mLoadingDialog = new Dialog(context,R.style.llhy_CustomDialog);
		mLoadingDialog.setCancelable(true);// 可以用“返回键”取消
		mLoadingDialog.setCanceledOnTouchOutside(false);
		mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mLoadingDialog.show();

		return mLoadingDialog;
	}
	
	/**
	 * 取消loading框
	 */
	public static void cancelDialogForLoading(){
		if(mLoadingDialog != null) {
			mLoadingDialog.cancel();
			// Clearing the reference makes a second call do nothing.
			mLoadingDialog = null;
		}
	}
	
	
	public Dialog showCustomDialogForLoading(Context mContext) {
		initCustomDiaLoading(mContext, "加载中...");
		return mCustomLoadingDialog;
	}
	
	public Dialog showCustomDialogForLoading(Context mContext,String msg){
		initCustomDiaLoading(mContext, msg);
		return mCustomLoadingDialog;
	}
	
	/**
	 * Each call builds and shows a new dialog, overwrites mCustomLoadingDialog, and always allows
	 * the back key to cancel it.
	 */
	private void initCustomDiaLoading(Context mContext,String msg){
		View mDialogLoadingView = LayoutInflater.from(mContext).inflate(R.layout.llhy_dialog_loading,
			null);
		TextView tv = (TextView) mDialogLoadingView.findViewById(R.id.tv_loadview_msg);
		tv.setText(msg);
		
		mCustomLoadingDialog = new Dialog(mContext,R.style.llhy_CustomDialog);
		mCustomLoadingDialog.setCancelable(true);
		mCustomLoadingDialog.setCanceledOnTouchOutside(false);// 点击屏幕Dialog不消失
		mCustomLoadingDialog.setContentView(mDialogLoadingView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mCustomLoadingDialog.show();
	}
	
	public void cancelCustomDialogForLoading(){
		if(mCustomLoadingDialog != null){
			mCustomLoadingDialog.cancel();
		}
	}
	
}
