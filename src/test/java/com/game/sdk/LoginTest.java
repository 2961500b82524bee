/*
 * Robolectric tests of the login flows against the stub PlatformServer: account and phone login,
 * field checks, the history drop-down, visitor login and auto-login. Each test seeds the server or
 * saved preferences before launch(), then finds dialogs by fragment tag, types and clicks by view
 * id, and asserts toasts, the game URL, stored preferences and the login state. Local field checks
 * are read right after the click; server answers are awaited.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.center.LiulianLoginControl;
import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.entity.LiulianHistoryAccount;
import com.game.sdk.floatview.FloatView;
import com.teltetix.llhylib.R;
import com.teltetix.main.AppHarness;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import stub.PlatformServer;

public class LoginTest extends AppHarness {

    @Test
    public void accountLoginLoadsTheGame() throws Exception {
        // The account exists on the server before launch, so the credentials typed below are
        // accepted.
        PlatformServer.Account account = account("player1", "secret1");
        launch();
        DialogFragment login = dialog("logindialog");
        // The phone-number layout is visible on open, so phone login is the dialog's starting
        // mode.
        assertEquals(View.VISIBLE, view(login, R.id.llhy_login_phone_layout).getVisibility());
        loginByAccount("player1", "secret1");

        // Only the part before &time= is compared because the rest carries a time value; uid and
        // token come from the stub account.
        assertEquals("https://www.game-portal.example/game/login?uid=" + account.uid + "&uname=player1&appid=1001&token="
                + account.token, gameUrl().substring(0, gameUrl().indexOf("&time=")));
        stub.Host.pageFinished(activity);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(com.teltetix.mobile.h5.R.id.background).getVisibility() == View.GONE;
            }
        });
        assertTrue(ShadowToast.showedToast("亲爱的player1,欢迎回来"));
        assertTrue(FloatView.getInstance().isShowing());
        LiulianLoginControl control = LiulianLoginControl.getInstance();
        // The history file keeps each password under its user name.
        assertEquals("secret1", activity.getSharedPreferences(LiulianLoginControl.HISTORY_ACCOUNT_FILE, 0).getString("player1", ""));
        LiulianHistoryAccount last = control.getLastLoginAccount(activity);
        assertEquals("player1", last.getUname());
        assertEquals(account.token, last.getToken());
        assertTrue(control.isAutoLogin(activity));
        waitGone("logindialog");
    }

    @Test
    public void accountLoginRefusesEmptyFieldsAndWrongPassword() throws Exception {
        account("player1", "secret1");
        launch();
        // Results are recorded as text such as onLoginResult 2001; the test expects -2002 after
        // the wrong password and 2001 once the right one is used.
        List<String> results = recordResults();
        DialogFragment login = dialog("logindialog");
        click(login, R.id.llhy_login_by_account);
        assertEquals(View.GONE, view(login, R.id.llhy_login_phone_layout).getVisibility());
        // The account field is checked first: with both empty the toast asks for the account, and
        // only after it is filled does the password prompt appear.
        click(login, R.id.llhy_login_confirm);
        assertEquals("请输入用户账号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.llhy_account_login_account, "player1");
        click(login, R.id.llhy_login_confirm);
        assertEquals("请输入用户密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.llhy_account_login_password, "wrong");
        click(login, R.id.llhy_login_confirm);
        // Wrong credentials are refused by the server, so the toast is awaited rather than read at
        // once.
        waitForToast("密码错误");
        assertTrue(results.contains("onLoginResult -2002"));
        assertFalse(LiulianSdkCenter.getInstance().isLogin());
        loginByAccount("player1", "secret1");
        assertTrue(results.contains("onLoginResult 2001"));
    }

    @Test
    public void historyDropDownPicksAndDeletesAccounts() throws Exception {
        // History entries are stored before launch so the drop-down has two rows.
        LiulianLoginControl.getInstance().addNewAccount(RuntimeEnvironment.getApplication(), "old1", "pwd111");
        LiulianLoginControl.getInstance().addNewAccount(RuntimeEnvironment.getApplication(), "old2", "pwd222");
        launch();
        DialogFragment login = dialog("logindialog");
        click(login, R.id.llhy_login_by_account);
        click(login, R.id.llhy_account_login_more);
        // The drop-down is a PopupWindow whose content view is a ListView; Robolectric's latest
        // popup gives access to it.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        // Row order is not fixed by the test, so it finds which row holds old1.
        int picked = ((LiulianHistoryAccount) adapter.getItem(0)).getUname().equals("old1") ? 0 : 1;
        ViewGroup row = (ViewGroup) adapter.getView(picked, null, list);
        // Child 0 of a row selects the account and fills both fields; child 1, clicked below,
        // deletes it.
        row.getChildAt(0).performClick();
        assertEquals("old1", ((EditText) view(login, R.id.llhy_account_login_account)).getText().toString());
        assertEquals("pwd111", ((EditText) view(login, R.id.llhy_account_login_password)).getText().toString());

        row.getChildAt(1).performClick();
        // Deleting the account shown in the fields clears the account field and removes its row
        // and stored entry, leaving old2.
        assertEquals("", ((EditText) view(login, R.id.llhy_account_login_account)).getText().toString());
        assertEquals(1, adapter.getCount());
        assertEquals("old2", LiulianLoginControl.getInstance().getAllHistoryAccount(activity).get(0).getUname());
        assertEquals(1, LiulianLoginControl.getInstance().getAllHistoryAccount(activity).size());
    }

    @Test
    public void phoneLoginWithSmsCode() throws Exception {
        launch();
        DialogFragment login = dialog("logindialog");
        // Ten digits are refused locally with the wrong-number toast; the eleven-digit number
        // below is sent.
        type(login, R.id.llhy_login_phone_number_et, "1381234567");
        click(login, R.id.llhy_login_get_code_btn);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.llhy_login_phone_number_et, "13812345678");
        click(login, R.id.llhy_login_get_code_btn);
        waitForToast("验证码已发送，请注意查收");
        Button codeButton = (Button) view(login, R.id.llhy_login_get_code_btn);
        assertFalse(codeButton.isEnabled());
        // The code button starts its 60 second countdown right after the code is sent.
        assertEquals("60s", codeButton.getText().toString());

        // Picks a code that surely differs from the one the stub server issued.
        type(login, R.id.llhy_login_phone_code_et, "000000".equals(server.codes.get("13812345678")) ? "111111" : "000000");
        click(login, R.id.llhy_login_confirm);
        waitForToast("验证码错误");
        assertFalse(LiulianSdkCenter.getInstance().isLogin());

        type(login, R.id.llhy_login_phone_code_et, server.codes.get("13812345678"));
        click(login, R.id.llhy_login_confirm);
        waitForLogin();
        // Phone login creates an account named m followed by the number, holding that phone.
        assertEquals("13812345678", server.accounts.get("m13812345678").phone);
        assertTrue(gameUrl().contains("uname=m13812345678"));
    }

    @Test
    public void visitorLoginShowsQuickRegisterCardAndScreenshot() throws Exception {
        // Mounted external storage lets the screenshot of the visitor card be saved in the folder
        // checked below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        launch();
        // The login-problem link starts a visitor login, whose quick-register card shows the
        // generated name and password.
        click(dialog("logindialog"), R.id.llhy_login_problem);
        DialogFragment card = dialog("quickregistdialog");
        waitForLogin();
        PlatformServer.Account visitor = server.accounts.values().iterator().next();
        assertTrue(visitor.uname.startsWith("yk"));
        assertEquals(visitor.uname, ((TextView) view(card, R.id.llhy_quick_regist_account)).getText().toString());
        assertEquals(visitor.pwd, ((TextView) view(card, R.id.llhy_quick_regist_pwd)).getText().toString());
        assertEquals(visitor.pwd, activity.getSharedPreferences(LiulianLoginControl.HISTORY_ACCOUNT_FILE, 0).getString(visitor.uname, ""));
        final File folder = new File(Environment.getExternalStorageDirectory(), "六六H5");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return folder.listFiles() != null && folder.listFiles().length == 1;
            }
        });
        long start = System.currentTimeMillis();
        waitGone("quickregistdialog");
        // The card stays up for more than three seconds before it is dismissed.
        assertTrue(System.currentTimeMillis() - start > 3000);
    }

    @Test
    public void autoLoginGreetsAndChecksTheSavedToken() throws Exception {
        PlatformServer.Account account = saveLogin("player2", "secret2", "token-2");
        launch();
        List<String> results = recordResults();
        // The auto-login greeting is a dialog with an empty tag.
        DialogFragment greet = dialog("");
        assertEquals("亲爱的player2，欢迎回来", ((TextView) view(greet, R.id.llhy_switch_tv)).getText().toString());
        long start = System.currentTimeMillis();
        waitForLogin();
        // The greeting stays for more than 1.5 seconds before login completes with the saved
        // token.
        assertTrue(System.currentTimeMillis() - start > 1500);
        assertTrue(results.contains("onLoginResult 2001"));
        assertTrue(gameUrl().contains("uid=" + account.uid));
    }

    @Test
    public void autoLoginSwitchOpensTheLoginDialog() throws Exception {
        saveLogin("player2", "secret2", "token-2");
        launch();
        // Pressing switch opens the normal login dialog and leaves the user logged out.
        click(dialog(""), R.id.llhy_switch_bt);
        dialog("logindialog");
        assertFalse(LiulianSdkCenter.getInstance().isLogin());
    }

    @Test
    public void autoLoginWithAStaleTokenReportsFailure() throws Exception {
        saveLogin("player2", "secret2", "token-2");
        // Clearing the server-side token makes the saved token stale, so auto-login falls back to
        // the login dialog with a failure result.
        server.accounts.get("player2").token = null;
        launch();
        List<String> results = recordResults();
        dialog("logindialog");
        assertTrue(results.contains("onLoginResult -2002"));
        assertTrue(ShadowToast.showedToast("登录已失效，请重新登录"));
    }

    /**
     * Creates a server account with the given token and stores it as the last login with
     * auto-login on, so launch takes the greeting path.
     */
    private PlatformServer.Account saveLogin(String uname, String pwd, String token) {
        PlatformServer.Account account = account(uname, pwd);
        account.token = token;
        LiulianLoginControl control = LiulianLoginControl.getInstance();
        control.setLastLoginAccount(RuntimeEnvironment.getApplication(), uname, pwd, account.uid, token);
        control.setAutoLogin(RuntimeEnvironment.getApplication(), true);
        return account;
    }
}
