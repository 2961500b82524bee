/*
 * Forwards the game's calls, with their arguments unchanged, to the LiulianSdkCenter singleton, so
 * the game talks to one object while the center holds the flow logic. Every public method except
 * getInstance, printSdkVersion and the two orientation accessors is such a one-line forward. That
 * includes the Activity lifecycle, new-intent, activity-result and permission-result hooks, which
 * the game has to call from its own Activity callbacks for the center to see them. The screen
 * orientation is the only state kept here, and it is only handed back through
 * getScreenOrientation.
 */
package com.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.entity.LiulianPayInfo;
import com.game.sdk.entity.LiulianRoleInfo;
import com.game.sdk.interfaces.LiulianExitListener;
import com.game.sdk.interfaces.LiulianSdkCallBack;
import com.game.sdk.util.Constants;

/**
 * The SDK's facade for the game: each call goes to LiulianSdkCenter.
 */
public class LiulianSdk {

    /**
     * Log tag used only by printSdkVersion.
     */
    private static final String TAG = "llhy--liuliansdk";
    private static LiulianSdk instance;
    /**
     * 0 landscape, 1 portrait, as SystemUtil.getScreenOrivation reports it.
     */
    private int mScreenOrientation = -1;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static LiulianSdk getInstance() {
        if (instance == null) {
            instance = new LiulianSdk();
        }
        return instance;
    }

    public void printSdkVersion() {
        Log.i(TAG, "sdk version:" + Constants.SdkVersion);
    }

    /**
     * Stores the value without checking it; until this is called, getScreenOrientation returns -1,
     * which is neither 0 nor 1.
     */
    public void setScreenOrientation(int orientation) {
        mScreenOrientation = orientation;
    }

    public int getScreenOrientation() {
        return mScreenOrientation;
    }

    /**
     * Hands the game's callback to the center, which reports init, login, pay and logout results
     * through it.
     */
    public void init(Activity activity, LiulianSdkCallBack callBack) {
        LiulianSdkCenter.getInstance().sdkInit(activity, callBack);
    }

    public void login(Activity activity) {
        LiulianSdkCenter.getInstance().sdkLogin(activity);
    }

    public void logout(Activity activity) {
        LiulianSdkCenter.getInstance().sdkLogout(activity);
    }

    public void pay(Activity activity, LiulianPayInfo payInfo) {
        LiulianSdkCenter.getInstance().sdkPay(activity, payInfo);
    }

    public void submitRoleInfo(Activity activity, LiulianRoleInfo roleInfo) {
        LiulianSdkCenter.getInstance().sdkSubmitRole(activity, roleInfo);
    }

    public void exit(Activity activity, LiulianExitListener listener) {
        LiulianSdkCenter.getInstance().sdkExit(activity, listener);
    }

    public void onCreate(Activity activity) {
        LiulianSdkCenter.getInstance().sdkOnCreate(activity);
    }

    public void onStart(Activity activity) {
        LiulianSdkCenter.getInstance().sdkOnStart(activity);
    }

    public void onResume(Activity activity) {
        LiulianSdkCenter.getInstance().sdkOnResume(activity);
    }

    public void onPause(Activity activity) {
        LiulianSdkCenter.getInstance().sdkOnPause(activity);
    }

    public void onStop(Activity activity) {
        LiulianSdkCenter.getInstance().sdkOnStop(activity);
    }

    public void onRestart(Activity activity) {
        LiulianSdkCenter.getInstance().sdkOnRestart(activity);
    }

    public void onDestroy(Activity activity) {
        LiulianSdkCenter.getInstance().sdkOnDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        LiulianSdkCenter.getInstance().sdkOnNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LiulianSdkCenter.getInstance().sdkOnActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LiulianSdkCenter.getInstance().sdkOnRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
