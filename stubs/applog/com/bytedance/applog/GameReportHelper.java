// Stand-in for the AppLog analytics library, which no registry serves (see README).
package com.bytedance.applog;

import android.util.Log;

/**
 * Stand-in for AppLog's game events: each event is logged (tag "AppLog") and sent nowhere.
 */
public class GameReportHelper {

    public static void onEventRegister(String method, boolean success) {
        Log.i(AppLog.TAG, "register " + method + " " + success);
    }

    public static void onEventLogin(String method, boolean success) {
        Log.i(AppLog.TAG, "login " + method + " " + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        Log.i(AppLog.TAG, "purchase " + type + " " + name + " " + id + " x" + num + " " + channel
                + " " + currency + amount + " " + success);
    }

    public static void onEventCreateGameRole(String roleId) {
        Log.i(AppLog.TAG, "create_gamerole " + roleId);
    }

    public static void onEventUpdateLevel(int level) {
        Log.i(AppLog.TAG, "update_level " + level);
    }
}
