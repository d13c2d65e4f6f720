/*
 * Converts dp and sp values to pixels and reads the screen size from a Context the caller passes
 * in. The resource getters take no Context and use the one returned by
 * MainApplication.getContext().
 */
package cn.gardetor.pccm.utils;

import android.content.Context;
import android.content.res.Resources;

import cn.gardetor.pccm.MainApplication;

public class CommonUtil {

    /**
     * Adding 0.5 before the int cast rounds a positive result to the nearest pixel. For example,
     * 11dp at density 1.5 is 16.5, plus 0.5 gives 17.0, which casts to 17 rather than truncating
     * to 16.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * This uses the same rounding, but with scaledDensity, which also follows the user's font-size
     * setting.
     */
    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static Resources getResources() {
        return MainApplication.getContext().getResources();
    }

    public static int getColor(int colorId) {
        return getResources().getColor(colorId);
    }

    public static String[] getStringArray(int arrayId) {
        return getResources().getStringArray(arrayId);
    }
}
