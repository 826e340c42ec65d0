/*
 * Forwards system broadcasts to the app's services. A date change is re-sent to BackgroundService
 * under the app's own date-change action, and a connectivity change starts MainService with a
 * task_type extra of 9. A null intent or null action is only logged, and other actions are
 * ignored.
 */
package com.iflytek.mobiwallet.backgroundservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import unnamed.GuardLogger;

public class BackgroundReceiver extends BroadcastReceiver {

	private final String TAG = "BackgroundReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent == null) {
			GuardLogger.logVerbose(TAG, "null == intent");
		} else if (intent.getAction() == null) {
			GuardLogger.logVerbose(TAG, "null == intent.getAction()");
		} else {
			GuardLogger.logVerbose(TAG, "action: " + intent.getAction());
			String action = intent.getAction();

			// Built for every action, but started only for a date change.
			Intent backIntent = new Intent(context, BackgroundService.class);
			if (Intent.ACTION_DATE_CHANGED.equals(action)) {
				backIntent.setAction("com.iflytek.wallet.ACTION_DATE_CHANGED");
				context.startService(backIntent);
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				Intent nextIntent = new Intent(context, MainService.class);
				nextIntent.putExtra("task_type", 9);
				context.startService(nextIntent);
			}
		}
	}
}
