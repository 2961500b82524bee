/*
 * Covers what happens after launch: role data from the bridge, logout from the game and from the
 * account page, the exit dialog from the back key and from the SDK, SDK dialogs kept across
 * activity recreation, and the permission result with the activation report. Most tests log in
 * with loginByAccount, then watch the shell through recordResults or watch what the server has
 * recorded. Reads of the server's roles and devices hold the lock on the server object.
 */
package com.teltetix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.game.sdk.LiulianSdk;
import com.game.sdk.center.LiulianLoginControl;
import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.dialog.CommonTipsDialog;
import com.game.sdk.dialog.GiftCodeDialog;
import com.game.sdk.dialog.QuickRegistDialog;
import com.game.sdk.entity.DeviceParameter;
import com.game.sdk.floatview.FloatView;
import com.game.sdk.interfaces.LiulianExitListener;
import com.game.sdk.util.common.MD5;
import com.teltetix.llhylib.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.PlatformServer;

/** Role report, logout, exit, permissions and the activation report. */
public class SessionTest extends AppHarness {

    private void submitRole(String dataType, String createTime) {
        // Only dataType and the create time vary. The fixed values include 5000 and 3, which the
        // server must store as power and vip.
        bridge().submitExtendData(dataType, "s1", "一区", "roleA", "12", "r1", "300", createTime, "", "null",
                "", "", "5000", "2", "法师", "1", "", "", "3", "", "");
    }

