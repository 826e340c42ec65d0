/*
 * Builds a new Notification from an existing one. The when time, icon, content view, ticker text,
 * sound, vibration, lights, defaults and delete intent are copied from preNotification. Title,
 * text, info, ticker view, number, intents, large icon and progress come from the arguments.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

class NotificationRebuilder
{
	static Notification rebuildNotification(
			Context context,
			Notification preNotification,
			CharSequence contentTitle, 
			CharSequence contentText, 
			CharSequence contentInfo, 
			RemoteViews tickerView, 
			int number,
			PendingIntent contentIntent, 
			PendingIntent fullScreenIntent, 
			Bitmap largeIcon, 
			int mProgressMax, 
			int mProgress, 
			boolean mProgressIndeterminate
	)
	{
		// The ongoing, alert-once and auto-cancel flag bits of the old notification become boolean
		// builder settings, and the FLAG_HIGH_PRIORITY bit decides whether the full-screen intent
		// is treated as high priority.
		Notification.Builder builder = new Notification.Builder(context)
		.setWhen(preNotification.when)
		.setSmallIcon(preNotification.icon, preNotification.iconLevel)
		.setContent(preNotification.contentView)
		.setTicker(preNotification.tickerText, tickerView)
		.setSound(preNotification.sound, preNotification.audioStreamType)
		.setVibrate(preNotification.vibrate)
		.setLights(preNotification.ledARGB, preNotification.ledOnMS, preNotification.ledOffMS)
		.setOngoing((preNotification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
		.setOnlyAlertOnce((preNotification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
		.setAutoCancel((preNotification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
		.setDefaults(preNotification.defaults)
		.setContentTitle(contentTitle)
		.setContentText(contentText)
		.setContentInfo(contentInfo)
		.setContentIntent(contentIntent)
		.setDeleteIntent(preNotification.deleteIntent)
		.setFullScreenIntent(fullScreenIntent, (preNotification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
		.setLargeIcon(largeIcon)
		.setNumber(number)
		.setProgress(mProgressMax, mProgress, mProgressIndeterminate);
		// getNotification returns the built Notification; no field of preNotification is assigned
		// here.
		return builder.getNotification();
	};
}
