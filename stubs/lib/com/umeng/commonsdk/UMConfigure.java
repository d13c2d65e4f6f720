// Stand-in for the Umeng common SDK (an outside service no registry serves): nothing to configure.
package com.umeng.commonsdk;

import android.content.Context;

/**
 * 友盟初始化，替身无需配置
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
