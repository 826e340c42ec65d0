/*
 * Formats epoch milliseconds as year-month-day hour:minute in the default locale and time zone.
 */
package unnamed;

import java.text.SimpleDateFormat;

public class TimeFormat {
	
	public static String formatTime(long readOfOffer){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The long is boxed, and DateFormat.format accepts a Number as epoch milliseconds.
		String now = format.format(readOfOffer);
		return now;
	}
}
