/*
 * Builds platform Notification objects through the legacy constructor and wraps the caller's click
 * and delete intents in broadcast PendingIntents. buildNotification and buildNotificationWithId
 * pass null remoteViews to their custom builders, which then fill the default layout through
 * setDefaultLayoutText. The two builder paths differ only in request codes: the plain one uses the
 * fixed codes 1, 2 and 3, and the WithId one uses the caller's code for every PendingIntent.
 * isActive chooses between an ongoing notification and one that cancels itself on tap.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

public class NotificationFactory {


    /**
     * 构造通知
     *
     * @param context
     * @param contentIntent 点击时发送的广播
     * @param deleteIntent  删除时发送的广播
     * @param title
     * @param content
     * @param isActive      为true时为常驻通知，否则点击后自动清除
     * @return
     */
    public Notification buildNotification(Context context, int icon, int smallIcon, Intent contentIntent,
                                          Intent deleteIntent, String title, String content, boolean isActive) {
        // Passes null remoteViews, so the default layout is always used here.
        Notification notification = buildCustomNotification(context, icon, smallIcon, contentIntent, deleteIntent, title,
                content, null, isActive);
        return notification;
    }

    /**
     * @param context
     * @param contentIntent 点击时发送的广播
     * @param deleteIntent  删除时发送的广播
     * @param title
     * @param content
     * @param remoteViews   自定义布局，为空时使用默认布局
     * @param isActive      为true时为常驻通知，否则点击后自动清除
     * @return
     */
    public Notification buildCustomNotification(Context context, int icon, int smallIcon, Intent contentIntent,
                                                Intent deleteIntent, String title, String content, RemoteViews remoteViews,
                                                boolean isActive) {
        if (TextUtils.isEmpty(title)) {
        }

        // A missing click intent becomes an empty Intent, so getBroadcast always receives one and
        // a tap sends a broadcast with no action.
        if (contentIntent == null) {
            contentIntent = new Intent();
        }

        // The constructor's ticker and icon are replaced on the next two lines, so the ticker ends
        // up as title and the icon field as smallIcon; the when timestamp is 0.
        Notification notification = new Notification(icon, content, 0l);
        notification.tickerText = title;
        notification.icon = smallIcon;

        if (remoteViews != null) {
            notification.contentView = remoteViews;
            // Custom layouts use code 1, so they never share a click PendingIntent with
            // default-layout notifications built with code 2.
            PendingIntent pending = PendingIntent.getBroadcast(context.getApplicationContext(), 1, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentIntent = pending;
        } else {
            // Every default-layout notification from this method shares code 2, and
            // FLAG_UPDATE_CURRENT makes intents that are equal under filterEquals reuse one
            // PendingIntent holding the newest extras. Example: build A with extra id=1, then B
            // with id=2 on the same action; tapping A now also delivers id=2.
            PendingIntent pending = PendingIntent.getBroadcast(context.getApplicationContext(), 2, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            setDefaultLayoutText(notification, context, title, content, pending);
            notification.contentIntent = pending;
        }

        if (deleteIntent != null) {
            // Request code 3 keeps the delete broadcast apart from both click broadcasts, even
            // when their intents are equal under filterEquals.
            PendingIntent deleteP = PendingIntent.getBroadcast(context.getApplicationContext(), 3, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.deleteIntent = deleteP;
        }

        if (isActive) {
            // OR-ing keeps any flags already set; ongoing and auto-cancel never combine here
            // because exactly one branch runs.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        } else {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }

        return notification;
    }

    /**
     * Gives the same result as buildNotification, but requestCode goes to every PendingIntent; a
     * separate code per notification stops FLAG_UPDATE_CURRENT from rewriting the extras of
     * another notification's intents.
     */
    public Notification buildNotificationWithId(Context context, int icon, int smallIcon, Intent contentIntent,
                                                Intent deleteIntent, String title, String content, boolean isActive,
                                                int requestCode) {
        Notification notification = buildCustomNotificationWithId(context, icon, smallIcon, contentIntent, deleteIntent, title,
                content, null, isActive, requestCode);
        return notification;
    }

    /**
     * @param context
     * @param contentIntent 点击时发送的广播
     * @param deleteIntent  删除时发送的广播
     * @param title
     * @param content
     * @param remoteViews   自定义布局，为空时使用默认布局
     * @param isActive      为true时为常驻通知，否则点击后自动清除
     * @param requestCode   所有PendingIntent使用的请求码
     * @return
     */
    private Notification buildCustomNotificationWithId(Context context, int icon, int smallIcon, Intent contentIntent,
                                                       Intent deleteIntent, String title, String content, RemoteViews remoteViews,
                                                       boolean isActive, int requestCode) {
        if (TextUtils.isEmpty(title)) {
        }

        if (contentIntent == null) {
            contentIntent = new Intent();
        }

        Notification notification = new Notification(icon, content, 0l);
        notification.tickerText = title;
        notification.icon = smallIcon;

        if (remoteViews != null) {
            notification.contentView = remoteViews;
            // Both layout branches use the same requestCode, so a custom and a default
            // notification with equal intents share one PendingIntent.
            PendingIntent pending = PendingIntent.getBroadcast(context.getApplicationContext(),
                    requestCode, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentIntent = pending;
        } else {
            PendingIntent pending = PendingIntent.getBroadcast(context.getApplicationContext(),
                    requestCode, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            setDefaultLayoutText(notification, context, title, content, pending);
            notification.contentIntent = pending;
        }

        if (deleteIntent != null) {
            // The delete PendingIntent reuses the click's requestCode, so the two stay separate
            // only while deleteIntent and contentIntent differ under filterEquals; when they
            // match, one PendingIntent serves both and carries whichever extras were written last.
            PendingIntent deleteP = PendingIntent.getBroadcast(context.getApplicationContext(), requestCode, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.deleteIntent = deleteP;
        }

        if (isActive) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        } else {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }

        return notification;
    }

    /**
     * The default layout's title and text: extras exist from API 19, setLatestEventInfo fills
     * them in before.
     */
    private static void setDefaultLayoutText(Notification notification, Context context, String title,
                                             String content, PendingIntent pending) {
        if (Build.VERSION.SDK_INT < 19) {
            NotificationCompat.setLatestEventInfo(notification, context, title, content, pending);
        } else {
            notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
            notification.extras.putCharSequence(Notification.EXTRA_TEXT, content);
        }
    }
}
