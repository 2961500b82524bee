/*
 * Static helpers shared by the SDK for reading configuration and checking the device. Some read an
 * asset file: a "agent-site" text file from which the agent and site ids are split, a whole text
 * file, or a properties file. Others read application meta-data from the manifest, check
 * connectivity, or test whether a package is installed. Each reader returns a fixed default (100,
 * 1000, "", 0 or an empty map) when its source can't be read, so callers get a value instead of an
 * exception for missing files or keys.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.game.sdk.entity.LiulianParamKey;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class CommonUtil {

    public static final String TAG = "CommonUtil";


    /**
     * 网络连接是否可用
     *
     * @param mContext
     * @return
     */
    public static boolean isNetWorkAvailable(Context mContext) {
        // getActiveNetworkInfo returns null when there is no active network, so the result is true
        // only when a network exists and reports itself available.
        ConnectivityManager manager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = manager.getActiveNetworkInfo();
        if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 获取渠道号
     *
     * @param activity
     * @return
     */
    public static int getAgentId(Activity activity) {
        // 100 is returned when the asset can't be opened or read. Only IOException is caught, so
        // text that doesn't parse as an int, or text with no "-", throws to the caller.
        int agentId = 100;
        AssetManager assetsManager = activity.getAssets();
        try {
            InputStream is = assetsManager.open(LiulianParamKey.LLHY_CONFIG_INI);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();

            String agent_site_gameId = new String(buffer, "UTF-8");
            // The agent id is the text before the first "-"; for example, "12-345" gives 12.
            // Unlike the site id, this part isn't trimmed before parsing.
            String agent_site = agent_site_gameId.substring(0, agent_site_gameId.indexOf("-"));

            agentId = Integer.parseInt(agent_site);
        } catch (IOException e) {
            return agentId;
        }
        return agentId;
    }

    /**
     * 获取游戏id
     *
     * @param activity
     * @return
     */
    public static int getSiteId(Activity activity) {
        // 1000 is returned when the asset can't be opened or read; as in getAgentId, parse errors
        // are not caught.
        int siteId = 1000;
        AssetManager assetsManager = activity.getAssets();
        try {
            InputStream is = assetsManager.open(LiulianParamKey.LLHY_CONFIG_INI);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String agent_site_gameId = new String(buffer, "UTF-8");

            // The site id is everything after the first "-". For example, "12-345" gives 345.
            // Surrounding whitespace, such as a trailing newline, is trimmed before parsing.
            String site_gameId = agent_site_gameId.substring(agent_site_gameId.indexOf("-") + 1, agent_site_gameId.length());

            // With no "-" in the text, indexOf returns -1 and the whole text is parsed; for
            // example, "345\n" gives 345.
            siteId = Integer.parseInt(site_gameId.trim());
        } catch (IOException e) {
            return siteId;
        }
        return siteId;
    }

    /**
     * 获取ini文件内容
     *
     * @param context
     * @param fileName
     * @return
     */
    public static String getConfigIni(Context context, String fileName) {
        // The whole asset is decoded as UTF-8. A missing or unreadable file is logged and returns
        // "", so callers can't tell that case from an empty file.
        String iniContent = "";
        AssetManager assetsManager = context.getAssets();
        try {
            InputStream is = assetsManager.open(fileName);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            iniContent = new String(buffer, "UTF-8");
            return iniContent;
        } catch (IOException e) {
            Log.e(TAG, "get assets ini exception.");
            return iniContent;
        }
    }


    //解析assets下的properties配置文件
    public static Map<String, String> getAssetPropConfig(Context context, String fileName) {
        Map<String, String> configMap = new HashMap<String, String>();
        try {
            Properties pps = new Properties();
            InputStream in = context.getAssets().open(fileName);
            //使用properties对象加载输入流
            try {
                // The stream is closed in finally, so it is released even when load throws.
                pps.load(in);
            } finally {
                in.close();
            }
            Enumeration en = pps.propertyNames(); //得到所有键名
            while (en.hasMoreElements()) {
                String strKey = (String) en.nextElement();
                String strValue = pps.getProperty(strKey);
                // Keys and values are trimmed after loading, so two keys that differ only in
                // surrounding spaces become one. The first one the enumeration yields is kept, and
                // the enumeration order isn't defined.
                strKey = strKey.trim();
                strValue = strValue.trim();
                if (!configMap.containsKey(strKey)) {
                    configMap.put(strKey, strValue);
                }
            }

            return configMap;
        } catch (Exception e) {
            // Any exception, including a missing file, ends here. The map is returned with
            // whatever entries were added before the failure, so it is empty when the file is
            // absent.
            Log.i(TAG, "have not " + fileName + ".properties");
        }
        return configMap;
    }


    public static int getIntFromMateData(Context context, String key) {
        // Bundle.getInt returns 0 for a missing key or a value of another type, and a failed
        // lookup also leaves 0. A meta-data value of 0 can't be told apart from a missing one.
        int value = 0;
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;

        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;

            if (null != metaData) {
                value = metaData.getInt(key);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    //获取manifest中meta-data的字符串值
    public static String getStringFromMateData(Context context, String key) {
        // The result is "" when there is no meta-data bundle or the package lookup throws.
        String value = "";
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;

        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;

            if (null != metaData) {
                // A missing key or a non-string value gives "".
                value = "" + metaData.getString(key, "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;

    }




    /**
     * 判断某一个app是否安装
     *
     * @param context
     * @param packageName 包名
     * @return 状态：true为安装，false为未安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Every installed package name is collected and then searched for an exact match. A null
        // package list gives false, and the platform only lists packages visible to this app.
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        // 用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        // 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }

}
