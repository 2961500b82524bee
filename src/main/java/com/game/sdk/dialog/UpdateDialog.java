/*
 * Asks the user to update the app and carries them through granting storage permission,
 * downloading and installing. Clicks on the main button are routed by pageType. checkPermission
 * sets it to PERMISSION or UPDATE, and a finished download sets it to INSTALL. The permission path
 * opens the app's settings screen with request code 101, and onActivityResult rechecks the
 * permission on return. The update path hands the URL to UpdateUtil, whose listener drives the
 * progress bar and then launches the installer. The UpdateInfo is saved under "updateInfo" so that
 * a dialog recreated through the no-arg constructor still has it.
 */
package com.game.sdk.dialog;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.sdk.net.model.UpdateInfo;
import com.game.sdk.util.UpdateUtil;
import com.teltetix.llhylib.R;

import java.io.File;

public class UpdateDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Modes for btnNow: PERMISSION opens the app settings, UPDATE starts the download, and INSTALL
     * launches the installer for the downloaded file.
     */
    private static final int PERMISSION = 0x1;
    private static final int UPDATE = 0x2;
    private static final int INSTALL = 0x3;
    private UpdateInfo mUpdateInfo;
    private Button btnLater;
    private Button btnNow;
    private ProgressBar mProgressBar;
    private TextView tvUpdateMsg;
    private int pageType = UPDATE;

    /**
     * Used by the framework when it makes the dialog again after the activity is recreated; the
     * update info comes back from the saved state.
     */
    public UpdateDialog() {
    }

    /**
     * Normal entry point; the info is also written to saved state so the no-arg path can restore
     * it.
     */
    public UpdateDialog(UpdateInfo updateInfo) {
        this.mUpdateInfo = updateInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when there is saved state; a fresh dialog keeps the info from the
        // constructor.
        if (savedInstanceState != null) {
            mUpdateInfo = (UpdateInfo) savedInstanceState.getSerializable("updateInfo");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("updateInfo", mUpdateInfo);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Back press and outside taps no longer close the dialog, so leaving it needs the later
        // button or the update path; the catch covers a dialog that does not exist yet.
        try {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Landscape 1920x1080 yields a 540x540 window; portrait 1080x1920 yields 864x648, that is
        // 80% and 60% of the screen width.
        if (mDialog != null && mDialog.getWindow() != null) {
            //取短边
            if (displayMetrics.widthPixels > displayMetrics.heightPixels){
                mDialog.getWindow().setLayout ((int) (displayMetrics.heightPixels * 0.5), (int) (displayMetrics.heightPixels * 0.5));
            }else{
                mDialog.getWindow().setLayout ((int) (displayMetrics.widthPixels * 0.8), (int) (displayMetrics.widthPixels * 0.6));//设置宽度
            }
        }
    }

    @Override
    public void initView(View layout) {
        // Without update info there is nothing to show, so the dialog closes before any view is
        // bound.
        if(mUpdateInfo==null){
            dismiss();
            return;
        }
        btnLater = layout.findViewById(R.id.llhy_update_later);
        btnLater.setOnClickListener(this);
        btnNow = layout.findViewById(R.id.llhy_update_now);
        btnNow.setOnClickListener(this);
        tvUpdateMsg = layout.findViewById(R.id.llhy_update_content);
        mProgressBar = layout.findViewById(R.id.llhy_update_probar);
        // Update type 2 removes the later button, leaving the update path as the only way out.
        if(mUpdateInfo.getUpdateType()==2){
            btnLater.setVisibility(View.GONE);
        }
        // Picks the first btnNow mode from the current storage permission.
        checkPermission();

    }

    @Override
    public String getLayoutId() {
        return "llhy_dialog_update";
    }

    /**
     * 检查文件读写权限
     */
    private void checkPermission() {
        // Sets the message, the button text and pageType together, so the next click on btnNow
        // matches what the user sees.
        if (ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            tvUpdateMsg.setText("版本已更新，需要手机读写权限方可更新~");
            btnNow.setText("前往授权");
            pageType = PERMISSION;
            return;
        } else {
            tvUpdateMsg.setText("版本已更新，请下载最新版本");
            btnNow.setText("立即更新");
            pageType = UPDATE;
            return;
        }
    }

    /**
     * 读写权限检查结果返回处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used by getToSystemSetUp, so returning from the settings screen
        // rechecks the permission and may switch the page to UPDATE.
        if (requestCode == 101) {
            checkPermission();
        }

    }

    @Override
    public void onClick(View view) {
        if (view == btnLater) {
            dismiss();
        } else if (view == btnNow) {
            switch (pageType) {
                case PERMISSION:
                    getToSystemSetUp();
                    break;
                case UPDATE:
                    updateFromServer();
                    break;
                case INSTALL:
                    // Reopens the installer on the path from UpdateUtil, for a user who left the
                    // installer that opened after the download.
                    mProgressBar.setVisibility(View.INVISIBLE);
                    tvUpdateMsg.setVisibility(View.VISIBLE);
                    tvUpdateMsg.setText("下载完成，请点击立即安装");
                    UpdateUtil.installApk(getActivity(),UpdateUtil.getApkFileAbPath());
                    break;
            }
        }
    }

    private void updateFromServer() {
        // The button stays off while the download runs, so a second tap starts no second one.
        btnNow.setEnabled(false);
        mProgressBar.setVisibility(View.VISIBLE);
        tvUpdateMsg.setVisibility(View.INVISIBLE);
        // Callbacks are posted to the UI thread before touching views. They go through mContext,
        // which stays set when the later button has closed the dialog during the download.
        UpdateUtil.downloadNewApk(getActivity(), mUpdateInfo.getNewVersionUrl(), new DownLoadListener() {
            @Override
            public void onDownloading(final int process) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setProgress(process);
                    }
                });

            }

            @Override
            public void onDownloadSuccess(final File file) {
                Log.e("llhy","file==null?"+file);
                if(file==null)return;
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        tvUpdateMsg.setText("下载完成,点击安装");
                        mProgressBar.setVisibility(View.GONE);
                        btnLater.setVisibility(View.GONE);
                        tvUpdateMsg.setVisibility(View.VISIBLE);
                        btnNow.setText("立即安装");
                        btnNow.setEnabled(true);
                        // Switching to INSTALL lets a later tap on btnNow relaunch the installer
                        // if the user leaves this automatic launch.
                        pageType = INSTALL;
                        UpdateUtil.installApk(mContext, file.getPath());

                    }
                });

            }

            @Override
            public void onDownloadFailed(Exception e) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvUpdateMsg.setText("更新失败，请检查网络配置~");
                        tvUpdateMsg.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                        // pageType stays at UPDATE, so once the button is enabled again the next
                        // tap retries the download.
                        btnNow.setEnabled(true);
                    }
                });

            }
        });
    }

    /**
     * 跳转到app设置界面
     */
    public void getToSystemSetUp() {
        Intent mIntent = new Intent();
        mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        mIntent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        // The result comes back to onActivityResult under request code 101.
        startActivityForResult(mIntent, 101);
    }

    /**
     * Download callbacks passed to UpdateUtil; the progress value goes straight into the progress
     * bar.
     */
    public interface DownLoadListener {
        void onDownloading(int process);
        void onDownloadSuccess(File file);
        void onDownloadFailed(Exception e);
    }
}
