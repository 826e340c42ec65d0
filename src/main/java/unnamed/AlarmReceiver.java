/*
 * Broadcast receiver that, on each delivery, logs the event, runs PushInitializer with the
 * receiving context, then passes its stored LaunchService to LaunchService.handleAlarm.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.common.LaunchService;

/* 定时初始化相应push服务
 */
public final class AlarmReceiver extends BroadcastReceiver {
	final LaunchService service;

	public AlarmReceiver(LaunchService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		PermissionLogger.log(context, "alarm onReceive");
		PushInitializer.initialize(context);
		LaunchService.handleAlarm(service);
	}
}
