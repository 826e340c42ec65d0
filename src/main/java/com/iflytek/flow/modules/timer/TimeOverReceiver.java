/*
 * Receives the alarm broadcast built by AlarmScheduler and passes its task number to
 * FlowSaleController.handleTask. Broadcasts with any other action are only logged.
 */
package com.iflytek.flow.modules.timer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.flow.FlowSaleController;
import com.iflytek.flow.base.util.DebugLog;

public class TimeOverReceiver extends BroadcastReceiver {
	/**
	 * AlarmScheduler.createTaskIntent uses this same action string, which is how its alarms are
	 * recognised here.
	 */
	public static String ACTION_TIME_ARRIVE = "com.iflytek.flowsale.time.arrive";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(null == intent) return;
		DebugLog.log("TimeOverReceiver", "接收到广播,action = " + intent.getAction());
		if(ACTION_TIME_ARRIVE.equals(intent.getAction())){
			// A missing extra yields -1, which is passed on unchanged.
			int taskCode = intent.getIntExtra("task_type", -1);
			FlowSaleController.getInstance().handleTask(taskCode);
		}
	}
}
