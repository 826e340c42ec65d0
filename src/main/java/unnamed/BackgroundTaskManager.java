/*
 * Schedules the app's periodic background work through AlarmScheduler, using numeric task IDs, and
 * schedules three monthly reminder actions. It also builds and shows the reminder notifications.
 * Repeating tasks are given an interval and a first trigger time; the monthly reminders get one
 * trigger time each. stopAllTask cancels every ID and action this class schedules.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.guardstationlib.media.MobiGuardMediaHelper;
import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobiwallet.R;

import java.util.Calendar;
import java.util.Random;

/**
 * 后台定时任务：通过AlarmScheduler定时启动MainService的各任务类型，
 * 以及月初、月中、月末提醒（由BackgroundService按动作显示）。
 */
public class BackgroundTaskManager {

    /**
     * One day in milliseconds, 86,400,000; the long literal keeps the product out of int overflow.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static final String ACTION_BEGIN_MONTH = "com.iflytek.wallet.ACTION_BEGIN_MONTH_OF_NOTIFYCATION";
    private static final String ACTION_MIDDLE_MONTH = "com.iflytek.wallet.ACTION_MIDDLE_MONTH_OF_NOTIFYCATION";
    private static final String ACTION_END_MONTH = "com.iflytek.wallet.ACTION_END_MONTH_OF_NOTIFYCATION";

    private static BackgroundTaskManager instance;

    private final Context context;

    private BackgroundTaskManager(Context context) {
        this.context = context;
    }

    /**
     * Synchronized lazy creation. It keeps the application context, so later calls with other
     * contexts reuse the first instance.
     */
    public static synchronized BackgroundTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new BackgroundTaskManager(context.getApplicationContext());
        }
        return instance;
    }

    /** 每24小时一次的话费校准查询（任务2），以及12小时短信查询（任务3）。 */
    public void startAutoQueryPer24hTask() {
        // The first run is one full day from now, not immediately.
        AlarmScheduler.scheduleRepeating(context, 2, DAY_MILLIS, System.currentTimeMillis() + DAY_MILLIS);
        update12hSmsQueryTask();
    }

    /** 设置中的12小时短信查询开启时每12小时一次非移动号码的短信查询（任务3），关闭时取消。 */
    public void update12hSmsQueryTask() {
        // When the setting was never saved, it counts as on.
        if (SettingsManager.getInstance().getBoolean("key_12h_sms_query", true)) {
            AlarmScheduler.scheduleRepeating(context, 3, DAY_MILLIS / 2, System.currentTimeMillis() + DAY_MILLIS / 2);
        } else {
            AlarmScheduler.cancelTask(context, 3);
        }
    }

    /** 每天一次的公告检查（任务11）。 */
    public void startRequestPushTask() {
        AlarmScheduler.scheduleRepeating(context, 11, DAY_MILLIS, System.currentTimeMillis() + DAY_MILLIS);
    }

    /** 每天一次的运营商信息、活动、推送等检查（任务8）。 */
    public void startOneDayAttributionCheckTask() {
        AlarmScheduler.scheduleRepeating(context, 8, DAY_MILLIS, System.currentTimeMillis() + DAY_MILLIS);
    }

    /** 每天8点到22点间随机时刻清理已关闭的活动通知（任务14）。 */
    public void startOneDay8To22Task() {
        // nextInt(840) gives a minute offset of 0..839 from 08:00, so the latest time is 21:59.
        // For example, 500 gives hour 8+8=16 and minute 20, so 16:20. The time is drawn once per
        // call and then repeats daily.
        int minute = new Random().nextInt(14 * 60);
        AlarmScheduler.scheduleRepeating(context, 14, DAY_MILLIS, nextTime(8 + minute / 60, minute % 60));
    }

    /** 每天1点清理失效的公告通知（任务16）。 */
    public void startOneDayAtOneClockTask() {
        AlarmScheduler.scheduleRepeating(context, 16, DAY_MILLIS, nextTime(1, 0));
    }

    /** 每24小时一次的话费消耗提醒（任务15）。 */
    public void start24hFareCostNotiTask(Context context) {
        AlarmScheduler.scheduleRepeating(context, 15, DAY_MILLIS, System.currentTimeMillis() + DAY_MILLIS);
    }

    public void stop24hFareCostNotiTask(Context context) {
        AlarmScheduler.cancelTask(context, 15);
    }

    /** 安排本月（已过则下月）月初1日、月中15日、月末倒数第2天10点的提醒。 */
    public void startMonthlyNotificationTasks() {
        AlarmScheduler.scheduleAction(context, ACTION_BEGIN_MONTH, nextDayOfMonth(1));
        AlarmScheduler.scheduleAction(context, ACTION_MIDDLE_MONTH, nextDayOfMonth(15));
        AlarmScheduler.scheduleAction(context, ACTION_END_MONTH, nextDayOfMonth(-2));
    }

    public void stopAllTask() {
        // A new repeating task ID must be added to this list to be cancelled here.
        for (int task : new int[] {2, 3, 8, 11, 14, 15, 16}) {
            AlarmScheduler.cancelTask(context, task);
        }
        AlarmScheduler.cancelAction(context, ACTION_BEGIN_MONTH);
        AlarmScheduler.cancelAction(context, ACTION_MIDDLE_MONTH);
        AlarmScheduler.cancelAction(context, ACTION_END_MONTH);
    }

    /** 显示月初(1007)、月中(1008)、月末(1009)提醒，点击后主界面播放对应语音。 */
    public void showNotification(int type) {
        String title;
        DKeyValue.KEY_FT08001_FT09005_D_TYPE action;
        // Any type other than 1007 or 1008 is shown as the month-end reminder.
        switch (type) {
            case 1007:
                title = "月初提醒：新的一个月开始了，点击查看本月话费";
                action = DKeyValue.KEY_FT08001_FT09005_D_TYPE.yc;
                break;
            case 1008:
                title = "月中提醒：本月已过半，点击查看话费使用情况";
                action = DKeyValue.KEY_FT08001_FT09005_D_TYPE.yz;
                break;
            default:
                title = "月末提醒：本月即将结束，点击查看话费余额";
                action = DKeyValue.KEY_FT08001_FT09005_D_TYPE.ym;
                break;
        }
        Intent clickIntent = new Intent("com.iflytek.mobiwallet.notification.callback.temp");
        clickIntent.putExtra("EXTRA_KEY_NEXT_ACTION", action.toString());
        clickIntent.putExtra("EXTRA_KEY_NOTIFICATION_ID", type);
        // The media type is derived from the notification type.
        clickIntent.putExtra("EXTRA_KEY_NEXT_ACTION_MEDIA_TYPE", MobiGuardMediaHelper.from(type).name());
        AccountData account = AccountManager.readAccount();
        // With no saved account, the user ID extra is null.
        clickIntent.putExtra("EXTRA_KEY_NEXT_ACTION_MEDIA_TYPE_USERID", account == null ? null : account.getUserId());
        Intent deleteIntent = new Intent("com.iflytek.mobiwallet.notification.callback.temp.delete");
        deleteIntent.putExtra("EXTRA_KEY_NEXT_ACTION", action.toString());
        deleteIntent.putExtra("EXTRA_KEY_NOTIFICATION_ID", type);
        Notification notification = NotificationFactoryHelper.createFactory().buildCustomNotification(context,
                R.drawable.ic_notify_wallet_logo, R.drawable.ic_notify_wallet_logo, clickIntent, deleteIntent,
                context.getString(R.string.app_name), title, null, false);
        NotificationHelper2.showNotification(context, type, notification, action);
    }

    /**
     * Returns today at hour:minute with seconds zeroed, or tomorrow when that moment is now or
     * already past. For example, at 09:00 a call for 1:00 gives 01:00 the next day.
     */
    private static long nextTime(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        // Using <= means a time equal to now also moves to the next day, so the first trigger is
        // never in the past.
        if (c.getTimeInMillis() <= System.currentTimeMillis()) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return c.getTimeInMillis();
    }

    /** day为正数时是当月第day天，负数时是倒数第-day天；时间为10点。 */
    private static long nextDayOfMonth(int day) {
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < 2; i++) {
            // A negative day counts from the month end. In a 30-day month, -2 gives 30-2+1 = 29,
            // the second-to-last day.
            int d = day > 0 ? day : c.getActualMaximum(Calendar.DAY_OF_MONTH) + day + 1;
            c.set(Calendar.DAY_OF_MONTH, d);
            c.set(Calendar.HOUR_OF_DAY, 10);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            // If this month's 10:00 date is still ahead, it is used. Otherwise the loop moves to
            // the next month and recomputes, so on the 20th, day 15 gives the 15th of next month.
            if (c.getTimeInMillis() > System.currentTimeMillis()) {
                break;
            }
            // Going to the 1st before adding a month keeps the date valid. getActualMaximum is
            // then evaluated for the new month on the second pass.
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, 1);
        }
        return c.getTimeInMillis();
    }
}
