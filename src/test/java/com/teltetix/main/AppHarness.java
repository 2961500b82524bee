/*
 * Base class for the Robolectric tests. Before each test it resets the static state of the SDK's
 * singleton classes and starts a local platform server; after each test it stops the float view
 * and the server. Subclasses drive the app through launch, the login dialog and the H5 JS bridge.
 * They wait for asynchronous results with waitFor, which the toast, dialog, gone and login helpers
 * all build on. The fragment and web view helpers read the activity field, so it must be set
 * first, either by launch or by the test itself.
 */
package com.teltetix.main;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.LiulianSdk;
import com.game.sdk.center.LiulianLoginControl;
import com.game.sdk.center.LiulianPayControl;
import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.floatview.FloatView;
import com.game.sdk.floatview.FloatViewOntouch;
import com.game.sdk.interfaces.LiulianSdkCallBack;
import com.game.sdk.okhttp.OKHttpUtils;
import com.game.sdk.util.Constants;
import com.game.sdk.util.OaidSdk;
import com.teltetix.mobile.h5.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import stub.Host;
import stub.PlatformServer;

/**
 * Starts the app as Android would, against a fresh platform server stand-in, with the SDK's
 * singletons as a new process has them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    /**
     * Tests add accounts to this server and read the orders, roles and devices it has received.
     */
    protected PlatformServer server;
    /**
     * Null until launch or the test sets it.
     */
    protected H5MainActivity activity;

    @Before
    public void startServer() throws Exception {
        // In each listed class, every non-final static field is set to false, 0 or null, so state
        // from an earlier test does not carry over.
        for (Class<?> type : new Class<?>[]{LiulianSdk.class, LiulianSdkCenter.class, LiulianLoginControl.class,
                LiulianPayControl.class, FloatView.class, FloatViewOntouch.class, OKHttpUtils.class,
                OaidSdk.class}) {
            for (Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Fields named listener are left as they are. Final fields are skipped because
                // reflection cannot set a static final field.
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getName().equals("listener")) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == boolean.class ? false : field.getType() == int.class ? 0 : null);
                }
            }
        }
        // Constants is not in the reset list, so HOTLINE is cleared here by hand.
        Constants.HOTLINE = "";
        server = Host.startServer();
    }

    @After
    public void stopServer() {
        // The float button's timer thread outlives the test and would tell the next test's
        // touch listener that the button is small.
        FloatView.getInstance().onDestroyFloatView();
        server.stop();
    }

    /**
     * Records every result the SDK gives the shell ("onLoginResult -2002", ...) and hands it on.
     */
    protected java.util.List<String> recordResults() throws Exception {
        final java.util.List<String> results = new java.util.ArrayList<>();
        // Replaces LiulianSdkCenter's static mSdkCallBack with a proxy. Each call appends the
        // method name and first argument to the list, then runs on the original callback, so the
        // shell still gets every result. Results from before this call are not recorded.
        final Field field = LiulianSdkCenter.class.getDeclaredField("mSdkCallBack");
        field.setAccessible(true);
        final Object shell = field.get(null);
        field.set(null, java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LiulianSdkCallBack.class}, new java.lang.reflect.InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) throws Throwable {
                        // Only args[0] is kept, so onPayResult(-3002, msg) is recorded as
                        // "onPayResult -3002".
                        results.add(method.getName() + " " + args[0]);
                        return method.invoke(shell, args);
                    }
                }));
        return results;
    }

    /** Job 1's path: the app starts, init answers, the background page finishes. */
    protected H5MainActivity launch() throws Exception {
        activity = Host.launch().get();
        // Init is awaited before the page is reported finished, which is the order LaunchTest
        // follows before the login dialog appears.
        Host.waitForInit();
        Host.pageFinished(activity);
        // Leaves out the permission request that the activity starts with.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    protected static boolean logged(String tag, String text) {
        return Host.logged(tag, text);
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        Host.waitFor(condition);
    }

    protected void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** The dialog fragment with this tag, once it is on screen. */
    protected DialogFragment dialog(final String tag) throws Exception {
        // A match requires the fragment to be resumed and its dialog showing, not just added, so
        // callers can use its views at once. The cast assumes the tag belongs to a DialogFragment.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = activity.getFragmentManager().findFragmentByTag(tag);
                return f != null && f.isResumed() && ((DialogFragment) f).getDialog().isShowing();
            }
        });
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    protected void waitGone(final String tag) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An empty tag works too; these tests find several SDK dialogs under the tag "".
                return activity.getFragmentManager().findFragmentByTag(tag) == null;
            }
        });
    }

    protected static View view(DialogFragment dialog, int id) {
        View view = dialog.getView().findViewById(id);
        assertNotNull(view);
        return view;
    }

    protected static String text(DialogFragment dialog, int id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    protected static void type(DialogFragment dialog, int id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    /**
     * Idling the main looper runs the work the click posted, so its effects are in place when
     * click returns. Work on other threads still needs waitFor.
     */
    protected static void click(DialogFragment dialog, int id) {
        view(dialog, id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private android.webkit.WebView webView() {
        // Searches the view under R.id.webview for a WebView.
        return Host.find(activity.findViewById(R.id.webview), android.webkit.WebView.class, null);
    }

    /** The JS bridge the H5 game calls. */
    protected H5MainActivity.WebViewJsInterface bridge() {
        // TTWAndroidCallBack is the name under which the bridge object is registered on the web
        // view.
        return (H5MainActivity.WebViewJsInterface) shadowOf(webView())
                .getJavascriptInterface("TTWAndroidCallBack");
    }

    protected String gameUrl() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    protected PlatformServer.Account account(String uname, String pwd) {
        PlatformServer.Account account = new PlatformServer.Account();
        // The uid is 20000 plus the number of accounts already stored, so the first is 20000 and
        // the next 20001. Reusing a uname replaces its entry without growing the map, so a later
        // uid can repeat.
        account.uid = String.valueOf(20000 + server.accounts.size());
        account.uname = uname;
        account.pwd = pwd;
        server.accounts.put(uname, account);
        return account;
    }

    protected static void waitForLogin() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LiulianSdkCenter.getInstance().isLogin();
            }
        });
    }

    /** Job 3's path: account login from the login dialog. */
    protected void loginByAccount(String uname, String pwd) throws Exception {
        // Switches to account login first, so the account and password fields are the ones being
        // filled.
        DialogFragment login = dialog("logindialog");
        click(login, com.teltetix.llhylib.R.id.llhy_login_by_account);
        type(login, com.teltetix.llhylib.R.id.llhy_account_login_account, uname);
        type(login, com.teltetix.llhylib.R.id.llhy_account_login_password, pwd);
        click(login, com.teltetix.llhylib.R.id.llhy_login_confirm);
        waitForLogin();
    }
}
