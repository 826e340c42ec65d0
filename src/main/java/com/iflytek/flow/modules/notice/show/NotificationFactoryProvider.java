/*
 * Picks the notification factory by API level: JellyBeanNotificationFactory from level 14, the
 * constructor-based NotificationFactory below that.
 */
package com.iflytek.flow.modules.notice.show;

import android.os.Build;

/**
 * 封装 notification 的构建.
 */
public class NotificationFactoryProvider {

    public static NotificationFactory getFactory() {
        if (Build.VERSION.SDK_INT >= 14) {
            return new JellyBeanNotificationFactory();
        } else {
            return new NotificationFactory();
        }
    }

}
