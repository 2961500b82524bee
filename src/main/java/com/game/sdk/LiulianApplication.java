package com.game.sdk;

import android.app.Application;

import com.game.sdk.sdk.TTSDKReportUtil;

/**
 * The game's Application extends this one, which starts the AppLog reports.
 */
public class LiulianApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        TTSDKReportUtil.getInstance().init(this);
    }
}
