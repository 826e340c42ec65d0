/*
 * Keeps the app's scheduled background tasks running: onCreate starts them through
 * BackgroundTaskManager and onDestroy stops them. Each start command's intent is queued to a
 * handler, which dispatches on the action. Depending on the action it schedules the monthly
 * notifications, shows a begin-, middle- or end-of-month notification at most once per calendar
 * month, starts or stops the 24-hour fare-cost task, cancels a notification, or restarts all
 * tasks. Binding is not supported.
 */
package com.iflytek.mobiwallet.backgroundservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.Calendar;

import unnamed.AppLog;
import unnamed.BackgroundTaskManager;
import unnamed.GuardLogger;
import unnamed.NotificationHelper2;
import unnamed.NotificationTaskPer24hHelper;
import unnamed.SettingsManager;

public class BackgroundService extends Service {

	private final String TAG = "BackgroundService";

	private Context context;
	private ServiceHandler handler;

	private BackgroundTaskManager taskManager;

	private boolean forceNotify = false;

	@Override
	public void onCreate() {
		super.onCreate();
		GuardLogger.logInfo(TAG, "method onCreate");

		this.context = this;
		// Created with no Looper argument, so it uses the thread that runs onCreate, which for a
		// service is the main thread; intents are handled there one at a time, in arrival order.
		handler = new ServiceHandler();
		taskManager = BackgroundTaskManager.getInstance(this);

		startTasks();
	}

	/**
	 * <pre>
	 * 启动各定时任务
	 * </pre>
	 */
	private void startTasks() {
		taskManager.startAutoQueryPer24hTask();
		taskManager.startRequestPushTask();
		taskManager.startOneDayAttributionCheckTask();
		taskManager.startOneDay8To22Task();
		taskManager.startOneDayAtOneClockTask();

		// 检测超资费提醒通知栏的设置
		if (NotificationTaskPer24hHelper.isFareCostRemindEnabled()) {
			// Runs only when the fare-cost reminder setting is enabled; the handler's
			// ACTION_24H_NOTI_TASK_STATE_CHANGED branch can start or stop it later.
			taskManager.start24hFareCostNotiTask(context);
		}
	}

	private void stopTasks() {
		// Stops every task through the shared manager; startTasks must follow to resume them, as
		// the restart action does.
		BackgroundTaskManager.getInstance(context).stopAllTask();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		GuardLogger.logInfo(TAG, "method onStartCommand | intent = " + intent + "|flags = " + flags + "| startId = " + startId);
		Message msg = handler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		handler.sendMessage(msg);
		// START_STICKY is passed as the flags argument to the base method, and the base method's
		// return value is what the system receives.
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public void onDestroy() {
		GuardLogger.logInfo(TAG, "method onDestroy");
		super.onDestroy();

		taskManager.stopAllTask();// 停止定时任务
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	class ServiceHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			// The instanceof check also drops a null intent, which the system can deliver when it
			// restarts a sticky service.
			if (msg.obj instanceof Intent) {
				Intent intent = (Intent) msg.obj;
				String action = intent.getAction();

				AppLog.log(TAG, "system event action = " + action);

				if ("com.iflytek.wallet.ACTION_DATE_CHANGED".equals(action)) {
					BackgroundTaskManager.getInstance(context).startMonthlyNotificationTasks();

				} else if ("com.iflytek.wallet.ACTION_BEGIN_MONTH_OF_NOTIFYCATION".equals(action)) {
					// 每个月只显示一次
					if (forceNotify || SettingsManager.getInstance().getInt("com.iflytek.wallet.BEGIN_MONTH_OF_NOTIFYCATION") != Calendar.getInstance().get(Calendar.MONTH)) {
						// Calendar.MONTH is zero-based. If the stored value is 3 and the current
						// month is 4, the notification is shown and 4 is stored, so a later event
						// in the same month skips it.
						BackgroundTaskManager.getInstance(context).showNotification(1007);

						SettingsManager.getInstance().putInt("com.iflytek.wallet.BEGIN_MONTH_OF_NOTIFYCATION", Calendar.getInstance().get(Calendar.MONTH));
					}

				} else if ("com.iflytek.wallet.ACTION_MIDDLE_MONTH_OF_NOTIFYCATION".equals(action)) {
					// 每个月只显示一次
					if (forceNotify || SettingsManager.getInstance().getInt("com.iflytek.wallet.MIDDLE_MONTH_OF_NOTIFYCATION") != Calendar.getInstance().get(Calendar.MONTH)) {
						BackgroundTaskManager.getInstance(context).showNotification(1008);

						SettingsManager.getInstance().putInt("com.iflytek.wallet.MIDDLE_MONTH_OF_NOTIFYCATION", Calendar.getInstance().get(Calendar.MONTH));
					}

				} else if ("com.iflytek.wallet.ACTION_END_MONTH_OF_NOTIFYCATION".equals(action)) {
					// 每个月只显示一次
					if (forceNotify || SettingsManager.getInstance().getInt("com.iflytek.wallet.END_MONTH_OF_NOTIFYCATION") != Calendar.getInstance().get(Calendar.MONTH)) {
						BackgroundTaskManager.getInstance(context).showNotification(1009);

						SettingsManager.getInstance().putInt("com.iflytek.wallet.END_MONTH_OF_NOTIFYCATION", Calendar.getInstance().get(Calendar.MONTH));
					}

				} else if ("com.iflytek.wallet.ACTION_24H_NOTI_TASK_STATE_CHANGED".equals(action)) {
					GuardLogger.logInfo(TAG, "MSG_FARE_COST_NOTI_24H_STATE：refresh");
					// True starts the 24-hour fare-cost task; false stops it.
					boolean startOrStopTask = intent.getExtras().getBoolean("TASK_TAG_24H_NOTI_STATE");
					if (startOrStopTask) {
						taskManager.start24hFareCostNotiTask(context);
					} else {
						taskManager.stop24hFareCostNotiTask(context);
					}

				} else if ("CANCEL_OPERATE_POST".equals(action)) {
					NotificationHelper2.cancelNotification(context, 20002);

				} else if ("com.iflytek.wallet.ACTION_RESTART_ALARM_TASK".equals(action)) {

					GuardLogger.logInfo(TAG, "ProcessConstant.ACTION_RESTART_ALARM_TASK");
					// Stops all tasks first, then starts them again under the current settings,
					// including the fare-cost check.
					stopTasks(); // 关闭定时任务
					startTasks();// 打开定时任务
				}
			}
		}
	}
}
