/*
 * Receives a broadcast and only logs its action string under a fixed tag; which broadcasts arrive
 * depends on how the receiver is registered.
 */
package com.iflytek.mobiwallet.backgroundservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppLog;

public class NetWorkChangeRecevier extends BroadcastReceiver {
	private static final String TAG = "NetWorkChangeRecevier";

	public NetWorkChangeRecevier() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		AppLog.logInfo(TAG, "NetWorkChangeRecevier receive action " + action);
	}

}
