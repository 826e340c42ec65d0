/*
 * Handles the three actions posted from the version-update notification. Dismissing or clicking
 * the notification stores the offered version as processed in settings. Clicking also starts the
 * home screen when the app is not running, and then opens UpdateDialog in notification mode. The
 * check action starts a new update check.
 */
package com.iflytek.mobiwallet.business.versionupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.HomeEntry;
import unnamed.AppUtils;
import unnamed.SettingsStore;
import unnamed.UpdateChecker;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String mAction = intent.getAction();
		if ("com.iflytek.mobiwallet.CLEAR_VERSION_UPDATE_NOTIFICATION_ACTION".equals(mAction)) {
			String updateVer = intent
					.getStringExtra("NEED_UPDATE_VERSION");
			// A missing extra leaves the stored processed version unchanged.
			if (updateVer != null) {
				SettingsStore
						.getInstance()
						.putString(
								"com.iflytek.mobiwalletIFLY_NOTIFICATION_HISTORY_PROCESSED_VERSION",
								updateVer);
			}
		} else if ("com.iflytek.mobiwallet.CLICK_VERSION_UPDATE_NOTIFICATION_ACTION"
				.equals(mAction)) {
			String updateVer = intent
					.getStringExtra("NEED_UPDATE_VERSION");
			if (updateVer != null) {
				SettingsStore
						.getInstance()
						.putString(
								"com.iflytek.mobiwalletIFLY_NOTIFICATION_HISTORY_PROCESSED_VERSION",
								updateVer);
			}

			if (!AppUtils.isAppRunning("com.iflytek.mobiwallet", context)) {
				// NEW_TASK is needed because a receiver's context has no activity task of its own
				// to start into.
				Intent homeIntent = new Intent(context, HomeEntry.homeActivity);
				homeIntent
						.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
								| Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(homeIntent);
			}
			
			Intent mIntent = new Intent(context,
					UpdateDialog.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			// Value 1 makes UpdateDialog show the update info UpdateManager already holds, instead
			// of running a fresh network check.
			mIntent.putExtra("launch_type", 1);
			context.startActivity(mIntent);		
		} else if ("com.iflytek.mobiwallet.NOTIFICATION_CHECK_UPDATE".equals(mAction)) {
			UpdateChecker.getInstance(context).startCheck();
		}
	}
}
