// Stand-in for the Umeng push SDK (an outside service no registry serves): a generated device token, aliases and
// tags in memory, and the app's handlers kept for whoever delivers a message.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.tag.TagManager;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * 推送入口（单例）
 */
public class PushAgent {
    private static PushAgent sInstance;

    private String mRegistrationId = "";
    private final Set<String> mAliases = new HashSet<>();
    private final TagManager mTagManager = new TagManager();
    private UmengMessageHandler mMessageHandler;
    private UmengNotificationClickHandler mNotificationClickHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    /**
     * 生成设备 token，在主线程交给回调
     */
    public void register(final IUmengRegisterCallback callback) {
        if (mRegistrationId.isEmpty()) {
            // The token is made here, a random UUID without dashes, and kept for later calls; the
            // Umeng SDK gets its token from the Umeng service.
            mRegistrationId = UUID.randomUUID().toString().replace("-", "");
        }
        final String token = mRegistrationId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token);
            }
        });
    }

    /**
     * 注册前为空字符串
     */
    public String getRegistrationId() {
        return mRegistrationId;
    }

    public void enable(IUmengCallback callback) {
        // Success is reported at once on the calling thread, and the push service is not
        // contacted.
        callback.onSuccess();
    }

    public void onAppStart() {
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        // Aliases stay only in memory and are reported as added at once, while the SDK registers
        // them with its server.
        mAliases.add(type + ":" + alias);
        callBack.onMessage(true, "alias added");
    }

    /**
     * 只有添加过的 alias 才能删除成功
     */
    public void deleteAlias(String alias, String type, UTrack.ICallBack callBack) {
        boolean removed = mAliases.remove(type + ":" + alias);
        callBack.onMessage(removed, removed ? "alias deleted" : "alias not found");
    }

    public TagManager getTagManager() {
        return mTagManager;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    /**
     * 投递消息时调用它的 dealWithCustomMessage / dealWithNotificationMessage
     */
    public UmengMessageHandler getMessageHandler() {
        return mMessageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mNotificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return mNotificationClickHandler;
    }

    public void setNotificationPlaySound(int mode) {
    }

    public void setDisplayNotificationNumber(int number) {
    }

    public void setEnableForground(Context context, boolean enable) {
    }
}
