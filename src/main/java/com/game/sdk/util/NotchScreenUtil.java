/*
 * Reads the display cutout of an Activity's window to tell whether the screen has a notch and how
 * tall its top safe inset is. Both public methods go through getDisplayCutout, which yields null
 * below API 28, for a non-Activity context, for a missing window, or before the decor view has
 * root insets.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;

public class NotchScreenUtil {

    /**
     * 是否刘海屏（API 28+，需要Activity）
     */
    public static boolean hasNotchInScreen(Context context) {
        return getDisplayCutout(context) != null;
    }

    /**
     * 刘海高度(safeInsetTop)，没有刘海返回0
     */
    public static int getNotchSize(Context context) {
        DisplayCutout cutout = getDisplayCutout(context);
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    private static DisplayCutout getDisplayCutout(Context context) {
        if (Build.VERSION.SDK_INT < 28 || !(context instanceof Activity)) {
            return null;
        }
        Window window = ((Activity) context).getWindow();
        if (window == null) {
            return null;
        }
        WindowInsets insets = window.getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }
}
