/*
 * Keeps the reminder switch (on by default) and, for each user, a semicolon-separated list of
 * "time:used" samples in SettingsManager. updateTask starts BackgroundService with the switch
 * state. updateFareCostList prunes old samples before appending a new one. getFareCostIn24h2 reads
 * the same list back and measures the growth of the used amount.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.iflytek.business.fee.data.WalletQueryData;
import com.iflytek.mobiwallet.backgroundservice.BackgroundService;

/**
 * 24小时话费提醒：开关、定时任务状态，以及按用户记录的已用话费采样（用于计算最近24小时的话费消耗）。
 */
public class NotificationTaskPer24hHelper {

    private static final String KEY_REMIND_OPEN = "com.iflytek.mobiwallet.FARE_COST_REMIND_OPEN";

    private static final String KEY_FARE_COST_LIST = "com.iflytek.mobiwallet.FARE_COST_LIST_";

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static boolean isFareCostRemindOpen() {
        return SettingsManager.getInstance().getBoolean(KEY_REMIND_OPEN, true);
    }

    public static boolean isFareCostRemindEnabled() {
        return isFareCostRemindOpen();
    }

    public static void setFareCostRemindOpen(boolean open) {
        SettingsManager.getInstance().putBoolean(KEY_REMIND_OPEN, open);
    }

    /** 按开关启动或停止后台的24小时提醒任务。 */
    public static void updateTask(Context context) {
        Intent intent = new Intent(context, BackgroundService.class);
        intent.setAction("com.iflytek.wallet.ACTION_24H_NOTI_TASK_STATE_CHANGED");
        intent.putExtra("TASK_TAG_24H_NOTI_STATE", isFareCostRemindEnabled());
        context.startService(intent);
    }

    public static void refreshQueryTaskState(Context context) {
        updateTask(context);
    }

    /** 记录一次查询结果的已用话费，只保留最近24小时的采样。 */
    public static void updateFareCostList(WalletQueryData data) {
        if (data == null || StringUtil.isEmpty(data.getUserId())) {
            return;
        }
        // A refresh time of 0 or below falls back to the current clock.
        long now = data.getRefreshTime() > 0 ? data.getRefreshTime() : System.currentTimeMillis();
        StringBuilder list = new StringBuilder();
        for (String sample : samples(data.getUserId())) {
            // Samples more than a day older than the new sample are dropped, which keeps the
            // stored list to one day.
            if (now - Long.parseLong(sample.split(":")[0]) <= DAY_MILLIS) {
                list.append(sample).append(';');
            }
        }
        // The new sample is appended last with no trailing ';'; for example, time 1000 with used
        // value U becomes "...;1000:U".
        list.append(now).append(':').append(data.getUsedWallet());
        SettingsManager.getInstance().putString(KEY_FARE_COST_LIST + data.getUserId(), list.toString());
    }

    /** 最近24小时内已用话费的增加额，采样不足或跨月清零时为0。 */
    public static double getFareCostIn24h2(String userId) {
        long now = System.currentTimeMillis();
        double first = Double.NaN;
        double last = Double.NaN;
        // Compares the first and last samples inside the window, in stored order, with the window
        // measured from the current clock. Used values 10, 12, 15 give 5. A drop such as 30 then 2
        // gives 0, and so does a window with no samples.
        for (String sample : samples(userId)) {
            String[] parts = sample.split(":");
            if (now - Long.parseLong(parts[0]) > DAY_MILLIS) {
                continue;
            }
            double used = Double.parseDouble(parts[1]);
            if (Double.isNaN(first)) {
                first = used;
            }
            last = used;
        }
        if (Double.isNaN(first) || last < first) {
            return 0;
        }
        return last - first;
    }

    private static String[] samples(String userId) {
        String list = SettingsManager.getInstance().getString(KEY_FARE_COST_LIST + userId, "");
        // An empty stored string gives no samples, because splitting "" would yield one empty
        // element and fail parsing.
        return list.isEmpty() ? new String[0] : list.split(";");
    }
}
