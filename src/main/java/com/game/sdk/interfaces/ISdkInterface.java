/*
 * Declares what the SDK core must provide: the game-facing actions, each taking the calling
 * Activity, and one hook per Activity lifecycle step. It adds new-intent, activity-result and
 * permission-result hooks that mirror the Activity methods of the same purpose.
 */
package com.game.sdk.interfaces;

import android.app.Activity;
import android.content.Intent;

import com.game.sdk.entity.LiulianPayInfo;
import com.game.sdk.entity.LiulianRoleInfo;

/**
 * SDK entry points, implemented by LiulianSdkCenter.
 */
public interface ISdkInterface {

    /**
     * The only method here that receives the game's result callback.
     */
    void sdkInit(Activity ctx, LiulianSdkCallBack callBack);

    void sdkLogin(Activity ctx);

    void sdkPay(Activity ctx, LiulianPayInfo payInfo);

    void sdkLogout(Activity ctx);

    void sdkExit(Activity ctx, LiulianExitListener e);

    void sdkSubmitRole(Activity ctx, LiulianRoleInfo rolInfo);

    void sdkOnCreate(Activity ctx);

    void sdkOnResume(Activity ctx);

    void sdkOnStart(Activity ctx);

    void sdkOnPause(Activity ctx);

    void sdkOnStop(Activity ctx);

    void sdkOnRestart(Activity ctx);

    void sdkOnDestroy(Activity ctx);

    void sdkOnNewIntent(Activity ctx, Intent data);

    void sdkOnActivityResult(Activity ctx, int requestCode, int resultCode, Intent data);

    void sdkOnRequestPermissionsResult(Activity ctx, int requestCode, String[] permissions, int[] grantResults);
}
