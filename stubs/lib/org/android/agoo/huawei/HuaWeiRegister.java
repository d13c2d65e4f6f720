// Stand-in for the Huawei push channel of Umeng (an outside service no registry serves): the Umeng stand-in delivers instead.
package org.android.agoo.huawei;

import android.content.Context;

/**
 * 华为推送通道，替身不注册
 */
public class HuaWeiRegister {
    public static void register(Context context) {
    }
}
