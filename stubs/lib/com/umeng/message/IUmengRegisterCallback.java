// Stand-in for the Umeng push SDK (an outside service no registry serves).
package com.umeng.message;

/**
 * 注册结果回调
 */
public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
