/*
 * Decides whether the server's UpdateInfo calls for an update, downloads the APK into one fixed
 * external-storage file while reporting progress, and hands that file to the system installer. The
 * expected order is checkIsUpdate, then downloadNewApk, then installApk with getApkFileAbPath once
 * the listener reports success.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.game.sdk.dialog.UpdateDialog;
import com.game.sdk.net.model.UpdateInfo;
import com.game.sdk.okhttp.OKHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Update check, APK download and install.
 */
public class UpdateUtil {

    private static final String APK_NAME = "llhy_update.apk";

    /**
     * An update is due when the server gives an update type (1 optional, 2 forced) and a URL.
     */
    public static boolean checkIsUpdate(Context context, UpdateInfo updateInfo) {
        // A null info, an update type of 0 or below, or an empty URL each give false; type 1 with
        // a URL gives true.
        return updateInfo != null && updateInfo.getUpdateType() > 0
                && !TextUtils.isEmpty(updateInfo.getNewVersionUrl());
    }

    public static String getApkFileAbPath() {
        // Every download writes to this same path, replacing the previous file.
        return new File(Environment.getExternalStorageDirectory(), APK_NAME).getAbsolutePath();
    }

    /**
     * Downloads on OkHttp's thread; the listener is told the percentage, then the file or the
     * failure.
     */
    public static void downloadNewApk(Activity activity, String url, final UpdateDialog.DownLoadListener listener) {
        Request request = new Request.Builder().url(OKHttpUtils.toServerUrl(url)).build();
        // enqueue returns at once; the callbacks below run off the main thread, so the listener
        // must post any UI work itself.
        OKHttpUtils.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(getApkFileAbPath());
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    if (!response.isSuccessful()) {
                        // A non-2xx status becomes an IOException so it takes the same catch path
                        // and listener call as a network error.
                        throw new IOException("download failed: " + response.code());
                    }
                    long total = response.body().contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        // Progress is computed in long, e.g. 2,500,000 of 10,000,000 bytes gives
                        // 25; an unknown length (-1) reports 0 throughout.
                        listener.onDownloading(total > 0 ? (int) (done * 100 / total) : 0);
                    }
                } catch (IOException e) {
                    listener.onDownloadFailed(e);
                    // Returning here keeps onDownloadSuccess from following a failure.
                    return;
                }
                // Reached only after try-with-resources has closed both streams, so the file is
                // fully written.
                listener.onDownloadSuccess(file);
            }
        });
    }

    public static void installApk(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
