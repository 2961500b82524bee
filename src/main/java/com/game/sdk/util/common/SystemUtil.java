/*
 * Collects app, device, network and hardware facts from Android services, Build fields and /sys
 * files. Every method is static and independent of the others. Many of them turn missing
 * permissions, absent services or read errors into a fixed fallback such as an empty string, "0"
 * or -1 instead of throwing.
 */
package com.game.sdk.util.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.game.sdk.LiulianSdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;
import java.util.regex.Pattern;

public class SystemUtil {

    /**
     * 获取应用版本名
     */
    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName may be null in the package info, so null is turned into an empty string.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 屏幕方向：0 横屏，1 竖屏
     */
    public static int getScreenOrivation(Context context) {
        // The orientation the game set through LiulianSdk.setScreenOrientation, else the current one.
        int kept = LiulianSdk.getInstance().getScreenOrientation();
        // A value of 0 or above is returned as it is; a negative value means none was set, and the
        // current configuration decides.
        if (kept >= 0) {
            return kept;
        }
        int orientation = context.getResources().getConfiguration().orientation;
        // Portrait and undefined orientations both map to 1.
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;
    }

    /**
     * 获取应用名称
     */
    public static String getAppName(Context context) {
        try {
            return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取IMEI，没有权限时返回""
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws a SecurityException without the phone-state permission; the catch
            // turns that, or a missing telephony service, into an empty string.
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 根据ANDROID_ID生成设备uuid
     */
    public static String getDeviceParams(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = "";
        }
        // nameUUIDFromBytes builds a version-3 MD5-based UUID, so the same ANDROID_ID gives the
        // same UUID on every call; a null ID is hashed as an empty byte array.
        return UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 手机品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 手机厂商
     */
    public static String getSystemProductor() {
        return Build.MANUFACTURER;
    }

    /**
     * 屏幕分辨率，宽x高
     */
    public static String getDisplay(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Example: a 1080 by 1920 display gives 1080x1920; width and height follow the current
        // orientation.
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * 当前网络类型(ConnectivityManager.TYPE_*)，无网络或无权限时返回-1
     */
    public static int getNetwordType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network that exists but is not connected also gives -1.
            return info != null && info.isConnected() ? info.getType() : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 运营商名称
     */
    public static String getNetWorkName(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 第一个非回环的IPv4地址
     */
    public static String getIPAddress(Context context) {
        try {
            // Interfaces and addresses are scanned in enumeration order and the first IPv4 address
            // that is not loopback wins; IPv6 addresses are skipped, and no match or any exception
            // gives an empty string.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return "";
    }

    /**
     * 系统版本号
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 系统SDK版本号
     */
    public static int getSystemSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 没有光线传感器时认为是模拟器
     */
    public static boolean notHasLightSensorManager(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A missing sensor service counts the same as a missing light sensor.
        return sm == null || sm.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
    }

    /**
     * CPU核数，读取/sys失败时用JVM可用处理器数
     */
    public static int getNumCores() {
        final Pattern cpuPattern = Pattern.compile("cpu[0-9]+");
        File[] files = new File("/sys/devices/system/cpu/").listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // matches() needs the whole name, so cpu0 to cpu7 count as 8 cores while cpufreq
                // and cpuidle are left out.
                return cpuPattern.matcher(file.getName()).matches();
            }
        });
        if (files == null || files.length == 0) {
            // listFiles gives null when the directory cannot be read; that and an empty match both
            // fall back to the JVM's count.
            return Runtime.getRuntime().availableProcessors();
        }
        return files.length;
    }

    /**
     * CPU最大频率(kHz)，读取失败返回"0"
     */
    public static String getMaxCpuFreq() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            String line = reader.readLine();
            // Only the first line is used, trimmed and returned as text; the finally block closes
            // the reader on every path.
            return line == null ? "0" : line.trim();
        } catch (Exception e) {
            return "0";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * 总内存(字节)，获取失败返回"0"
     */
    public static String getTotalMemory(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            // totalMem is in bytes and is returned as a decimal string.
            return String.valueOf(info.totalMem);
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * 本机号码，没有权限或取不到时返回""
     */
    public static String getPhoneNum(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // As in getImei, a missing permission or service ends in the catch with an empty
            // string; getLine1Number may also return null.
            String num = tm.getLine1Number();
            return num == null ? "" : num;
        } catch (Exception e) {
            return "";
        }
    }
}
