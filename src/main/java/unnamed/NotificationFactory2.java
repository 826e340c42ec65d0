/*
 * Chooses the white or black notification builder from the stored IS_NOTIFICATION_BACKGROUND_WHITE
 * setting and forwards all four arguments unchanged.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;

/**
 * 通知栏样式的工厂类，根据设置选择白色或黑色通知栏
 */
public class NotificationFactory2 {
    public NotificationFactory2() {
    }

    /**
     * @Title: create
     * @Description: 创建一个notify
     */
    public static Notification create(Context context, UsageSnapshot data, int mNotificationAnonIndex, int queryState) {

        Notification notifyObj = null;

        //添加判断是否是白色通知栏的代码，如果是则调用白色通知栏，否则调用黑色通知栏
        SettingsManager instance = SettingsManager.getInstance();
        // The setting is read on every call and defaults to false, so the black builder is used
        // until the flag is stored as true.
        boolean isWhite = instance.getBoolean("com.iflytek.mobiwallet.IS_NOTIFICATION_BACKGROUND_WHITE", false);

        if (true == isWhite) {
            GuardLogger.logVerbose("WalletNotificationFactory", "isWhite?:" + isWhite);
            notifyObj = WhiteNotificationBuilder.create(context, data, mNotificationAnonIndex, queryState);
        } else {
            GuardLogger.logVerbose("WalletNotificationFactory", "isWhite?:" + isWhite);
            notifyObj = BlackNotificationBuilder.create(context, data, mNotificationAnonIndex, queryState);
        }

        return notifyObj;
    }
}
