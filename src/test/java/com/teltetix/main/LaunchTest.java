/*
 * Follows app start without the harness's launch helper. The Application has inited the reports,
 * the activity shows the background image and loads the background page, and after init the agent
 * and site IDs come from llhyConfig.ini, before the login dialog opens. A second test checks what
 * init answers when the server is down.
 */
package com.teltetix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.game.sdk.LiulianSdk;
import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.entity.LiuLianUser;
import com.game.sdk.interfaces.LiulianSdkCallBack;
import com.game.sdk.sdk.TTSDKReportUtil;
import com.teltetix.mobile.h5.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class LaunchTest extends AppHarness {

    @Test
    public void launchShowsBackgroundInitsAndOpensLogin() throws Exception {
        activity = stub.Host.launch().get();
        // The Application inited the reports: they now reach AppLog.
        TTSDKReportUtil.getInstance().loginReport("launch");
        assertTrue(logged("AppLog", "login launch true"));
        ImageView background = activity.findViewById(R.id.background);
        assertEquals(View.VISIBLE, background.getVisibility());
        assertNotNull(background.getDrawable());
        assertEquals("file:///android_asset/background.html", gameUrl());
        stub.Host.waitForInit();
        // llhyConfig.ini "100-1000" ends with a newline, as text files do.
        assertEquals(1000, LiulianSdkCenter.getInstance().getmPlatFormInfo().getSite_Id());
        // From "100-1000", the part before the dash becomes the agent ID and the part after it the
        // site ID.
        assertEquals(100, LiulianSdkCenter.getInstance().getmPlatFormInfo().getAgentId());
        stub.Host.pageFinished(activity);
        dialog("logindialog");
    }

    @Test
    public void initReportsSuccessWhenTheUpdateCheckFails() throws Exception {
        // Stopping the server first makes every request of this launch fail, the update check
        // among them.
        server.stop();
        activity = stub.Host.launch().get();
        final List<Integer> results = new ArrayList<>();
        // A callback of its own collects the init result; only onInitResult is used here.
        LiulianSdk.getInstance().init(activity, new LiulianSdkCallBack() {
            @Override
            public void onInitResult(int result) {
                results.add(result);
            }

            @Override
            public void onLoginResult(int state, LiuLianUser user) {
            }

            @Override
            public void onLogoutResult(int code) {
            }

            @Override
            public void onPayResult(int state, String msg) {
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !results.isEmpty();
            }
        });
        // 1001 is expected even though no request could succeed.
        assertEquals(1001, (int) results.get(0));
    }
}
