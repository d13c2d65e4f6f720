// Stand-in for the Umeng push SDK (an outside service no registry serves): shows notification messages.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * 消息处理，推送投递时调用
 */
public class UmengMessageHandler {
    /** SDK 自己的通知 id，避开应用自己用的小 id（UmengHelper 用 1） */
    private static int sNotifyId = 1000;

    /**
     * 自定义消息：默认不处理
     */
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    /**
     * 通知消息：显示 getNotification 构建的通知
     */
    public void dealWithNotificationMessage(Context context, UMessage msg) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(++sNotifyId, getNotification(context, msg));
    }

    public Notification getNotification(Context context, UMessage msg) {
        return new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setTicker(msg.ticker)
                .setAutoCancel(true)
                .build();
    }
}
