/*
 * Exercises the draggable float button and the screens it opens after login: user center, account
 * page with phone binding and password change, gift center, customer service and real-name
 * verification. loggedIn creates a stub-server account, launches the app and logs in; tests then
 * reach dialogs through openFromCenter and check both the UI and the account record on the server.
 * Float-button helpers read the FloatView singleton's window layout params for position and the
 * background drawable's resource id for its docked or shrunk state. Each touch drains the main
 * looper so posted work runs before the next assertion.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.center.LiulianLoginControl;
import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.floatview.FloatView;
import com.game.sdk.interfaces.LiulianFcmListener;
import com.teltetix.llhylib.R;
import com.teltetix.main.AppHarness;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.PlatformServer;

/** The float button, the user center and real-name verification. */
public class UserCenterTest extends AppHarness {

    /**
     * The server-side record for the logged-in account; tests read its uid, phone, pwd and fcm to
     * confirm that changes reached the server.
     */
    private PlatformServer.Account player;

    /**
     * The login dialog must be gone before tests touch the float button or the center.
     */
    private void loggedIn() throws Exception {
        player = account("player1", "secret1");
        launch();
        loginByAccount("player1", "secret1");
        waitGone("logindialog");
    }

    private View floatButton() {
        // The float window's image view, which receives touches and clicks.
        return FloatView.getInstance().getContentView().findViewById(R.id.llhy_img_floatwindows);
    }

    private int backgroundRes() {
        // The resource id that the background drawable was created from tells which logo state the
        // button shows.
        return shadowOf(floatButton().getBackground()).getCreatedFromResId();
    }

