/*
 * Builds a notification with Notification.Builder, optionally laid out by a RemoteViews. Its tap
 * and swipe-away actions are both broadcasts wrapped in PendingIntents.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * API 14及以上的通知工厂：用Notification.Builder构造，点击与删除动作同样是广播。
 */
public class CompatNotificationBuilder extends NotificationFactory {

    @Override
    public Notification buildCustomNotification(Context context, int icon, int smallIcon, Intent contentIntent,
            Intent deleteIntent, String title, String content, RemoteViews remoteViews, boolean isActive) {
        Context app = context.getApplicationContext();
        // With isActive true the notification is ongoing and stays after a tap; with false it is
        // cancelled automatically when tapped.
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(smallIcon)
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(content)
                .setOngoing(isActive)
                .setAutoCancel(!isActive);
        if (remoteViews != null) {
            builder.setContent(remoteViews);
        }
        // Request code 1 with a custom layout, 2 without, and 3 for deletion keep these
        // PendingIntents from overwriting one another under FLAG_UPDATE_CURRENT. A null content
        // intent becomes an empty Intent, so a tap target always exists.
        builder.setContentIntent(PendingIntent.getBroadcast(app, remoteViews != null ? 1 : 2,
                contentIntent == null ? new Intent() : contentIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        if (deleteIntent != null) {
            builder.setDeleteIntent(PendingIntent.getBroadcast(app, 3, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        return builder.build();
    }
}