    @Test
    public void roleDataFromTheGameReachesTheServer() throws Exception {
        final PlatformServer.Account account = account("player1", "secret1");
        launch();
        // Sent before login.
        submitRole("1", "1700000000");
        loginByAccount("player1", "secret1");
        submitRole("x", "1700000000");
        submitRole("2", "soon");
        submitRole("2", "1700000000");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (server) {
                    return server.roles.containsKey(account.uid);
                }
            }
        });
        // The server holds exactly one role entry, under this uid, with dataType 2 and the numeric
        // create time. Neither the call before login nor the ones with dataType x or create time
        // soon may leave a different entry.
        Map<String, String> role;
        synchronized (server) {
            role = server.roles.get(account.uid);
            assertEquals(1, server.roles.size());
        }
        assertEquals("2", role.get("dataType"));
        assertEquals("roleA", role.get("roleName"));
        assertEquals("1700000000", role.get("roleCreateTime"));
        assertEquals("5000", role.get("power"));
        assertEquals("3", role.get("vip"));
        // guildId is expected as 0 even though none of the submitted values is 0.
        assertEquals("0", role.get("guildId"));
    }

    @Test
    public void logoutFromTheGameShowsTheBackgroundAndLoginAgain() throws Exception {
        PlatformServer.Account account = account("player1", "secret1");
        launch();
        loginByAccount("player1", "secret1");
        List<String> results = recordResults();
        // Logout from the JS bridge. The result arrives asynchronously, hence the wait for 4001.
        bridge().logout();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.contains("onLogoutResult 4001");
            }
        });
        // The server's copy of the token is cleared, showing the logout reached it.
        assertNull(account.token);
        assertFalse(LiulianSdkCenter.getInstance().isLogin());
        assertFalse(FloatView.getInstance().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(com.teltetix.mobile.h5.R.id.background).getVisibility());
        assertEquals("file:///android_asset/background.html", gameUrl());
        // Waits for a dialog under the empty tag, then for the login dialog to open again.
        dialog("");
        dialog("logindialog");
        assertTrue(results.contains("onLoginResult -2002"));
    }

    @Test
    public void aSecondLogoutFromTheGameOnlyReportsNotLoggedIn() throws Exception {
        account("player1", "secret1");
        launch();
        loginByAccount("player1", "secret1");
        final List<String> results = recordResults();
        bridge().logout();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.contains("onLogoutResult 4001");
            }
        });
        // A second logout while no one is logged in gives -4003 and then -2002. Logging in again
        // adds 2001, and comparing the whole list rules out any extra callback.
        bridge().logout();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.contains("onLoginResult -2002");
            }
        });
        loginByAccount("player1", "secret1");
        assertEquals(java.util.Arrays.asList("onLogoutResult 4001", "onLogoutResult -4003", "onLoginResult -2002",
                "onLoginResult 2001"), results);
    }

    @Test
    public void logoutFromTheAccountPageTurnsAutoLoginOff() throws Exception {
        account("player1", "secret1");
        launch();
        loginByAccount("player1", "secret1");
        waitGone("logindialog");
        List<String> results = recordResults();
        // Opens the user center from the float button, then the account page, and logs out from
        // there.
        FloatView.getInstance().getContentView().findViewById(R.id.llhy_img_floatwindows).performClick();
        click(dialog("userCenterDialog"), R.id.llhy_center_user_ly);
        click(dialog("useraccountdilog"), R.id.llhy_user_logout_btn);
        waitGone("userCenterDialog");
        assertTrue(results.contains("onLogoutResult 4001"));
        // This path turns auto login off and clears the login info.
        assertFalse(LiulianLoginControl.getInstance().isAutoLogin(activity));
        assertNull(LiulianSdkCenter.getInstance().getLoginInfo());
        assertFalse(FloatView.getInstance().isShowing());
        dialog("logindialog");
        // Role data sent after this logout must not reach the server. The sleep gives a request
        // time to arrive before the empty check.
        submitRole("2", "1700000000");
        Thread.sleep(300);
        assertTrue(server.roles.isEmpty());
    }

    @Test
    public void backKeyOpensTheExitDialogAndCancelStays() throws Exception {
        launch();
        DialogFragment login = dialog("logindialog");
        // A back key on the login dialog opens the exit dialog under the empty tag; cancelling it
        // keeps the activity running.
        login.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        DialogFragment exit = dialog("");
        click(exit, R.id.llhy_exit_cencal);
        waitGone("");
        assertFalse(activity.isFinishing());

        // The activity's own back-key handling opens the same exit dialog.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(dialog(""), R.id.llhy_exit_cencal);
        waitGone("");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void exitTellsTheListenerOnceForEachChoice() throws Exception {
        launch();
        final List<String> calls = new ArrayList<>();
        LiulianExitListener listener = new LiulianExitListener() {
            @Override
            public void onSuccess() {
                calls.add("success");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        };
        LiulianSdk.getInstance().exit(activity, listener);
        click(dialog(""), R.id.llhy_exit_sure);
        waitGone("");
        // Each choice calls the listener exactly once. Confirm gives success; the cancel button
        // and cancelling the dialog itself each give cancel.
        assertEquals(Arrays.asList("success"), calls);
        LiulianSdk.getInstance().exit(activity, listener);
        click(dialog(""), R.id.llhy_exit_cencal);
        waitGone("");
        LiulianSdk.getInstance().exit(activity, listener);
        dialog("").getDialog().cancel();
        waitGone("");
        assertEquals(Arrays.asList("success", "cancel", "cancel"), calls);
    }

    @Test
    public void sdkDialogsSurviveTheirActivityBeingRecreatedAndTheExitDialogCloses() throws Exception {
        // A plain activity hosts them: destroying the shell's X5 web view sends a log report out.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        // Each dialog is built with its own arguments, which must still be there after recreation.
        new CommonTipsDialog(CommonTipsDialog.TIPS_TYPE_FCM).show(host.get().getFragmentManager(), "tips");
        new QuickRegistDialog("yk123456", "pw123456").show(host.get().getFragmentManager(), "quickregistdialog");
        new GiftCodeDialog("LLHY1-CODE").show(host.get().getFragmentManager(), "giftCodeDialog");
        // The exit dialog is shown as well. Unlike the other three, it must be gone after
        // recreation.
        LiulianSdk.getInstance().exit(host.get(), new LiulianExitListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onCancel() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Recreation destroys the activity and restores its fragments from saved state. The texts
        // checked below show each dialog kept its arguments.
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fm = host.get().getFragmentManager();
        assertEquals("LLHY1-CODE", text((DialogFragment) fm.findFragmentByTag("giftCodeDialog"), R.id.llhy_gift_code_tv));
        assertEquals("yk123456", text((DialogFragment) fm.findFragmentByTag("quickregistdialog"), R.id.llhy_quick_regist_account));
        assertTrue(text((DialogFragment) fm.findFragmentByTag("tips"), R.id.llhy__common_tip_tv).contains("实名认证"));
        assertNull(fm.findFragmentByTag(""));
    }

    @Test
    public void grantedPermissionsRefreshDeviceInfoAndActivationIsReportedOnce() throws Exception {
        PlatformServer.Account account = account("player1", "secret1");
        launch();
        // One request with code 1 asks for phone state and external storage.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[1]);
        DeviceParameter before = LiulianSdkCenter.getInstance().getmDeviceParam();
        // With both permissions denied, the same device parameters object stays in place.
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(before == LiulianSdkCenter.getInstance().getmDeviceParam());
        // Granting only the first permission is enough to replace it with a new object.
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNotSame(before, LiulianSdkCenter.getInstance().getmDeviceParam());

        loginByAccount("player1", "secret1");
        // After the first login, the server gets one activation report with androidVersion 35 and
        // the player's uid.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (server) {
                    return server.devices.size() == 1;
                }
            }
        });
        synchronized (server) {
            assertEquals("35", server.devices.get(0).get("androidVersion"));
            assertEquals(account.uid, server.devices.get(0).get("uid"));
        }
        // A directory named by the MD5 of the package name is created in external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), MD5.getMD5String(activity.getPackageName())).isDirectory());
        bridge().logout();
        // A second login after logout sends no second report. The sleep lets any request arrive
        // before the count.
        loginByAccount("player1", "secret1");
        Thread.sleep(300);
        assertEquals(1, server.devices.size());
    }
}