    /**
     * Down time and event time are both now; idling the main looper runs any handlers the touch
     * posted before the caller asserts.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        floatButton().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private WindowManager.LayoutParams popup() {
        // The root view's layout params are the window params, whose x and y place the float
        // window on screen.
        return (WindowManager.LayoutParams) FloatView.getInstance().getContentView().getRootView().getLayoutParams();
    }

    private int popupX() {
        return popup().x;
    }

    /**
     * Besides waiting for the drawable, requires that more than 2500 ms passed, so the shrink
     * happens after a delay rather than on release.
     */
    private void waitForBackground(final int res) throws Exception {
        long start = System.currentTimeMillis();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backgroundRes() == res;
            }
        });
        assertTrue(System.currentTimeMillis() - start > 2500);
    }

    @Test
    public void floatButtonDocksShrinksRestoresAndOpensTheUserCenter() throws Exception {
        loggedIn();
        assertEquals(R.drawable.llhy_float_logo, backgroundRes());
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int buttonWidth = FloatView.getInstance().getContentView().getWidth();
        int y = popup().y;
        // The first drag starts from the button's own place.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // From down at (10, 10) to move at (width - 10, 60) the offset is (width - 20, 50);
        // starting from x = 0 the window lands at width - 20 and 50 below its starting y.
        touch(MotionEvent.ACTION_MOVE, width - 10, 60);
        assertEquals(width - 20, popupX());
        assertEquals(y + 50, popup().y);
        touch(MotionEvent.ACTION_UP, width - 10, 60);
        // On release the window snaps to the right edge at width - buttonWidth.
        assertEquals(width - buttonWidth, popupX());
        waitForBackground(R.drawable.llhy_float_logo_small_right);
        // A tap on the shrunk button restores the full logo.
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        touch(MotionEvent.ACTION_UP, 5, 5);
        assertEquals(R.drawable.llhy_float_logo, backgroundRes());

        // Docked right, the next drag starts from the docked x.
        touch(MotionEvent.ACTION_DOWN, 20, 10);
        // Offset from down at x = 20 to x = 50 - width is 30 - width; added to the docked x of
        // width - buttonWidth this gives 30 - buttonWidth.
        touch(MotionEvent.ACTION_MOVE, 50 - width, 10);
        assertEquals(30 - buttonWidth, popupX());
        touch(MotionEvent.ACTION_UP, 50 - width, 10);
        // Released near the left edge, the window snaps to x = 0.
        assertEquals(0, popupX());
        waitForBackground(R.drawable.llhy_float_logo_small_left);
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        touch(MotionEvent.ACTION_UP, 5, 5);
        assertEquals(R.drawable.llhy_float_logo, backgroundRes());
        // A drag straight up is no tap.
        touch(MotionEvent.ACTION_DOWN, 20, 55);
        // The pointer moves 60 pixels, from y = 55 to y = -5.
        touch(MotionEvent.ACTION_MOVE, 20, -5);
        touch(MotionEvent.ACTION_UP, 20, -5);
        // After that drag the user center must not have opened; performClick below opens it
        // directly.
        assertNull(activity.getFragmentManager().findFragmentByTag("userCenterDialog"));
        floatButton().performClick();
        DialogFragment center = dialog("userCenterDialog");
        // The center shows the account name, the server-assigned uid and the SDK version.
        assertEquals("player1", ((TextView) view(center, R.id.llhy_center_useraccount_tv)).getText().toString());
        assertEquals(player.uid, ((TextView) view(center, R.id.llhy_center_userid_tv)).getText().toString());
        assertEquals("1.0.0", ((TextView) view(center, R.id.llhy_center_version_tv)).getText().toString());
    }

    /**
     * Each call reopens the center from the float button, taps one row and returns the dialog
     * opened under the given tag.
     */
    private DialogFragment openFromCenter(int row, String tag) throws Exception {
        floatButton().performClick();
        click(dialog("userCenterDialog"), row);
        return dialog(tag);
    }

    @Test
    public void accountPageBindsAPhoneThenChangesThePassword() throws Exception {
        loggedIn();
        DialogFragment account = openFromCenter(R.id.llhy_center_user_ly, "useraccountdilog");
        // Changing the password is refused with a toast while no phone is bound.
        click(account, R.id.llhy_change_pwd);
        assertEquals("修改密码，请先绑定手机", ShadowToast.getTextOfLatestToast());

        click(account, R.id.llhy_binding_phone);
        DialogFragment bind = dialog("bingdingphone");
        // A ten-digit number is rejected before any code request; the eleven-digit one passes this
        // check.
        type(bind, R.id.llhy_binding_phone_number_et, "1391234567");
        click(bind, R.id.llhy_binding_get_code_btn);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.llhy_binding_phone_number_et, "13912345678");
        // Confirming with no SMS code entered gives its own toast.
        click(bind, R.id.llhy_binding_confirm_btn);
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
        click(bind, R.id.llhy_binding_get_code_btn);
        waitForToast("验证码已发送，请注意查收");
        // After a code is sent, the get-code button stays disabled.
        assertFalse(view(bind, R.id.llhy_binding_get_code_btn).isEnabled());
        // The code is read from the stub server's map keyed by phone number.
        type(bind, R.id.llhy_binding_phone_code_et, server.codes.get("13912345678"));
        click(bind, R.id.llhy_binding_confirm_btn);
        waitForToast("绑定手机成功");
        waitGone("bingdingphone");
        assertEquals("13912345678", player.phone);
        click(account, R.id.llhy_close_img);
        waitGone("useraccountdilog");
        account = openFromCenter(R.id.llhy_center_user_ly, "useraccountdilog");
        // Reopened, the page masks the bound number, keeping its first three and last four digits:
        // 13912345678 shows as 139****5678.
        assertEquals("绑定手机\t\t139****5678", text(account, R.id.llhy_binding_phone));

        click(account, R.id.llhy_change_pwd);
        DialogFragment change = dialog("changepwd");
        // Each row holds old, new and repeated password plus the expected toast; the checks run in
        // that order, so the first empty field decides the message and only a full set of fields
        // reaches the mismatch check.
        String[][] refused = {{"", "", "", "请输入旧密码"}, {"x", "", "", "请输入新密码"}, {"x", "newpass1", "", "请再次输入新密码"},
                {"x", "newpass1", "newpass2", "您输入的新密码不一致"}};
        for (String[] row : refused) {
            type(change, R.id.llhy_change_oldpwd_et, row[0]);
            type(change, R.id.llhy_changepwd_newpwd_et, row[1]);
            type(change, R.id.llhy_changepwd_again_et, row[2]);
            click(change, R.id.llhy_changepwd_confirm);
            assertEquals(row[3], ShadowToast.getTextOfLatestToast());
        }
        // After the loop the fields hold x, newpass1 and newpass2; fixing the repeat lets the
        // request reach the server, which rejects the old password x.
        type(change, R.id.llhy_changepwd_again_et, "newpass1");
        click(change, R.id.llhy_changepwd_confirm);
        waitForToast("旧密码错误");
        type(change, R.id.llhy_change_oldpwd_et, "secret1");
        click(change, R.id.llhy_changepwd_confirm);
        waitForToast("修改密码成功");
        waitGone("changepwd");
        assertEquals("newpass1", player.pwd);
        // The saved history entry for player1 must also hold the new password.
        assertEquals("newpass1", activity.getSharedPreferences(LiulianLoginControl.HISTORY_ACCOUNT_FILE, 0).getString("player1", ""));
    }

    @Test
    public void giftCenterClaimsACodeAndCopiesIt() throws Exception {
        loggedIn();
        final DialogFragment gifts = openFromCenter(R.id.llhy_center_gift_ly, "giftcenterdialog");
        final ListView list = (ListView) view(gifts, R.id.llhy_gift_center_lv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The gift list loads in the background; the test waits until the adapter holds
                // both gifts.
                return list.getAdapter().getCount() == 2;
            }
        });
        assertEquals(View.GONE, view(gifts, R.id.llhy_gift_center_pro).getVisibility());
        ListAdapter adapter = list.getAdapter();
        // A null convertView makes the adapter build a fresh row.
        View claim = adapter.getView(0, null, list);
        TextView claimButton = claim.findViewById(R.id.llhy_gift_center_item_btn);
        assertEquals("领  取", claimButton.getText().toString());
        claimButton.performClick();
        DialogFragment code = dialog("giftCodeDialog");
        String claimed = text(code, R.id.llhy_gift_code_tv);
        // The first gift's code starts with LLHY1-, the second's with LLHY2-.
        assertTrue(claimed.startsWith("LLHY1-"));
        // Rebinding position 0 into the same row view shows the claimed state on the button the
        // test still holds.
        adapter.getView(0, claim, list);
        assertEquals("兑换码", claimButton.getText().toString());
        // The copy button puts the code on the clipboard, shows a toast and closes the code
        // dialog.
        click(code, R.id.llhy_gift_code_btn);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(claimed, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制礼包码成功！", ShadowToast.getTextOfLatestToast());
        waitGone("giftCodeDialog");

        adapter.getView(1, null, list).findViewById(R.id.llhy_gift_center_item_btn).performClick();
        assertTrue(text(dialog("giftCodeDialog"), R.id.llhy_gift_code_tv).startsWith("LLHY2-"));
    }

    @Test
    public void aFailedGiftListShowsTheEmptyImage() throws Exception {
        loggedIn();
        // With the server's accounts cleared, the gift request fails and the empty-list image
        // shows once the progress view is hidden.
        server.accounts.clear();
        final DialogFragment gifts = openFromCenter(R.id.llhy_center_gift_ly, "giftcenterdialog");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view(gifts, R.id.llhy_gift_center_pro).getVisibility() == View.GONE;
            }
        });
        assertEquals(View.VISIBLE, view(gifts, R.id.llhy_gift_center_nothing).getVisibility());
    }

    @Test
    public void customerServiceShowsTheServerContacts() throws Exception {
        loggedIn();
        final DialogFragment service = openFromCenter(R.id.llhy_center_service_ly, "customerdialog");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view(service, R.id.llhy_customer_ly).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, view(service, R.id.llhy_customer_no_ly).getVisibility());
        assertEquals("客服QQ：800123456", text(service, R.id.llhy_tv_add_qq));
        // Tapping the QQ line copies only the number, without its label.
        click(service, R.id.llhy_tv_add_qq);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800123456", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The phone line starts a dial intent with a tel: URI.
        click(service, R.id.llhy_tv_call_phone);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
        click(service, R.id.llhy_tv_add_qq_group);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("uin=123456789&key=1&card_type=group"));
        click(service, R.id.llhy_close_img);
        waitGone("customerdialog");

        // Dropping the first two contacts leaves a list for which the QQ line is hidden and the
        // group line stays visible.
        server.customers.remove(0);
        server.customers.remove(0);
        final DialogFragment groupOnly = openFromCenter(R.id.llhy_center_service_ly, "customerdialog");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view(groupOnly, R.id.llhy_customer_ly).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, view(groupOnly, R.id.llhy_tv_add_qq).getVisibility());
        assertEquals(View.VISIBLE, view(groupOnly, R.id.llhy_tv_add_qq_group).getVisibility());
        click(groupOnly, R.id.llhy_close_img);
        waitGone("customerdialog");

        // An empty contact list shows the no-contacts layout in place of the contacts.
        server.customers.clear();
        final DialogFragment none = openFromCenter(R.id.llhy_center_service_ly, "customerdialog");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view(none, R.id.llhy_customer_no_ly).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, view(none, R.id.llhy_customer_ly).getVisibility());
        click(none, R.id.llhy_close_img);
        waitGone("customerdialog");

        // A null contact list gives the same no-contacts layout.
        server.customers = null;
        final DialogFragment noList = openFromCenter(R.id.llhy_center_service_ly, "customerdialog");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view(noList, R.id.llhy_customer_no_ly).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void realNameTipAfterLoginLeadsToTheForm() throws Exception {
        // With both real-name flags set, login ends with a tip dialog, found under an empty tag,
        // that leads to the form.
        server.loginFcm = 1;
        server.payFcm = 1;
        loggedIn();
        DialogFragment tip = dialog("");
        click(tip, R.id.llhy_common_tip_right_btn);
        DialogFragment form = dialog("userfcmdialog");
        type(form, R.id.llhy_et_fcm_name, "张三");
        click(form, R.id.llhy_fcm_confirm);
        // Only the name was entered, so the form refuses before any request.
        assertEquals("姓名或身份证id不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.llhy_et_fcm_number, "110101199001011234");
        click(form, R.id.llhy_fcm_confirm);
        waitForToast("实名认证成功");
        waitGone("userfcmdialog");
        // Success updates both the server's account record and the SDK's own login info.
        assertEquals("1", player.fcm);
        assertEquals("1", LiulianSdkCenter.getInstance().getLoginInfo().getFcm());
        // Once verified, pay reaches the pay dialog.
        LiulianSdk.getInstance().pay(activity, new com.game.sdk.entity.LiulianPayInfo());
        dialog("paydialog");
    }

    @Test
    public void userFcmAnswersTheListener() throws Exception {
        loggedIn();
        final List<String> answers = new ArrayList<>();
        LiulianFcmListener listener = new LiulianFcmListener() {
            @Override
            public void authentication(int code, String msg) {
                answers.add(code + " " + msg);
            }
        };
        // userFcm reports through the listener: code 1 with the success text after the form is
        // sent.
        LiulianSdkCenter.getInstance().userFcm(activity, listener);
        DialogFragment form = dialog("userfcmdialog");
        type(form, R.id.llhy_et_fcm_name, "张三");
        type(form, R.id.llhy_et_fcm_number, "110101199001011234");
        click(form, R.id.llhy_fcm_confirm);
        waitGone("userfcmdialog");
        assertEquals("1 实名认证成功", answers.get(0));
        // A second call for an already verified user answers at once with code 1 and a different
        // message, without showing the form.
        LiulianSdkCenter.getInstance().userFcm(activity, listener);
        assertEquals("1 你已经实名认证", answers.get(1));
    }
}
