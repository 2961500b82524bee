/*
 * Grab-bag helpers for the SDK's UI and login code. They check a runtime permission, fetch the
 * hotline, build a DeviceParameter snapshot from SystemUtil and OaidSdk, and read screen size.
 * They also save screenshots and read or write values in the SDK's shared-preferences file. For a
 * screenshot, takeScreenShot resolves a timestamped file under an app-named directory, lets Falcon
 * write the image, and then asks the media scanner to index the file. All four preference helpers
 * share the LiulianLoginControl.LLHY_SP_FILE file in private mode.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.game.sdk.center.LiulianLoginControl;
import com.game.sdk.entity.DeviceParameter;
import com.jraska.falcon.Falcon;
import com.game.sdk.util.common.SystemUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LiulianUtil {

    /**
     * 检测权限是否已经获取
     *
     * @param permission 要检测的权限
     * @return true表示已经获取权限，false表示未获取权限
     */
    public static boolean checkSelfPermission(Activity activity, String permission) {
        // The check runs against the application context and returns true only for
        // PERMISSION_GRANTED.
        if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), permission)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    //获取客服电话
    public static String getPayCustomerPhone(Context context){
        // The context is not used; the value is the current Constants.HOTLINE, which is "" until
        // assigned.
        return Constants.HOTLINE ;
    }


    /**
     * Each field is read fresh on every call, so the snapshot reflects the device at that moment.
     * The network type and SDK version are turned into strings with + "", and the uid is always
     * "0" here.
     */
    public static DeviceParameter getDeviceInfo(Context context) {
        DeviceParameter deviceParameter = new DeviceParameter();

        deviceParameter.setImei(SystemUtil.getImei(context));
        deviceParameter.setUuid(SystemUtil.getDeviceParams(context));
        deviceParameter.setModel(SystemUtil.getSystemModel());
        deviceParameter.setBrand(SystemUtil.getDeviceBrand());
        deviceParameter.setManufacturer(SystemUtil.getSystemProductor());
        deviceParameter.setDisplay(SystemUtil.getDisplay(context));
        deviceParameter.setNetwork(SystemUtil.getNetwordType(context) + "");

        deviceParameter.setNetWorkName(SystemUtil.getNetWorkName(context));
        deviceParameter.setIp(SystemUtil.getIPAddress(context));//IP地址

        deviceParameter.setSystemversion(SystemUtil.getSystemVersion());//操作系统版本号
        deviceParameter.setSystemsdkversion(SystemUtil.getSystemSdkVersion() + "");//SDK版本号

        // A device without a light sensor is flagged as an emulator by this heuristic.
        deviceParameter.setEmulator(SystemUtil.notHasLightSensorManager(context));//是否模拟器


        // Takes whatever OAID OaidSdk holds when this runs.
        deviceParameter.setOaid(OaidSdk.getInstance().getOAID());

        deviceParameter.setCpuCores(SystemUtil.getNumCores());
        deviceParameter.setCpuHz(SystemUtil.getMaxCpuFreq());

        deviceParameter.setTotalMemory(SystemUtil.getTotalMemory(context));

        deviceParameter.setUid("0");
        deviceParameter.setPhonenum(SystemUtil.getPhoneNum(context));

        return deviceParameter;
    }

    //输出屏幕高
    public static float getScreenHeight(Context context) {
        // Display metrics follow the current orientation, so height and width swap when the screen
        // rotates.
        float h = context.getResources().getDisplayMetrics().heightPixels;//单位是像素
        return h;//像素值
    }

    //输出屏幕宽
    public static float getScreenWidth(Context context) {
        float w = context.getResources().getDisplayMetrics().widthPixels;//单位是像素
        return w;//像素值
    }

    /**
     * 截屏
     * @param activity
     * @throws IllegalAccessException
     */
    public static void takeScreenShot(Activity activity) throws IllegalAccessException {
        // The file is resolved before Falcon writes to it, and the scan broadcast comes last so it
        // names a file that already exists. A directory that can't be created surfaces here as
        // IllegalAccessException.
        File file = getscreenShotFile(activity);
        Falcon.takeScreenshot(activity, file);

        Uri uri = Uri.fromFile(file);
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    private static File getscreenShotFile(Activity activity) throws IllegalAccessException {
        File directory = getScreenshotsDirectory(activity);

        // The name comes from the current time to the millisecond, formatted with the default
        // locale and given a ".png" suffix.
        String filename = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss.SSS",
                Locale.getDefault()).format(new Date()) + ".png";

        File file = new File(directory, filename);
        return file;
    }

    private static File getScreenshotsDirectory(Activity activity) throws IllegalAccessException {
        String appName = SystemUtil.getAppName(activity);

        // External storage state must be MEDIA_MOUNTED
        // and WRITE_EXTERNAL_STORAGE permission access must be granted
        String state = Environment.getExternalStorageState();
        String directoryPath;
        // When external storage isn't mounted, screenshots go to the app's cache directory, still
        // inside a subdirectory named after the app.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            directoryPath = activity.getCacheDir().getPath();
        }

        File directory = new File(directoryPath, appName);

        // mkdirs runs only when the directory is absent, and its failure is reported as
        // IllegalAccessException to the caller.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IllegalAccessException("Unable to create screenshot directory " +
                    directory.getAbsolutePath());
        }

        return directory;
    }

    /**
     * 获取SharePreferences
     * @param context
     * @param key
     * @return
     */
    public static String getStringKeyForValue(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LiulianLoginControl.LLHY_SP_FILE, Context.MODE_PRIVATE);
        // A missing key gives "", and getBooleanKeyForValue below likewise gives false.
        return sharedPreferences.getString(key, "");
    }

    /**
     * 获取SharePreferences
     * @param context
     * @param key
     * @return
     */
    public static boolean getBooleanKeyForValue(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LiulianLoginControl.LLHY_SP_FILE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
    }

    public static void setBooleanKeyForValue(Context context, String key, boolean value){
        SharedPreferences sharedPreferences = context.getSharedPreferences(LiulianLoginControl.LLHY_SP_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        // commit writes on the calling thread before returning, and its boolean result is
        // discarded, as in setSharePreferences.
        editor.commit();
    }

    /**
     * 字符串存储到 SharePreferences
     */
    public static void setSharePreferences(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LiulianLoginControl.LLHY_SP_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

}
