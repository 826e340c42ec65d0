/*
 * Hands a built Notification to the NotificationController singleton, passing the request code as
 * the id given to showNotification.
 */
package com.iflytek.flow.modules.notice.show;

import android.app.Notification;
import android.content.Context;

import unnamed.NotificationController;

/**
 * 封装notification 的展示
 */
public class NotificationSender {

    /**
     * 展示消息
     */
    public static void sendNotification(Context context, int requestCode, Notification item) {
        NotificationController barController = NotificationController.getInstance(context);
        barController.showNotification(requestCode, item);
    }

}
