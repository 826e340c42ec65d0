/*
 * On boot, starts MainService with an explicit intent carrying no action or extras.
 */
package com.iflytek.mobiwallet.backgroundservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * <pre>
 * 开机广播接收者
 * </pre>
 */
public class BootReceiver extends BroadcastReceiver {

	/**
	 * <pre>
	 * 启动主服务
	 * </pre>
	 */
	@Override
	public void onReceive(Context ctx, Intent intent) {
		Intent mIntent = new Intent(ctx, MainService.class);
		ctx.startService(mIntent);
	}
}
