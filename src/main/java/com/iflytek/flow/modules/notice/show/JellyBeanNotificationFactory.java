/*
 * Builds a notification with Notification.Builder; NotificationFactoryProvider picks this factory
 * from API level 14 up. buildNotification forwards to createNotification with no custom
 * RemoteViews. createNotification sets the icon, title and text, chooses ongoing or auto-cancel
 * mode, and wires the click and delete intents keyed by the message id.
 */
package com.iflytek.flow.modules.notice.show;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

/**
 * 使用Notification.Builder创建通知
 */
public class JellyBeanNotificationFactory extends NotificationFactory {
	@Override
	public Notification buildNotification(Context context, Bitmap largeIcon,
			int smallIcon, Intent resultIntent, Intent delIntent,
			String title, String message, boolean fromBroadcast, int msgId) {
		Notification noti = createNotification(context, largeIcon, smallIcon, resultIntent, delIntent,
				title, message, null, fromBroadcast, msgId);
		return noti;
	}

    /**
     * @param msgId 消息的ID
     */
	@TargetApi (16)
	private Notification createNotification(Context context, Bitmap largeIcon,
			int smallIcon, Intent resultIntent, Intent delIntent,
			String title, String message, RemoteViews views, boolean fromBroadcast, int msgId) {

		Notification.Builder builder = new Notification.Builder(context.getApplicationContext());
		builder.setSmallIcon(smallIcon);
		builder.setWhen(0);
		builder.setContentText(message);
		builder.setContentTitle(title);
		// VERSION.SDK holds the API level as a string. The priority is raised only when custom
		// views are given.
		if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 16) {
			if (views != null) {
				builder.setPriority(Notification.PRIORITY_MAX);
			}
		}

		//fromBroadcast:是否是常驻的通知栏
		if (fromBroadcast) {
			builder.setOngoing(true);
		} else {
			// A normal notice shows the title as ticker and disappears when tapped; an ongoing one
			// does neither.
			builder.setOngoing(false);
			builder.setTicker(title);
			builder.setAutoCancel(true);
		}

		// A missing click intent becomes an empty Intent, so PendingIntent.getActivity always
		// receives one.
		if (resultIntent == null) {
			resultIntent = new Intent();
		}
		// msgId is the request code together with FLAG_UPDATE_CURRENT. A later notice with the
		// same id reuses this PendingIntent and replaces its extras, while different ids keep
		// separate PendingIntents.
		PendingIntent pending = PendingIntent.getActivity(context.getApplicationContext(), msgId, resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pending);

		if (delIntent != null) {
            //手动删除通知的时候触发
			PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(),
					msgId, delIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setDeleteIntent(deletePendingIntent);
		}

		// After the builder produces the notification, the content intent is set again on the
		// result in every branch, and the custom views are copied in only when they are given.
		Notification notification = builder.getNotification();
		if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 16) {
			if (views != null) {
				notification.bigContentView = views;
				notification.contentView = views;
				notification.contentIntent = pending;
			} else {
				notification.contentIntent = pending;
			}

		} else {
			if (views != null) {
				notification.contentView = views;
			}

			notification.contentIntent = pending;
		}

		return notification;
	}

}
