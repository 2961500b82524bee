/*
 * Robolectric tests of registration, the agreement and privacy pages, the forgotten-password flow
 * and ResetPwdDialog, run against the stub PlatformServer through the AppHarness helpers.
 * openRegister opens the register dialog from the login dialog and waits for the server-made
 * account name, so every register test starts from a filled form. Server answers are awaited as
 * toasts or login, local field checks are read from the latest toast right after the click, and
 * table loops walk the checks in the order the dialogs apply them.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.game.sdk.activity.LiulianAgreementActivity;
import com.game.sdk.center.LiulianLoginControl;
import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.dialog.ResetPwdDialog;
import com.game.sdk.net.callback.HttpCallBack;
import com.teltetix.llhylib.R;
import com.teltetix.main.AppHarness;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stub.Host;

public class RegisterTest extends AppHarness {

    private DialogFragment openRegister() throws Exception {
        launch();
        click(dialog("logindialog"), R.id.llhy_quick_regist);
        final DialogFragment register = dialog("registdialog");
        // The random name arrives asynchronously; until it starts with llhy the fields cannot be
        // read.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(register, R.id.llhy_regist_account_et).startsWith("llhy");
            }
        });
        return register;
    }

    @Test
    public void registerTheRandomAccountLogsInWithTheCard() throws Exception {
        DialogFragment register = openRegister();
        String uname = text(register, R.id.llhy_regist_account_et);
        String pwd = text(register, R.id.llhy_regist_pwd_et);
        ((CheckBox) view(register, R.id.llhy_register_agreement_cb)).setChecked(true);
        // With the agreement box ticked, confirming registers the random account and shows the
        // quick-register card.
        click(register, R.id.llhy_regist_confirm_btn);
        DialogFragment card = dialog("quickregistdialog");
        assertEquals(uname, text(card, R.id.llhy_quick_regist_account));
        waitForLogin();
        // The stub server now holds the account with the password shown in the form.
        assertEquals(pwd, server.accounts.get(uname).pwd);
        assertTrue(gameUrl().contains("uname=" + uname));
        assertEquals(pwd, activity.getSharedPreferences(LiulianLoginControl.HISTORY_ACCOUNT_FILE, 0).getString(uname, ""));
        // After login both the register and the login dialogs are dismissed.
        waitGone("registdialog");
        waitGone("logindialog");
    }

    @Test
    public void registerChecksItsFieldsAndTheServerAnswer() throws Exception {
        DialogFragment register = openRegister();
        String first = text(register, R.id.llhy_regist_account_et);
        // Refresh asks for a new name, so the test waits until the field changes.
        click(register, R.id.llhy_regist_reflsh_account);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(register, R.id.llhy_regist_account_et).equals(first);
            }
        });
        String random = text(register, R.id.llhy_regist_account_et);
        // The agreement box is checked before any field, so the first refusal is about the
        // agreement even with valid fields.
        click(register, R.id.llhy_regist_confirm_btn);
        assertEquals("请勾选用户隐私协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) view(register, R.id.llhy_register_agreement_cb)).setChecked(true);
        // Rows are account, password, expected toast; they cover the empty cases and both bounds:
        // 1 and 16 character accounts, 5 and 19 character passwords.
        String[][] refused = {{"", "abc123", "账号不能为空"}, {"abc", "", "密码不能为空"},
                {"a", "abc123", "账号必须是2~15位数字、字母或下划线"}, {"abcdefghijklmnop", "abc123", "账号必须是2~15位数字、字母或下划线"},
                {"ab", "abc12", "密码必须是6~18位数字加字母组合"}, {"ab", "abcdefghij123456789", "密码必须是6~18位数字加字母组合"}};
        for (String[] row : refused) {
            type(register, R.id.llhy_regist_account_et, row[0]);
            type(register, R.id.llhy_regist_pwd_et, row[1]);
            click(register, R.id.llhy_regist_confirm_btn);
            assertEquals(row[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused attempts reached the server.
        assertTrue(server.accounts.isEmpty());

        // Seeding the random name on the server makes the next attempt fail as already registered.
        account(random, "abc123");
        type(register, R.id.llhy_regist_account_et, random);
        type(register, R.id.llhy_regist_pwd_et, "abc123");
        click(register, R.id.llhy_regist_confirm_btn);
        waitForToast("该账号已被注册");
        assertFalse(LiulianSdkCenter.getInstance().isLogin());

        // A two-character account sits at the lower bound and is accepted.
        type(register, R.id.llhy_regist_account_et, "ab");
        type(register, R.id.llhy_regist_pwd_et, "abc123");
        click(register, R.id.llhy_regist_confirm_btn);
        waitForLogin();
        // This typed-in account logs in without leaving a quick-register card, unlike the random
        // account in the first test.
        assertNull(activity.getFragmentManager().findFragmentByTag("quickregistdialog"));
    }

    @Test
    public void agreementAndPrivacyPagesShowTheServerText() throws Exception {
        DialogFragment register = openRegister();
        String[] expected = {"用户协议：请遵守游戏规则，文明游戏。", "隐私政策：我们只收集提供服务所需的设备信息。"};
        int[] links = {R.id.llhy_register_agreement_tv, R.id.llhy_register_privacy_tv};
        for (int i = 0; i < 2; i++) {
            click(register, links[i]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(LiulianAgreementActivity.class.getName(), intent.getComponent().getClassName());
            // The type extra is 1 for the agreement link and 2 for the privacy link, matching the
            // order of links and expected.
            assertEquals(i + 1, intent.getIntExtra("type", 0));
            // Robolectric records the started intent without running it, so the page is built here
            // from that intent.
            final LiulianAgreementActivity page = Robolectric.buildActivity(LiulianAgreementActivity.class, intent).setup().get();
            final String text = expected[i];
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return Host.find(page.getWindow().getDecorView(), TextView.class, text) != null;
                }
            });
            // The close button, found by its label, finishes the page.
            Host.find(page.getWindow().getDecorView(), Button.class, "关闭").performClick();
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        // The account gets this bound phone, matching the number typed below.
        account("player1", "secret1").phone = "13812345678";
        launch();
        click(dialog("logindialog"), R.id.llhy_login_forget_password);
        DialogFragment forget = dialog("forgetpwd");
        type(forget, R.id.llhy_forget_pwd_account_et, "player1");
        type(forget, R.id.llhy_forget_pwd_number_et, "13812345678");
        click(forget, R.id.llhy_forget_pwd_get_code_btn);
        waitForToast("验证码已发送，请注意查收");
        assertFalse(view(forget, R.id.llhy_forget_pwd_get_code_btn).isEnabled());
        // The stub server keeps each issued code under the phone number.
        type(forget, R.id.llhy_forget_pwd_code_et, server.codes.get("13812345678"));
        type(forget, R.id.llhy_resetpwd_pwd_et, "newpass1");
        type(forget, R.id.llhy_resetpwd_again_et, "newpass1");
        click(forget, R.id.llhy_forget_pwd_reset_btn);
        waitForToast("重置密码成功");
        waitGone("forgetpwd");
        assertEquals("newpass1", server.accounts.get("player1").pwd);
    }

    @Test
    public void forgottenPasswordChecksItsFieldsAndTheCode() throws Exception {
        account("player1", "secret1");
        launch();
        click(dialog("logindialog"), R.id.llhy_login_forget_password);
        DialogFragment forget = dialog("forgetpwd");
        click(forget, R.id.llhy_forget_pwd_get_code_btn);
        assertEquals("请输入要找回的账号", ShadowToast.getTextOfLatestToast());
        // Each row is the five fields then the expected toast, each filling one more field, so the
        // checks run in field order; a three-digit phone is refused while a one-digit code passes
        // locally.
        String[][] refused = {{"", "", "", "", "", "请输入要找回的账号"}, {"player1", "138", "", "", "", "请输入你绑定的手机号码"},
                {"player1", "13812345678", "", "", "", "请输入短信验证码"}, {"player1", "13812345678", "1", "", "", "请输入密码"},
                {"player1", "13812345678", "1", "a1", "", "请再次输入密码"}, {"player1", "13812345678", "1", "a1", "a2", "两次输入的密码不一致"}};
        int[] fields = {R.id.llhy_forget_pwd_account_et, R.id.llhy_forget_pwd_number_et, R.id.llhy_forget_pwd_code_et,
                R.id.llhy_resetpwd_pwd_et, R.id.llhy_resetpwd_again_et};
        for (String[] row : refused) {
            for (int i = 0; i < fields.length; i++) {
                type(forget, fields[i], row[i]);
            }
            click(forget, R.id.llhy_forget_pwd_reset_btn);
            assertEquals(row[5], ShadowToast.getTextOfLatestToast());
        }
        // With matching passwords all local checks pass, so the server refuses the code 1 and the
        // stored password stays secret1.
        type(forget, R.id.llhy_resetpwd_again_et, "a1");
        click(forget, R.id.llhy_forget_pwd_reset_btn);
        waitForToast("验证码错误");
        assertEquals("secret1", server.accounts.get("player1").pwd);
        // Closed while the code request is on its way: its answer still shows.
        view(forget, R.id.llhy_forget_pwd_get_code_btn).performClick();
        view(forget, R.id.llhy_close_img).performClick();
        // Runs the pending dismissal now so the dialog is gone before the code answer arrives.
        activity.getFragmentManager().executePendingTransactions();
        waitForToast("验证码已发送，请注意查收");
    }

    @Test
    public void resetPasswordDialogResetsTheNamedAccount() throws Exception {
        account("player1", "secret1");
        launch();
        // Requests a code for player1 directly through LiulianLoginControl with type 3; the empty
        // callback ignores the answer.
        LiulianLoginControl.getInstance().getPhoneCode("13812345678", "player1", "3", new HttpCallBack<String>() {
            @Override
            public void fail(String msg) {
            }

            @Override
            public void success(String result) {
            }
        });
        // The code is looked up under the account name here, not under a phone number.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.codes.containsKey("player1");
            }
        });
        // The dialog is built directly with the account name and the code, skipping the
        // forgotten-password dialog.
        ResetPwdDialog reset = new ResetPwdDialog();
        reset.setuName("player1");
        reset.setCode(server.codes.get("player1"));
        reset.show(activity.getFragmentManager(), "resetpwd");
        DialogFragment shown = dialog("resetpwd");
        // Its local checks run in the same order as the forgotten-password dialog: password,
        // repeat, then match.
        click(shown, R.id.llhy_reset_pwd_confirm);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(shown, R.id.llhy_resetpwd_pwd_et, "newpass1");
        click(shown, R.id.llhy_reset_pwd_confirm);
        assertEquals("请再次输入密码", ShadowToast.getTextOfLatestToast());
        type(shown, R.id.llhy_resetpwd_again_et, "newpass2");
        click(shown, R.id.llhy_reset_pwd_confirm);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(shown, R.id.llhy_resetpwd_again_et, "newpass1");
        click(shown, R.id.llhy_reset_pwd_confirm);
        waitForToast("重置密码成功");
        waitGone("resetpwd");
        assertEquals("newpass1", server.accounts.get("player1").pwd);
        assertNotEquals("secret1", server.accounts.get("player1").pwd);
    }
}
