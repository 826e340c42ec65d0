/*
 * Copies an existing Notification's when, icon, content view, ticker, sound, vibration, lights,
 * flags, defaults and delete intent into one Notification.Builder at construction. The given
 * texts, intents, progress and priority go into the same builder. The add methods attach an action
 * or a big style to that builder, so they must run before build(). Each Style is bound to the
 * builder through its constructor, which is why none is kept in a field.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import java.util.ArrayList;

/**
 * API 16及以上通过Notification.Builder构造通知；构造出的通知总带有标准内容布局（contentView），
 * 新系统不再自动生成时由Builder补上。
 */
class JellybeanNotificationBuilder {

    private final Notification.Builder builder;

    JellybeanNotificationBuilder(Context context, Notification n, CharSequence contentTitle,
            CharSequence contentText, CharSequence contentInfo, RemoteViews tickerView, int number,
            PendingIntent contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon, int progressMax,
            int progress, boolean progressIndeterminate, boolean useChronometer, int priority,
            CharSequence subText) {
        // Flag bits are split back into builder setters. For example, flags FLAG_AUTO_CANCEL |
        // FLAG_ONGOING_EVENT give ongoing true, alert-once false and auto-cancel true.
        // FLAG_HIGH_PRIORITY decides whether the full-screen intent is marked high priority.
        builder = new Notification.Builder(context)
                .setWhen(n.when)
                .setSmallIcon(n.icon, n.iconLevel)
                .setContent(n.contentView)
                .setTicker(n.tickerText, tickerView)
                .setSound(n.sound, n.audioStreamType)
                .setVibrate(n.vibrate)
                .setLights(n.ledARGB, n.ledOnMS, n.ledOffMS)
                .setOngoing((n.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((n.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((n.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setDefaults(n.defaults)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setSubText(subText)
                .setUsesChronometer(useChronometer)
                .setPriority(priority)
                .setContentInfo(contentInfo)
                .setContentIntent(contentIntent)
                .setDeleteIntent(n.deleteIntent)
                .setFullScreenIntent(fullScreenIntent, (n.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                .setLargeIcon(largeIcon)
                .setNumber(number)
                .setProgress(progressMax, progress, progressIndeterminate);
    }

    void addAction(int icon, CharSequence title, PendingIntent intent) {
        builder.addAction(icon, title, intent);
    }

    void addBigTextStyle(CharSequence bigContentTitle, boolean useSummary, CharSequence summaryText,
            CharSequence bigText) {
        Notification.BigTextStyle style = new Notification.BigTextStyle(builder)
                .setBigContentTitle(bigContentTitle).bigText(bigText);
        // Summary text is set only when useSummary is true, so a null summary can be passed
        // together with false.
        if (useSummary) {
            style.setSummaryText(summaryText);
        }
    }

    void addInboxStyle(CharSequence bigContentTitle, boolean useSummary, CharSequence summaryText,
            ArrayList<CharSequence> texts) {
        Notification.InboxStyle style = new Notification.InboxStyle(builder).setBigContentTitle(bigContentTitle);
        if (useSummary) {
            style.setSummaryText(summaryText);
        }
        // Each text becomes one line, in list order.
        for (CharSequence text : texts) {
            style.addLine(text);
        }
    }

    void addBigPictureStyle(CharSequence bigContentTitle, boolean useSummary, CharSequence summaryText,
            Bitmap bigPicture, Bitmap bigLargeIcon, boolean bigLargeIconSet) {
        Notification.BigPictureStyle style = new Notification.BigPictureStyle(builder)
                .setBigContentTitle(bigContentTitle).bigPicture(bigPicture);
        // bigLargeIconSet tells leaving the large icon alone apart from setting it to
        // bigLargeIcon, which may itself be null.
        if (bigLargeIconSet) {
            style.bigLargeIcon(bigLargeIcon);
        }
        if (useSummary) {
            style.setSummaryText(summaryText);
        }
    }

    Notification build() {
        Notification notification = builder.build();
        // A builder can leave contentView null; createContentView then fills in the standard
        // layout, so callers reading contentView still get one.
        if (notification.contentView == null) {
            notification.contentView = builder.createContentView();
        }
        return notification;
    }
}
