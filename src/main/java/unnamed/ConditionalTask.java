/*
 * Runs a subclass's run() at most once per period, with the last-run time kept in SettingsManager.
 * runIfSatisfied asks isSatisfied, which passes now and the stored date to the subclass's
 * isSameMonth and, when they differ, stores now before run() is called. Every stored value sits
 * under a key built from the concrete class name, so each subclass keeps its own date and count.
 */
package unnamed;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 按条件执行的任务：记录每个任务类上次执行的时间与剩余次数，isSameMonth判断为同一周期时不再执行。
 */
public abstract class ConditionalTask {

    protected static final String TAG = "ConditionalTask";

    private static final String DATE_FORMAT = "yyyy-MM-dd-HH-mm-ss";

    /** 计数重置后可执行的次数。 */
    private static final int DEFAULT_COUNT = 3;

    private final String key;

    public ConditionalTask(Context context) {
        // The key comes from the runtime class, so two different subclasses never read or
        // overwrite each other's date or count.
        key = "com.iflytek.mobiwallet.CONDITIONAL_TASK_" + getClass().getName();
    }

    /** 两个时间在同一周期内时返回true，此时任务不执行。 */
    protected abstract boolean isSameMonth(Date currentDate, Date lastDate);

    protected abstract void run();

    /** 默认条件：与上次执行不在同一周期，满足时记录本次时间。 */
    public boolean isSatisfied() {
        Date now = new Date();
        if (isSameMonth(now, getLastDate())) {
            return false;
        }
        // The date is saved before the caller runs the task, so a run() that throws still uses up
        // the current period.
        saveLastDate(new SimpleDateFormat(DATE_FORMAT).format(now));
        return true;
    }

    public boolean runIfSatisfied() {
        if (isSatisfied()) {
            run();
            return true;
        }
        return false;
    }

    protected Date getLastDate() {
        String last = SettingsManager.getInstance().getString(key + "_DATE", null);
        try {
            // A missing or unparsable date gives null, so on the first check isSameMonth receives
            // null as lastDate.
            return last == null ? null : new SimpleDateFormat(DATE_FORMAT).parse(last);
        } catch (ParseException e) {
            return null;
        }
    }

    protected void saveLastDate(String date) {
        SettingsManager.getInstance().putString(key + "_DATE", date);
    }

    protected int getCount() {
        return SettingsManager.getInstance().getInt(key + "_COUNT", DEFAULT_COUNT);
    }

    protected void saveCount(int count) {
        SettingsManager.getInstance().putInt(key + "_COUNT", count);
    }

    protected void resetCount() {
        saveCount(DEFAULT_COUNT);
    }
}
