/*
 * Sets up Umeng push together with the Xiaomi and Huawei channels, manages the user's alias and
 * tags on the push service, turns incoming messages into notifications, and keeps an unread count
 * on the launcher icon. init must run first: it records the upper-cased device brand and the
 * notification manager, registers the device, and installs the message and click handlers. Each
 * handled message raises the static notifactionNum and calls setBadge, which finds the launcher
 * activity and picks a brand-specific way to show the count. clearBadge sets the count back to
 * zero. The last built notification is kept in a static field because the Xiaomi badge path reads
 * it through reflection.
 */
package cn.gardetor.pccm.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import cn.gardetor.pccm.MainApplication;
import cn.gardetor.pccm.R;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.common.UmengMessageDeviceConfig;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.android.agoo.huawei.HuaWeiRegister;

/**
 * @description 友盟推送的工具类
 */
public class UmengHelper {
    /**
     * Created lazily by getInstance on its first call and then returned on every later call.
     */
    private static UmengHelper mUmengHelper;

    /**
     * The two tag keys that delUserTag removes together; setUserTag takes whatever tags the caller
     * passes.
     */
    private static String BID_TAG = "bid";//商户号的tag key
    private static String LOGING_TAG = "log_on";//是否登录的tag key

    public static UmengHelper getInstance() {
        if (mUmengHelper == null) {
            mUmengHelper = new UmengHelper();
        }
        return mUmengHelper;
    }

    private NotificationManager mNotificationManager;

    private static String USER_ALIAS_VALUE = "userId_";

    /**
     * Alias type used by both setUserAlias and delUserAlias, so a delete only matches aliases
     * added under this same type.
     */
    public static String USER_ALIAS_KEY = "PCCM";

    public static final String UPDATE_STATUS_ACTION = "com.umeng.message.example.action.UPDATE_STATUS";

    /**
     * Must run before any message arrives, because the handlers installed at the end use
     * mNotificationManager and setBadge depends on OSName.
     */
    public void init(final Context context) {

        // Trimmed and upper-cased so it compares directly with the SYSTEM_* constants, for example
        // a brand of "Xiaomi" becomes "XIAOMI" and "honor" becomes "HONOR".
        OSName = Build.BRAND.trim().toUpperCase();

        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        /**
         SDK初始化把自己的 Appkey 和  UmengMessageSecret 填写到相应位置
         */
        UMConfigure.init(context, "YOUR_UMENG_APPKEY", "YOUR_UMENG_APPKEY", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");

        //小米推送
        MiPushClient.registerPush(context, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");

        //华为推送
        HuaWeiRegister.register(context);

        //执行友盟推送
        PushAgent mPushAgent = PushAgent.getInstance(context);

        //由SDK控制通知的提示音
        mPushAgent.setNotificationPlaySound(1);

        // Registration finishes asynchronously; the outcome comes back only through this callback.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // Saves the token under the "devicesToken" preference key for other code to read
                // later.
                PrefUtil.putString(context, "devicesToken", deviceToken);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                // A failed registration is only reported to analytics and is not retried here.
                MobclickAgent.reportError(context, "注册友盟推送失败:\n" + errCode + "\n" + errDesc);
            }
        });
        //显示的通知个数
        mPushAgent.setDisplayNotificationNumber(5);
        //应用在前台时也显示通知
        mPushAgent.setEnableForground(context, true);

