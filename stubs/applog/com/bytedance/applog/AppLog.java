// Stand-in for the AppLog analytics library, which no registry serves (see README).
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the AppLog analytics service, which is not served to this build: it keeps the
 * user id and logs every call it is given (tag "AppLog"), and sends nothing anywhere.
 */
public class AppLog {

    static final String TAG = "AppLog";
    private static String sUserUniqueId;

    public static void setEnableLog(boolean enable) {
        Log.i(TAG, "setEnableLog " + enable);
    }

    public static void init(Context context, InitConfig config) {
        Log.i(TAG, "init " + config);
    }

    public static void setHeaderInfo(Map<String, Object> header) {
        Log.i(TAG, "setHeaderInfo " + header);
    }

    public static String getUserUniqueID() {
        return sUserUniqueId;
    }

    public static void setUserUniqueID(String id) {
        sUserUniqueId = id;
        Log.i(TAG, "setUserUniqueID " + id);
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.i(TAG, "onEventV3 " + event + " " + params);
    }

    public static void setOaidObserver(IOaidObserver observer) {
        Log.i(TAG, "setOaidObserver " + observer);
    }
}
