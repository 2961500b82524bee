/*
 * Both helpers make the same Toast.makeText call with LENGTH_SHORT and show it at once.
 */
package com.game.sdk.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void customToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastShow(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
