/*
 * Formats the current time in the default locale and time zone, and compares epoch-millisecond
 * timestamps.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
	
	public static String currentTimeString() {
        long time = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date d = new Date(time);
        return dateFormat.format(d);
    }
	
	public static String formatCurrentTime(String timestampFormat) {
        long time = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat(timestampFormat);
        Date d = new Date(time);
        return dateFormat.format(d);
    }

	/**
	 * Adds offset units of calendarField to lastTimestamp and returns true only when that moment
	 * is strictly before timestampNow; last 0 plus one hour gives 3,600,000, so now 4,000,000
	 * returns true.
	 */
	public static boolean isWithinCalendarOffset(long lastTimestamp, long timestampNow, int calendarField, int offset) {
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(lastTimestamp);
		mCalendar.add(calendarField, offset);
		long deltaTime = mCalendar.getTime().getTime() - timestampNow;
		
		return deltaTime < 0;
	}
    
    /**
     * True when the two times differ by less than interval in either direction; 1,000 and 1,500
     * with interval 600 give gap 500, so the result is true.
     */
    public static boolean isWithinInterval(long now, long timestamp, long interval) {
        long div = now - timestamp;
        long gap = Math.abs(div);
        return (gap < interval);
    }
}
