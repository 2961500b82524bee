// Stand-in for the host device's part, under Robolectric (see README).
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.okhttp.OKHttpUtils;
import com.teltetix.main.H5MainActivity;
import com.teltetix.mobile.h5.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

/**
 * The host's part, where Robolectric stands in for the device: starts the platform server
 * stand-in and points the SDK at it, launches the app's activity as Android would, lets the main
 * thread run while answers come in, and reports a page finished as the web view would.
 */
public class Host {

    public static PlatformServer startServer() throws Exception {
        PlatformServer server = new PlatformServer();
        System.setProperty(OKHttpUtils.SERVER_PROPERTY, server.start());
        return server;
    }

    public static ActivityController<H5MainActivity> launch() {
        return Robolectric.buildActivity(H5MainActivity.class).setup();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** The X5 web view wraps a system WebView; its client hears that the page finished. */
    public static void pageFinished(H5MainActivity activity) {
        View x5 = activity.findViewById(R.id.webview);
        android.webkit.WebView inner = find(x5, android.webkit.WebView.class, null);
        shadowOf(inner).getWebViewClient().onPageFinished(inner, shadowOf(inner).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of this type in the tree, showing this text when text is not null. */
    public static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Waits for the init result, which H5MainActivity logs from onInitResult. */
    public static void waitForInit() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return logged("llhy", "game init success");
            }
        });
    }
}
