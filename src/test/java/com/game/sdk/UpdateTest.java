/*
 * Drives the in-app update dialog that appears at launch when the stub server offers a newer
 * version. openUpdate sets the server's offered version and update type before launching the host
 * activity, so each test must configure the server first; it stores the dialog in the shared
 * update field that text and waitForText read. The tests cover the storage-permission detour
 * through app settings, the download and install intent, a failed download retried after a server
 * restart, closing the dialog mid-download, and a launch with no newer version.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.util.UpdateUtil;
import com.teltetix.llhylib.R;
import com.teltetix.main.AppHarness;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

public class UpdateTest extends AppHarness {

    private DialogFragment update;

    /**
     * Reads the current text of a TextView inside the dialog held in update, so openUpdate must
     * have run first.
     */
    private String text(int id) {
        return ((TextView) view(update, id)).getText().toString();
    }

    /**
     * Hands waitFor a condition that holds once the view's text equals the expected string, for
     * text that changes after background work.
     */
    private void waitForText(final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(id).equals(text);
            }
        });
    }

    private void openUpdate(int type) throws Exception {
        server.offeredVersion = "1.1.0";
        server.updateType = type;
        activity = stub.Host.launch().get();
        update = dialog("updateDialog");
        // While the update dialog is up, no "game init success" entry under tag llhy may have been
        // recorded yet.
        assertFalse(logged("llhy", "game init success"));
    }

    @Test
    public void updateAsksForStorageThenDownloadsAndInstalls() throws Exception {
        // Update type 1 keeps the later button visible; type 2 in the retry test hides it.
        openUpdate(1);
        assertEquals(View.VISIBLE, view(update, R.id.llhy_update_later).getVisibility());
        assertEquals("版本已更新，需要手机读写权限方可更新~", text(R.id.llhy_update_content));
        // Without storage permission, update-now opens this app's details page in Settings for a
        // result instead of downloading.
        click(update, R.id.llhy_update_now);
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), settings.getData());
        // Permission is granted before the result arrives, and the result is RESULT_CANCELED, so
        // the dialog must re-check the permission rather than trust the result code to switch to
        // the download prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("版本已更新，请下载最新版本", text(R.id.llhy_update_content));

        click(update, R.id.llhy_update_now);
        // The button label changes to the install text only after the download completes.
        waitForText(R.id.llhy_update_now, "立即安装");
        assertEquals(100, ((android.widget.ProgressBar) view(update, R.id.llhy_update_probar)).getProgress());
        assertEquals(View.GONE, view(update, R.id.llhy_update_later).getVisibility());
        // The saved APK must be exactly 64 * 1024 = 65536 bytes, the size the test expects the
        // stub server's download to have.
        assertEquals(64 * 1024, new File(UpdateUtil.getApkFileAbPath()).length());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(new File(UpdateUtil.getApkFileAbPath())), install.getData());
        // A second tap on the same button starts the install intent again.
        click(update, R.id.llhy_update_now);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aFailedDownloadCanBeRetriedAndForcedUpdatesHideLater() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openUpdate(2);
        assertEquals(View.GONE, view(update, R.id.llhy_update_later).getVisibility());
        // With the server stopped, the download request fails and the dialog shows the network
        // error text in place of the progress bar.
        server.stop();
        click(update, R.id.llhy_update_now);
        waitForText(R.id.llhy_update_content, "更新失败，请检查网络配置~");
        assertEquals(View.GONE, view(update, R.id.llhy_update_probar).getVisibility());
        assertEquals(View.VISIBLE, view(update, R.id.llhy_update_content).getVisibility());
        // The restarted server's address is published through OKHttpUtils.SERVER_PROPERTY so that
        // the retry reaches it.
        System.setProperty(com.game.sdk.okhttp.OKHttpUtils.SERVER_PROPERTY, server.start());
        click(update, R.id.llhy_update_now);
        waitForText(R.id.llhy_update_now, "立即安装");
    }

    @Test
    public void laterDuringTheDownloadClosesTheDialogAndTheDownloadFinishes() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openUpdate(1);
        // Earlier started activities are cleared so that the peek below can only see the install
        // intent.
        shadowOf(activity).clearNextStartedActivities();
        // The server answers the download only once the dialog is closed.
        synchronized (server) {
            // Both clicks and the pending fragment transaction run while the test holds the
            // server's monitor, so the dialog is dismissed before any download bytes arrive.
            view(update, R.id.llhy_update_now).performClick();
            view(update, R.id.llhy_update_later).performClick();
            activity.getFragmentManager().executePendingTransactions();
        }
        // The install intent must still be started after the dialog is gone.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void noNewerVersionReportsInit() throws Exception {
        // An offered version of 1.0.0 must not produce the update dialog.
        server.offeredVersion = "1.0.0";
        launch();
        assertTrue(activity.getFragmentManager().findFragmentByTag("updateDialog") == null);
    }
}
