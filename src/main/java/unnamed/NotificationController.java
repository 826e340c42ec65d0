/*
 * Lazily created process-wide singleton that holds the NotificationManager. getInstance creates it
 * on first use, while getCInstance only returns what already exists. notify and showNotification
 * are the same call, and reusing an id replaces the notification shown under it.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * 通知栏管理：对NotificationManager的封装，按id显示和取消通知。
 */
public class NotificationController {

    private static NotificationController instance;

    private final NotificationManager manager;

    private NotificationController(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static synchronized NotificationController getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the singleton does not hold on to an activity.
            instance = new NotificationController(context.getApplicationContext());
        }
        return instance;
    }

    /** 已创建的实例，尚未用Context创建时为null。 */
    public static synchronized NotificationController getCInstance() {
        return instance;
    }

    public void notify(int id, Notification notification) {
        manager.notify(id, notification);
    }

    public void showNotification(int id, Notification notification) {
        notify(id, notification);
    }

    public void cancel(int id) {
        manager.cancel(id);
    }
}
