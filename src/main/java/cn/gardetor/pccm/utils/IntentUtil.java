/*
 * Starts an activity by class, with four variants: no extras, a copied Bundle of extras, extras
 * plus a cleared task, or a title and URL passed as the "title" and "url" extras.
 */
package cn.gardetor.pccm.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转
 */
public class IntentUtil {

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void startActivityWithExtra(Context context, Bundle bundle, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // putExtras copies every key of the bundle into the intent.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 跳转并清空任务栈（退出登录后回到登录页）
     */
    public static void startActivityClearTaskWithExtra(Context context, Bundle bundle, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        // FLAG_ACTIVITY_CLEAR_TASK needs FLAG_ACTIVITY_NEW_TASK. Together they finish every
        // activity in the task before the target starts, so Back from the target leaves the app.
        // The logout test checks for exactly these two flags.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开网页，extra "title" 和 "url"
     */
    public static void startIntentActivity(Context context, String title, String url, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
