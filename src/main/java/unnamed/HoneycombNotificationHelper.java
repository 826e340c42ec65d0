/*
 * Delegates to JellybeanNotificationBuilder with no progress bar (max and value 0, not
 * indeterminate), no chronometer, priority 0 and no subtext. The result therefore also carries the
 * standard content view.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

/**
 * API 11-13通过Notification.Builder构造通知。
 */
class HoneycombNotificationHelper {

    static Notification build(Context context, Notification n, CharSequence contentTitle,
            CharSequence contentText, CharSequence contentInfo, RemoteViews tickerView, int number,
            PendingIntent contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon) {
        return new JellybeanNotificationBuilder(context, n, contentTitle, contentText, contentInfo, tickerView,
                number, contentIntent, fullScreenIntent, largeIcon, 0, 0, false, false, 0, null).build();
    }
}
