/*
 * Builds a Notification through its constructor and public fields. NotificationFactoryProvider
 * returns this class below API level 14, and JellyBeanNotificationFactory overrides
 * buildNotification. The private createNotification sets the ticker, the icons, and click and
 * delete intents keyed by requestCode, then adds either the ongoing or the auto-cancel flag.
 */
package com.iflytek.flow.modules.notice.show;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.RemoteViews;

/**
 * 直接构造Notification创建通知
 */
public class NotificationFactory {

    /**
     * @param largeIcon    大图标
     * @param smallIcon    小图标
     * @param resultIntent 点击intent
     * @param delIntent    删除intent
     */
	public Notification buildNotification(Context context, Bitmap largeIcon,
			int smallIcon, Intent resultIntent, Intent delIntent,
			String title, String message, boolean fromBroadcast, int requestCode) {
		// Passes null views, so createNotification takes its branch without a custom view.
		Notification noti = createNotification(context, largeIcon, smallIcon, resultIntent, delIntent,
				title, message, null, fromBroadcast, requestCode);
		return noti;
	}

	/**
	 * @param largeIcon    大图标
	 * @param smallIcon    小图标
	 * @param resultIntent 按下的时候的处理
	 * @param delIntent    删除后触发的任务
	 * @param views        自定义视图
	 */
	private Notification createNotification(Context context, Bitmap largeIcon,
			int smallIcon, Intent resultIntent, Intent delIntent,
			String title, String message, RemoteViews views, boolean fromBroadcast, int requestCode) {
        if (TextUtils.isEmpty(title)) {
        }

        if (resultIntent == null) {
            resultIntent = new Intent();
        }

		//构建通知栏
		Notification notice = new Notification(smallIcon, message, 0);
		// The constructor receives message as its ticker text, but tickerText is then overwritten
		// with the title, so the ticker shows the title.
		notice.tickerText = title;
		notice.icon = smallIcon;
		if (largeIcon != null) {
			notice.largeIcon = largeIcon;
		}

		//点击事件
		if (views != null) {
			notice.contentView = views;
			PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(),
					requestCode, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			notice.contentIntent = contentIntent;
		} else {
			// Both branches create the same click PendingIntent. An equal requestCode with
			// FLAG_UPDATE_CURRENT updates an existing PendingIntent instead of adding another one.
			PendingIntent contentIntent =
					PendingIntent.getActivity(context.getApplicationContext(), requestCode, resultIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
			notice.contentIntent = contentIntent;
		}

        //删除intent
        if (delIntent != null) {
            PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(),
                    requestCode, delIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notice.deleteIntent = deletePendingIntent;
        }

        //fromBroadcast:是否是常驻的通知栏
        if (fromBroadcast) {
			// The flags are ORed onto those already set. Ongoing keeps the notification until code
			// removes it; auto-cancel drops it when tapped.
			notice.flags = notice.flags | Notification.FLAG_ONGOING_EVENT;
		} else {
			notice.flags = notice.flags | Notification.FLAG_AUTO_CANCEL;
		}

		return notice;
	}



}
