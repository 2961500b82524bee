/*
 * Drives pay from the H5 bridge through to the shell callback. A logged-in player calls pay, the
 * server takes an order, and the pay dialog shows it. Confirming opens LiulianWebPayActivity with
 * the order's pay URL, and the result arrives when that screen comes back to the foreground. Other
 * tests cover one order at a time, the prompt for a missing pay app, a refused order, a price that
 * is not a number, and the real-name check the server can demand.
 */
package com.teltetix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.activity.LiulianWebPayActivity;
import com.game.sdk.center.LiulianSdkCenter;
import com.teltetix.llhylib.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import stub.PlatformServer;

public class PayTest extends AppHarness {

    private List<String> results;

    /**
     * Recording starts after login, so the list holds only results from the pay steps.
     */
    private void loggedIn() throws Exception {
        account("payer", "secret1");
        launch();
        loginByAccount("payer", "secret1");
        results = recordResults();
    }

    private void jsPay(String price) {
        // Only the price varies between calls; the order's money and the dialog's price both show
        // it.
        bridge().pay("1", "60", "ext-9", price, "p100", "金币礼包", "60金币", "r1", "5", "roleA", "s1", "一区", "0");
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Adding the package to the shadow package manager makes it count as installed.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private void waitForResult(final String result) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.contains(result);
            }
        });
    }

    @Test
    public void payFromTheGameOpensTheWebPayScreenAndReportsTheResult() throws Exception {
        loggedIn();
        jsPay("6");
        DialogFragment pay = dialog("paydialog");
        // Only one order exists at this point.
        PlatformServer.Order order = server.orders.values().iterator().next();
        assertEquals("6", order.money);
        assertEquals("6", ((TextView) view(pay, R.id.llhy_pay_price)).getText().toString());
        assertEquals("金币礼包", ((TextView) view(pay, R.id.llhy_pay_productdesc)).getText().toString());
        assertEquals("400-800-1234", ((TextView) view(pay, R.id.llhy_pay_customer_phone)).getText().toString());
        assertEquals(View.VISIBLE, view(pay, R.id.llhy_pay_wx_sel).getVisibility());
        assertEquals(View.INVISIBLE, view(pay, R.id.llhy_pay_zfb_sel).getVisibility());

        install("com.tencent.mm");
        click(pay, R.id.llhy_pay_confirm);
        waitGone("paydialog");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiulianWebPayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("wx", intent.getStringExtra("payType"));
        assertEquals(order.orderId, intent.getStringExtra("orderId"));
        // The pay URL is the server's pay page with the order ID and, for the wx choice, payType
        // WXPAY-APP.
        assertEquals(server.url() + "/paycenter/pay/page?orderId=" + order.orderId + "&payType=WXPAY-APP",
                intent.getStringExtra("payUrl"));

        ActivityController<LiulianWebPayActivity> web = Robolectric.buildActivity(LiulianWebPayActivity.class, intent).setup();
        assertEquals(intent.getStringExtra("payUrl"),
                shadowOf(stub.Host.find(web.get().getWindow().getDecorView(), android.webkit.WebView.class, null)).getLastLoadedUrl());
        // Leaving the web pay screen and returning brings the pay result. The unpaid first order
        // gives -3002, and the screen finishes.
        web.pause().stop().restart();
        waitForResult("onPayResult -3002");
        assertTrue(web.get().isFinishing());

        jsPay("6");
        dialog("paydialog");
        // The second order taken by the server; marking it paid before returning turns the result
        // into 3001.
        PlatformServer.Order second = (PlatformServer.Order) server.orders.values().toArray()[1];
        second.paid = true;
        click(dialog("paydialog"), R.id.llhy_pay_confirm);
        waitGone("paydialog");
        Robolectric.buildActivity(LiulianWebPayActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup().pause().stop().restart();
        waitForResult("onPayResult 3001");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The purchase report reaches AppLog after the paid result, with this order's
                // product and price 6.
                return logged("AppLog", "purchase 金币礼包 金币礼包 p100 x1 demo ￥6 true");
            }
        });
    }

    @Test
    public void oneOrderAtATimeAndAMissingAppIsOffered() throws Exception {
        loggedIn();
        jsPay("6");
        DialogFragment pay = dialog("paydialog");
        // A second pay while the first order's dialog is open makes no new order; it only shows
        // the repeat-order toast.
        jsPay("6");
        // Idling lets the posted toast appear before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("正在下单，请勿重复操作！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.orders.size());

        // Choosing zfb moves the selection mark from wx to zfb.
        click(pay, R.id.llhy_pay_zfb);
        assertEquals(View.INVISIBLE, view(pay, R.id.llhy_pay_wx_sel).getVisibility());
        assertEquals(View.VISIBLE, view(pay, R.id.llhy_pay_zfb_sel).getVisibility());
        click(pay, R.id.llhy_pay_confirm);
        // No zfb client is installed here, so confirming shows the install prompt instead of the
        // web pay screen.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("未检测到支付宝客户端，请安装后重试", shadowOf(prompt).getMessage().toString());
        // The positive button starts one view intent for the download page and nothing else.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("https://d.alipay.com/", shadowOf(activity).getNextStartedActivity().getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Closing the pay dialog frees the next order, so the next pay call makes a second order
        // on the server.
        click(pay, R.id.llhy_close_img);
        waitGone("paydialog");
        jsPay("6");
        dialog("paydialog");
        assertEquals(2, server.orders.size());
    }

    @Test
    public void aRefusedOrderReportsFailureAndFreesTheNextOrder() throws Exception {
        loggedIn();
        // With a token the server does not match, the order is refused. The shell gets -3003 and a
        // toast appears.
        server.accounts.get("payer").token = "expired";
        jsPay("6");
        waitForResult("onPayResult -3003");
        assertTrue(ShadowToast.showedToast("下单失败"));
        // Restoring the real token shows that the failure left no order in progress: the next pay
        // opens the dialog.
        server.accounts.get("payer").token = LiulianSdkCenter.getInstance().getLoginInfo().getToken();
        jsPay("6");
        dialog("paydialog");
    }

    @Test
    public void badNumbersFromTheGameMakeNoOrder() throws Exception {
        loggedIn();
        // Between the two idles, the sleep gives any background request time to arrive before the
        // checks that no order and no dialog exist.
        jsPay("abc");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(server.orders.isEmpty());
        assertNull(activity.getFragmentManager().findFragmentByTag("paydialog"));
    }

    @Test
    public void payWaitsForRealNameWhenTheServerAsksForIt() throws Exception {
        // payFcm 1 makes the server demand real-name verification before pay. The tip dialog
        // appears under the tag "" and no order is made.
        server.payFcm = 1;
        loggedIn();
        jsPay("6");
        DialogFragment tip = dialog("");
        assertEquals("立即认证", ((TextView) view(tip, R.id.llhy_common_tip_right_btn)).getText().toString());
        assertTrue(server.orders.isEmpty());
    }
}
