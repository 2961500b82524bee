/*
 * Checks that TTSDKReportUtil passes register, login, role, custom-event, user-id and OAID calls
 * on to AppLog once init has read the app ID from the manifest meta-data. It also checks that
 * nothing reaches AppLog when that ID is missing. Results are read from the Robolectric log under
 * the AppLog tag through the harness's logged helper.
 */
package com.game.sdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.bytedance.applog.AppLog;
import com.teltetix.main.AppHarness;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class TTSDKReportUtilTest extends AppHarness {

    @Test
    public void eventsReachAppLogOnceItIsInited() {
        // LiulianApplication inited the reports with the manifest's LLHY_TT_ID and LLHY_TT_NAME.
        TTSDKReportUtil reports = TTSDKReportUtil.getInstance();
        reports.init(RuntimeEnvironment.getApplication());
        assertTrue(logged("AppLog", "init InitConfig{appId=164220, channel=llhy_h5"));
        reports.registReport("account");
        reports.loginReport("loginbyaccount");
        // Role types 1 and 2 show up as create_gamerole and update_level. The type 3 call with
        // level 13 must leave no update_level line, as asserted below.
        reports.roleReport("roleA", 1, 0);
        reports.roleReport("roleA", 2, 12);
        reports.roleReport("roleA", 3, 13);
        TTSDKReportUtil.customEventReport();
        reports.setUserUniqueID("u-1");
        reports.setOaid();
        assertTrue(logged("AppLog", "register account true"));
        assertTrue(logged("AppLog", "login loginbyaccount true"));
        assertTrue(logged("AppLog", "create_gamerole roleA"));
        assertTrue(logged("AppLog", "update_level 12"));
        assertFalse(logged("AppLog", "update_level 13"));
        assertTrue(logged("AppLog", "onEventV3 custom_event"));
        assertEquals("u-1", AppLog.getUserUniqueID());
        assertTrue(logged("AppLog", "setOaidObserver"));
    }

    @Test
    public void withoutAnIdNothingIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The installed package's meta-data is edited in place so that init finds no LLHY_TT_ID.
        // The finally block puts the original value back whatever happens in between.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        int id = metaData.getInt("LLHY_TT_ID");
        metaData.remove("LLHY_TT_ID");
        try {
            TTSDKReportUtil reports = TTSDKReportUtil.getInstance();
            reports.init(app);
            // Clearing the log after init leaves only what the report calls write, so an empty
            // AppLog tag means they reported nothing.
            ShadowLog.clear();
            reports.registReport("account");
            reports.loginReport("loginbyaccount");
            reports.setUserUniqueID("u-2");
            assertTrue(ShadowLog.getLogsForTag("AppLog").isEmpty());
        } finally {
            metaData.putInt("LLHY_TT_ID", id);
        }
    }
}
