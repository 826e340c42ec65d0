/*
 * Keeps an ordered cache of notification items, one per type, and shows the item at its head as
 * this service's foreground notification. Binder clients add items with showNotification and drop
 * them with removeNotification. A start intent with a nonzero "notification_type" extra also drops
 * that type. Every change rebuilds the foreground notification from the cache head, whose type
 * also serves as the notification ID.
 */
package com.iflytek.notification.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.iflytek.guardstationlib.notification.aidl.NotificationItem;
import com.iflytek.mobiwallet.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.GuardLogger;
import unnamed.INotificationService;
import unnamed.NotificationHelper2;

public class NotificationService extends Service {// 通知栏前台服务

    /**
     * Index 0 is the item shown; addNotification first removes any entry of the same type, so
     * types never repeat.
     */
    private List<NotificationItem> notificationCache = new ArrayList<NotificationItem>();// 通知栏通知缓存信息
    /**
     * Type of the item last shown, reused as the startForeground notification ID.
     */
    private int currentId;// 当前显示ID
    private Notification notification;// 存储当前显示的通知

    @Override
    public void onCreate() {
        super.onCreate();
        GuardLogger.logVerbose("NotificationService", "wallet,NotificationService,onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int notifyId = intent.getIntExtra("notification_type", 0);
            // 0 is the default when the extra is absent, so plain start intents remove nothing.
            if (notifyId != 0) {
                removeNotification(notifyId);
            }
        }
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returned from onBind; both remote calls feed the same cache that start intents change.
     */
    private final INotificationService.Stub binder = new INotificationService.Stub() {

        @Override
        public void showNotification(NotificationItem item) throws RemoteException {
            GuardLogger.logVerbose("NotificationService",
                    "wallet,post," + "id:" + item.getType() + "title:" + item.getTitle() + "content:" + item.getContent() + "state:" + item.getState() + "process:" + item.getProcess());
            addNotification(item);
        }

        @Override
        public void removeNotification(int id) {
            NotificationService.this.removeNotification(id);
        }

    };

    /**
     * 将给定的ID对应的所有项从系统托盘中删除
     * 
     * @param id 项ID
     */
    private void removeNotification(int id) {
        if (notificationCache.size() != 0) {
            Iterator<NotificationItem> iter = notificationCache.iterator();
            while (iter.hasNext()) {
                NotificationItem temp = iter.next();
                if (id == temp.getType()) {
                    iter.remove();
                }
            }
            // Leaving foreground and then re-entering it lets the new head replace a removed item
            // that was on screen. If the cache is now empty, nothing is shown again.
            hideForeground();
            if (notificationCache.size() > 0) {
                GuardLogger.logVerbose("NotificationService", "mDataCacha,size:" + notificationCache.size());
                GuardLogger.logVerbose("NotificationService", "mCurrentID,before merge:" + currentId);
                GuardLogger.logVerbose("NotificationService", "mCurrentID,after merge:" + currentId);
                showForeground();
            }
        }
    }

    /**
     * 显示前台notification
     * 
     * @param item 要显示的通知项
     */
    private void addNotification(NotificationItem item) {
        if (item != null) {
            Iterator<NotificationItem> iter = notificationCache.iterator();
            while (iter.hasNext()) {
                NotificationItem temp = iter.next();
                if (temp.getType() == item.getType()) {
                    iter.remove();
                }
            }
            // Example: with cache [type 5], posting type 1002 gives [5, 1002], so 5 stays shown.
            // Posting type 7 instead gives [7, 5], and 7 is shown.
            if (item.getType() == 1002) {// 该类型放在末尾
                notificationCache.add(item);
            } else {
                notificationCache.add(0, item);
            }
            GuardLogger.logVerbose("NotificationService", "mDataCacha,size:" + notificationCache.size());
            GuardLogger.logVerbose("NotificationService", "mCurrentID,before merge:" + currentId);
            GuardLogger.logVerbose("NotificationService", "mCurrentID,after merge:" + currentId);
            showForeground();
        }
    }

    private void showForeground() {
        // The first cached item is the one shown.
        NotificationItem shown = notificationCache.get(0);
        currentId = shown.getType();
        notification = NotificationHelper2.createNotification(this, R.drawable.ic_notify_wallet_logo,
                shown.getTitle(), shown.getContent(), null, currentId);
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        startForeground(currentId, notification);
    }

    private void hideForeground() {
        // Passing true also removes the notification from the tray, not just the foreground state.
        stopForeground(true);
    }
}
