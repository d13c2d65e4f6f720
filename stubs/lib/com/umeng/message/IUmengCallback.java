// Stand-in for the Umeng push SDK (an outside service no registry serves).
package com.umeng.message;

/**
 * 开启推送结果回调
 */
public interface IUmengCallback {
    void onSuccess();

    void onFailure(String errCode, String errDesc);
}
