// The app's start under Robolectric, its host here (see README).
package stub;

import com.game.sdk.center.LiulianLoginControl;
import com.teltetix.main.H5MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Starts the app under Robolectric as Android would (the manifest's Application, then the
 * launcher activity), with the platform server stand-in, and ends once the SDK's login dialog is
 * on screen. Run by the README's start command with the SDK's log on the console.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        PlatformServer server = Host.startServer();
        System.out.println("[start] platform server stand-in at " + server.url());
        final H5MainActivity activity = Host.launch().get();
        Host.waitForInit();
        Host.pageFinished(activity);
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LiulianLoginControl.getInstance().createLoginDialog(activity).isResumed();
            }
        });
        System.out.println("[start] the login dialog is on screen");
        server.stop();
    }
}
