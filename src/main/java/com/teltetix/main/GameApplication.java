/*
 * Application entry point that runs the LiulianApplication setup and then starts the X5 web engine
 * from the QbSdk library. The engine is used by the game's WebView. The callback handed to
 * initX5Environment only logs whether view initialisation succeeded.
 */
package com.teltetix.main;

import android.content.Context;
import android.util.Log;

import com.game.sdk.LiulianApplication;
import com.tencent.smtt.sdk.QbSdk;

public class GameApplication extends LiulianApplication{

    @Override
    public void onCreate() {
        // The parent setup runs first, before the X5 engine starts.
        super.onCreate();
        init_TengXun_x5();
    }

    private void init_TengXun_x5() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean success) {
                // x5內核初始化完成回调
                Log.d("llhy", " onViewInitFinished is " + success);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
