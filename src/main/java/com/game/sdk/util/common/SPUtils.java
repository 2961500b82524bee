/*
 * Stores and reads single values in a named private SharedPreferences file, choosing the typed
 * accessor from the runtime class of the value on write and of the default on read. A read must
 * pass a default of the type that was written, or the typed getter throws a ClassCastException.
 */
package com.game.sdk.util.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    /**
     * 按值的类型保存数据，其它类型按字符串保存
     */
    public static void put(Context context, String fileName, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Anything else, including Double or null, is stored as its String.valueOf text, e.g.
            // 1.5 becomes "1.5" and null becomes "null".
            editor.putString(key, String.valueOf(value));
        }
        // commit writes synchronously before returning.
        editor.commit();
    }

    /**
     * 按默认值的类型读取数据
     */
    public static Object get(Context context, String fileName, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A null or unsupported default, such as a Double, is returned without reading the file.
        return defaultValue;
    }
}
