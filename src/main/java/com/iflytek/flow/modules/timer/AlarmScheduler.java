/*
 * Schedules and cancels repeating wake-up alarms that broadcast a task number. startTimer and
 * cancelTimer both build their PendingIntent through createTaskIntent, so a cancel only matches an
 * alarm when the action and request code are identical.
 */
package com.iflytek.flow.modules.timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.iflytek.flow.base.util.DebugLog;

public class AlarmScheduler {
	/**
	 * start_time is wall-clock milliseconds because of RTC_WAKEUP. For example, task 3 with
	 * timeInterval 3600000 fires at start_time and then roughly hourly. Calling this again for the
	 * same task replaces the earlier alarm.
	 */
	public static void startTimer(Context context, int task, long timeInterval, long start_time){
		DebugLog.log("TimeSetter", "开启定时, 任务id=" + task + ",时间间隔 = " + timeInterval + ",说明:3是配置信息,4是消息推送");
		AlarmManager alarm_manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarm_manager.setRepeating(AlarmManager.RTC_WAKEUP, start_time, timeInterval, createTaskIntent(context, task));
	}
	
	public static PendingIntent createTaskIntent(Context context, int task){
		Intent intent = new Intent();
		intent.setAction(TimeOverReceiver.ACTION_TIME_ARRIVE);
		intent.putExtra("task_type", task);
		// The task number doubles as the request code, so each task gets its own PendingIntent,
		// and FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
		PendingIntent send_intent = PendingIntent.getBroadcast(context, task, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return send_intent;
	}
	
	public static void cancelTimer(Context context, int task){
		AlarmManager alarm_manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarm_manager.cancel(createTaskIntent(context, task));
	}
}
