/*
 * Reads and writes strings and booleans in one private SharedPreferences file named by NAME. The
 * file is fetched from the passed Context on every call.
 */
package cn.gardetor.pccm.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写
 */
public class PrefUtil {

    private static final String NAME = "pccm";

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPref(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background. A read
        // right after sees the new value, but the call does not wait for the disk write.
        getPref(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPref(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPref(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 清空全部保存的数据
     */
    public static void clear(Context context) {
        // Removes every key of this file. A caller that wants to keep a value must write it again
        // after this call.
        getPref(context).edit().clear().apply();
    }
}
