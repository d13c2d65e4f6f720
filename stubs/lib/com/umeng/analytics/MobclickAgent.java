// Stand-in for the Umeng analytics SDK (an outside service no registry serves): page events are dropped, errors are logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * 统计：页面事件不上报，错误写入日志
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onProfileSignOff() {
    }

    public static void reportError(Context context, String error) {
        Log.e(TAG, error);
    }

    public static void reportError(Context context, Throwable e) {
        Log.e(TAG, "reportError", e);
    }
}