        //自定义消息的处理
        setMessageHandler(context);
        //通知的点击处理
        setNotificationClickHandler(context);
    }

    /**
     * @param alias 用户唯一标识
     * @description 设置用户alias
     */
    public static void setUserAlias(final Context context, final String alias) {
        PushAgent mPushAgent = PushAgent.getInstance(context);

        // Runs asynchronously; only a failure is acted on, and it is reported to analytics
        // together with the alias and the SDK message.
        mPushAgent.addAlias(alias,
                USER_ALIAS_KEY, new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                        if (!isSuccess) {
                            MobclickAgent.reportError(context, "设置alias失败:\nalias:" + alias + "\n msg:" + message);
                        }
                    }
                });
    }

    /**
     * 退出登录，或者清理数据
     *
     * @param context 上下文
     */
    public static void delUserAlias(final Context context) {
        // Ends the analytics user profile before the push alias is removed.
        MobclickAgent.onProfileSignOff();
        // The alias deleted is the raw id, as setUserAlias added it under the same key.
        final String userid = MainApplication.getUserParams().get("user_id") == null ? "" : MainApplication.getUserParams().get("user_id");
        // If the stored user parameters have no "user_id", an empty string is sent as the alias to
        // delete.
        PushAgent.getInstance(context).deleteAlias(userid, USER_ALIAS_KEY, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                if (!isSuccess) {
                    MobclickAgent.reportError(context, "友盟删除alias失败\nalias:" + userid + "\t msg:" + message);
                }
            }
        });
    }

    /**
     * @param variable 要添加的tag
     * @description 设置tag
     */
    public static void setUserTag(String... variable) {
        // Depends on MainApplication.mContext being set; the callback ignores the result, so a
        // failed add goes unnoticed.
        PushAgent pushAgent = PushAgent.getInstance(MainApplication.mContext);
        pushAgent.getTagManager().addTags(
                new TagManager.TCallBack() {

                    @Override
                    public void onMessage(boolean isSuccess, ITagManager.Result result) {
                    }
                }, variable);
    }

    /**
     * @description 删除tag
     */
    public static void delUserTag() {
        // Removes only the fixed login and merchant tag keys, whatever other tags the device has.
        PushAgent pushAgent = PushAgent.getInstance(MainApplication.mContext);
        pushAgent.getTagManager().deleteTags(new TagManager.TCallBack() {

            @Override
            public void onMessage(boolean isSuccess, ITagManager.Result result) {
            }
        }, LOGING_TAG, BID_TAG);
    }

    /**
     * 设置消息的处理
     */
    public void setMessageHandler(final Context context) {

        // Handles both message kinds from the SDK; each one bumps the shared unread count and
        // refreshes the badge.
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            /**
             * 自定义消息的回调方法
             */
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {

                // Assigned before setBadge because the Xiaomi badge path reads mNotification.
                mNotification = buildNotification(msg, context);
                notifactionNum++;
                setBadge(context);
                // A fixed id of 1 means each new custom message replaces the previous one in the
                // shade rather than adding another, even though the badge count keeps growing.
                mNotificationManager.notify(1, mNotification);

                // The click is reported on the main thread through a Handler on the context's main
                // looper.
                new Handler(context.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        UTrack.getInstance(context).trackMsgClick(msg);
                    }
                });

                super.dealWithCustomMessage(context, msg);
            }

            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                super.dealWithNotificationMessage(context, msg);
            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // The SDK calls this to build the notification for ordinary notification messages;
                // the result is kept so the Xiaomi badge code can reach it.
                mNotification = super.getNotification(context, msg);

                notifactionNum++;
                setBadge(context);
                return mNotification;
            }
        };


        // Replaces any message handler set on the PushAgent before.
        PushAgent.getInstance(context).setMessageHandler(messageHandler);
    }

    /**
     * 为自定义消息构建通知，点击后打开通知详情页
     */
    private Notification buildNotification(UMessage msg, Context context) {


        // The intent opens the notice detail screen with the message's title, text and ticker as
        // extras.
        Intent mIntent = new Intent();

        mIntent.setClassName(context, "cn.gardetor.pccm.ui.activity.NoticeCheckActivity");
        // NEW_TASK is needed because the activity is started from a notification, outside any
        // existing activity task.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle mBundle = new Bundle();
        mBundle.putString("title", msg.title);
        mBundle.putString("text", msg.text);
        mBundle.putString("ticker", msg.ticker);
        mIntent.putExtras(mBundle);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every custom notification share one
        // PendingIntent, so its extras always hold the latest message's fields.
        return new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setContentIntent(PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
    }

    /**
     * 设置通知的点击handler
     */
    public void setNotificationClickHandler(final Context context) {
        // openActivity is overridden with an empty body, so the SDK's open-activity action does
        // nothing; the other four actions fall through to the SDK's default handling.
        UmengNotificationClickHandler nHandler = new UmengNotificationClickHandler() {
            /**
             * 打开指定页面的动作不做处理
             * @param context 上下文信息
             * @param msg 消息内容
             */
            @Override
            public void openActivity(Context context, UMessage msg) {
            }

            /**
             * 处理自定义动作
             * @param context 上下文信息
             * @param msg 消息内容
             */
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                super.dealWithCustomAction(context, msg);
            }

            /**
             * 处理启动app任务
             * @param context 上下文信息
             * @param msg 消息内容
             */
            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);
            }

            /**
             * 处理通知被忽略
             * @param context 上下文信息
             * @param msg 消息内容
             */
            @Override
            public void dismissNotification(Context context, UMessage msg) {
                super.dismissNotification(context, msg);
            }

            /**
             * 处理打开链接
             * @param context
             * @param msg
             */
            @Override
            public void openUrl(Context context, UMessage msg) {
                super.openUrl(context, msg);
            }

        };

        //设置消息处理类
        PushAgent.getInstance(context).setNotificationClickHandler(nHandler);
    }

    private void startActivity(Context context, Bundle pushBundle) {
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setComponent(new ComponentName("cn.gardetor.pccm", "cn.gardetor.pccm.ui.activity.MipushActivity"));

        if (pushBundle != null) {
            intent.putExtras(pushBundle);
        }

        context.startActivity(intent);
    }

    /**
     * 获取app信息
     */
    private void getAppInfo() {
        String pkgName = MainApplication.mContext.getPackageName();
        String info = String.format("DeviceToken:%s\n" +
                        "SdkVersion:%s\nAppVersionCode:%s\nAppVersionName:%s",
                PushAgent.getInstance(MainApplication.mContext).getRegistrationId(),
                "4.2.0",
                UmengMessageDeviceConfig.getAppVersionCode(MainApplication.mContext),
                UmengMessageDeviceConfig.getAppVersionName(MainApplication.mContext));

    }

    /*
        下面是关于角标的管理
     */

    //小米
    static Notification mNotification;

    private static final String SYSTEM_XIAOMI = "XIAOMI";
    private static final String SYSTEM_SAMSUNG = "SAMSUNG";
    private static final String SYSTEM_HUAWEI = "HUAWEI";
    private static final String SYSTEM_HUAWEI_HONOR = "HONOR";
    private static final String SYSTEM_LG = "LG";
    private static final String SYSTEM_SONY = "SONY";
    private static final String SYSTEM_VIVO = "VIVO";
    private static final String SYSTEM_OPPO = "OPPO";
    private static final String SYSTEM_HTC = "HTC";
    private static final String SYSTEM_ZUK = "ZUK";
    private static final String SYSTEM_NOVA = "NOVA";

    /**
     * Stays null until init runs; while it is null, allBadge chooses no vendor method and the
     * badge is not updated.
     */
    private static String OSName;

    /**
     * Recomputed on every badge update and read by most vendor methods as the launcher activity's
     * class name.
     */
    static String launchClassName;

    /**
     * Shared unread count: each handled message adds one, clearBadge resets it to zero, and every
     * vendor method sends its current value.
     */
    public static int notifactionNum = 0;

    public static void setBadge(Context context) {
        allBadge(context);
    }

    /**
     * 清除角标
     *
     * @param mContext
     */
    public static void clearBadge(Context mContext) {
        // The counter is reset first so the vendor method sends a count of zero, which removes the
        // badge.
        notifactionNum = 0;
        allBadge(mContext);
    }

    private static void allBadge(Context mContext) {

        // The launcher activity's class name is needed by most vendor methods, so it is resolved
        // before the brand dispatch.
        launchClassName = mContext.getPackageManager()
                .getLaunchIntentForPackage(mContext.getPackageName())
                .getComponent()
                .getClassName();

        // Chooses by exact brand match; LG shares Samsung's broadcast, HONOR shares Huawei's
        // provider call, and any unlisted brand uses the generic broadcast in other().
        if (OSName != null)
            if (OSName.equals(SYSTEM_XIAOMI)) {
                xiaomi2(mContext);
            } else if (OSName.equals(SYSTEM_SAMSUNG) || OSName.equals(SYSTEM_LG)) {
                samsung(mContext);
            } else if (OSName.equals(SYSTEM_HUAWEI_HONOR) || OSName.equals(SYSTEM_HUAWEI)) {
                huaWei(mContext);
            } else if (OSName.equals(SYSTEM_SONY)) {
                sony(mContext);
            } else if (OSName.equals(SYSTEM_VIVO)) {
                vivo(mContext);
            } else if (OSName.equals(SYSTEM_OPPO)) {
                oppo(mContext);
            } else if (OSName.equals(SYSTEM_ZUK)) {
                zuk(mContext);
            } else if (OSName.equals(SYSTEM_HTC)) {
                htc(mContext);
            } else if (OSName.equals(SYSTEM_NOVA)) {
                nova(mContext);
            } else {
                other(mContext);
            }
    }

    private static void huaWei(Context mContext) {
        try {
            Bundle localBundle = new Bundle();
            localBundle.putString("package", mContext.getPackageName());
            localBundle.putString("class", launchClassName);
            localBundle.putInt("badgenumber", notifactionNum);
            // Calls the Huawei launcher's content provider with the package, the launcher class
            // and the count; any failure is only logged.
            mContext.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, localBundle);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("HUAWEI Badge error", "set Badge failed");
        }
    }

    private static void xiaomi(Context mContext) {
        try {
            Object miuiNotification = Class.forName(mNotification.getClass().getName()).newInstance();
            Field field = miuiNotification.getClass().getDeclaredField("messageCount");
            field.setAccessible(true);
            field.set(miuiNotification, String.valueOf(notifactionNum == 0 ? "" : notifactionNum));
        } catch (Exception e) {
            e.printStackTrace();
            Intent localIntent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
            localIntent.putExtra("android.intent.extra.update_application_component_name", mContext.getPackageName() + "/.MainActivity");
            localIntent.putExtra("android.intent.extra.update_application_message_text", String.valueOf(notifactionNum == 0 ? "" : notifactionNum));
            mContext.sendBroadcast(localIntent);
        }
    }

    /**
     * The caller's thread needs a Looper, because the no-argument Handler posts to the current
     * thread's queue.
     */
    private static void xiaomi2(final Context mContext) {
        //延迟到通知发出后再设置角标数
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reaches the notification's extraNotification field by reflection and calls
                    // its setMessageCount; this works only where that field and method exist, and
                    // otherwise it is only logged.
                    Field field = mNotification.getClass().getDeclaredField("extraNotification");
                    Object extraNotification = field.get(mNotification);
                    Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                    // Uses the count at the moment the delayed task runs, not when it was posted,
                    // so messages within the 500 ms window are all included.
                    method.invoke(extraNotification, notifactionNum);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Xiaomi Badge error", "set Badge failed");
                }
            }
        }, 500);
    }

    /**
     * Sends the count with the package and launcher class in one broadcast without checking for a
     * receiver; LG devices also use this path.
     */
    private static void samsung(Context mContext) {
        try {
            Intent localIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            localIntent.putExtra("badge_count", notifactionNum);
            localIntent.putExtra("badge_count_package_name", mContext.getPackageName());
            localIntent.putExtra("badge_count_class_name", launchClassName);
            mContext.sendBroadcast(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SAMSUNG Badge error", "set Badge failed");
        }
    }

    /**
     * Fills in several key names for the same package, class and count so launchers that read any
     * one of them get the value.
     */
    private static void vivo(Context mContext) {
        try {
            Intent localIntent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            localIntent.putExtra("packageName", mContext.getPackageName());//需要显示的应用包名
            localIntent.putExtra("badge_count_package_name", mContext.getPackageName());
            localIntent.putExtra("badge_count_class_name", launchClassName);
            localIntent.putExtra("className",
                    mContext.getPackageManager().getLaunchIntentForPackage(mContext.getApplicationContext().getPackageName()).getComponent().getClassName());//显示数字的类名
            localIntent.putExtra("notificationNum", notifactionNum);//显示的角标数字
            localIntent.putExtra("badge_count", notifactionNum); //新vivo手机修改用这个
            mContext.sendBroadcast(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("vivo Badge error", "set Badge failed");
        }
    }

    /**
     * Tries the broadcast first and falls back to the badge content provider only when no receiver
     * is registered for it.
     */
    private static void oppo(Context mContext) {
        //OPPO用-1清除角标
        int badgeCount = notifactionNum;
        // A count of 0 is sent as -1, which is how this path clears the badge; a count of 3 is
        // sent as 3.
        if (badgeCount == 0) {
            badgeCount = -1;
        }
        Intent localIntent = new Intent("com.oppo.unsettledevent");
        localIntent.putExtra("pakeageName", mContext.getPackageName());
        localIntent.putExtra("badge_count_package_name", mContext.getPackageName());
        localIntent.putExtra("badge_count_class_name", launchClassName);
        localIntent.putExtra("number", badgeCount);
        localIntent.putExtra("upgradeNumber", badgeCount);
        localIntent.putExtra("badge_count", badgeCount);

        if (canResolveBroadcast(mContext, localIntent)) {
            mContext.sendBroadcast(localIntent);
        } else {
            try {
                Bundle extras = new Bundle();
                extras.putInt("app_badge_count", badgeCount);
                extras.putInt("badge_count", badgeCount);
                extras.putString("pakeageName", mContext.getPackageName());
                // Catches Throwable so that a missing provider or a denied call only logs the
                // failure.
                mContext.getContentResolver().call(Uri.parse("content://com.android.badge/badge"), "setAppBadgeCount", null, extras);
            } catch (Throwable e) {
                Log.e("OPPO Badge error", "unable to resolve intent: " + localIntent.toString());
            }
        }
    }

    /**
     * Sets the count through the badge content provider under "app_badge_count".
     */
    private static void zuk(Context mContext) {
        try {
            Bundle localBundle = new Bundle();
            localBundle.putInt("app_badge_count", notifactionNum);
            mContext.getContentResolver().call(Uri.parse("content://com.android.badge/badge"), "setAppBadgeCount", null, localBundle);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ZUK Badge error", "set Badge failed");
        }
    }

    /**
     * With a count of 0 the show flag is false, which hides the badge; any positive count sets it
     * true and sends that number.
     */
    private static void sony(Context mContext) {
        boolean show_message_tag;
        if (notifactionNum == 0) {
            show_message_tag = false;
        } else {
            show_message_tag = true;
        }

        try {
            Intent localIntent = new Intent();
            localIntent.setAction("com.sonyericsson.home.action.UPDATE_BADGE");
            localIntent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", show_message_tag);//是否显示
            localIntent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", launchClassName);//启动页
            localIntent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", notifactionNum);//数字
            localIntent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", mContext.getPackageName());//包名
            mContext.sendBroadcast(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("sony Badge error", "set Badge failed");
        }
    }

    /**
     * Builds two broadcasts, one carrying the flattened launcher component and one carrying the
     * package name, both with the same count.
     */
    private static void htc(Context mContext) {
        try {
            Intent localIntent = new Intent("com.htc.launcher.action.SET_NOTIFICATION");
            localIntent.putExtra("com.htc.launcher.extra.COMPONENT",
                    mContext.getPackageManager().
                            getLaunchIntentForPackage(mContext.getPackageName()).getComponent().
                            flattenToShortString());
            localIntent.putExtra("com.htc.launcher.extra.COUNT", notifactionNum);

            Intent localIntent1 = new Intent("com.htc.launcher.action.UPDATE_SHORTCUT");
            localIntent1.putExtra("packagename", mContext.getPackageName());
            localIntent1.putExtra("count", notifactionNum);


            // If either intent has a receiver, both are sent; the error is logged only when
            // neither resolves.
            if (canResolveBroadcast(mContext, localIntent)
                    || canResolveBroadcast(mContext, localIntent1))//广播能被接收则发送
            {
                mContext.sendBroadcast(localIntent);
                mContext.sendBroadcast(localIntent1);
            } else {
                Log.e("HTC Badge error", "unable to resolve intent: " + localIntent1.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("HTC Badge error", "set Badge failed");
        }
    }

    /**
     * Writes an unread-count row to the notifier content provider, keyed by
     * "package/launcherClass".
     */
    private static void nova(Context mContext) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("tag", mContext.getPackageName() + "/" + launchClassName); //componentName
            cv.put("count", notifactionNum);

            mContext.getContentResolver().insert(Uri.parse("content://" + "com.teslacoilsw.notifier" + "/unread_count"), cv);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("NOVA Badge error", "set Badge failed");
        }
    }

    /**
     * Generic broadcast for brands not listed; it is sent only if some receiver would get it.
     */
    private static void other(Context mContext) {
        try {
            Intent localIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            localIntent.putExtra("badge_count", notifactionNum);
            localIntent.putExtra("badge_count_package_name", mContext.getPackageName());
            localIntent.putExtra("badge_count_class_name", launchClassName);

            if (canResolveBroadcast(mContext, localIntent)) {
                mContext.sendBroadcast(localIntent);
            } else {
                Log.e("Default Badge error", "unable to resolve intent: " + localIntent.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Default Badge error", "set Badge failed");
        }
    }

    /**
     * 查看是否有广播能接收，才去发
     *
     * @param intent
     * @return
     */
    public static boolean canResolveBroadcast(Context context, Intent intent) {
        // Asks the package manager for every receiver whose filter matches the intent, without
        // sending anything.
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(intent, 0);
        // Only a non-empty result counts as resolvable, so a null list and an empty list both give
        // false.
        return receivers != null && receivers.size() > 0;
    }

}
