// Stand-in for the Xiaomi push SDK (an outside service no registry serves): the Umeng stand-in delivers instead.
package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * 小米推送通道，替身不注册
 */
public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
