/*
 * Wraps AlarmManager so callers can schedule or cancel wake-up alarms that start one of two
 * services. Task alarms start MainService with a "task_type" extra, and action alarms start
 * BackgroundService with an intent action. Every public method fetches AlarmManager and gets its
 * PendingIntent from the matching private builder, so a cancel call rebuilds an equal
 * PendingIntent and removes the alarm set earlier for the same task type or action.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.iflytek.mobiwallet.backgroundservice.BackgroundService;
import com.iflytek.mobiwallet.backgroundservice.MainService;

/**
 * 与Android Alarm相关的快捷方法
 */
public class AlarmScheduler {

    /**
     * Times are wall-clock milliseconds under RTC_WAKEUP: the alarm first fires at
     * nextTriggerTime, then every invertalMillis, and wakes the device if it is asleep.
     */
    public static void scheduleRepeating(Context context, int taskType, long invertalMillis, long nextTriggerTime) {
        AlarmManager manager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        manager.setRepeating(AlarmManager.RTC_WAKEUP, nextTriggerTime,
                invertalMillis, buildTaskIntent(context, taskType));
    }

    public static void scheduleAction(Context context, String action, long nextTriggerTime) {
        AlarmManager manager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        manager.set(AlarmManager.RTC_WAKEUP, nextTriggerTime,
                buildActionIntent(context, action));
    }

    public static void scheduleTask(Context context, int taskType, long nextTriggerTime) {
        AlarmManager manager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        manager.set(AlarmManager.RTC_WAKEUP, nextTriggerTime,
                buildTaskIntent(context, taskType));
    }

    public static void cancelTask(Context context, int taskType) {
        AlarmManager manager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        manager.cancel(buildTaskIntent(context, taskType));
    }
    
    public static void cancelAction(Context context, String action) {
        AlarmManager manager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        manager.cancel(buildActionIntent(context, action));
    }

    private static PendingIntent buildTaskIntent(Context context, int taskType) {
        Intent taskIntent = new Intent(context, MainService.class);
        taskIntent.putExtra("task_type", taskType);
        // The request code is the task type because Android ignores extras when it compares
        // PendingIntents; with one shared code, all task types would share one PendingIntent and
        // FLAG_UPDATE_CURRENT would overwrite the extra.
        return PendingIntent.getService(context, taskType, taskIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent buildActionIntent(Context context, String actionType) {
        Intent targetIntent = new Intent(context, BackgroundService.class);
        targetIntent.setAction(actionType);
        // The action is part of the intent match, and its hash is the request code, so each action
        // string gets its own alarm.
        return PendingIntent.getService(context, actionType.hashCode(), targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
