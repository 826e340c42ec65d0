/*
 * Changes the passed notification in place, setting its content and full-screen intents, and
 * returns that same instance.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * API 9-10：在已填好标题内容的通知上设置点击与全屏意图。
 */
class GingerbreadNotificationHelper {

    static Notification apply(Notification notification, Context context, CharSequence contentTitle,
            CharSequence contentText, PendingIntent contentIntent, PendingIntent fullScreenIntent) {
        notification.contentIntent = contentIntent;
        notification.fullScreenIntent = fullScreenIntent;
        return notification;
    }
}
