/*
 * Small helpers that pick a random int in a range and read the month of a time.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class TimeUtils {
    public static int randomInRange(int start, int end){
        Random random = new Random();
        // nextInt returns 0 up to end - start - 1, so start 3 and end 7 yields a value from 3 to
        // 6. end must be greater than start, or nextInt throws.
        int length = random.nextInt(end - start);
        return start + length;
    }

    public static int getCurrentMonth(){
        int month = Calendar.getInstance().get(Calendar.MONTH);  //month range = 0 - 11
        return month;
    }

    public static int getMonthFromTime(long time){
        Date date = new Date(time);
        int month = date.getMonth();  //month range = 0 - 11
        return month;
    }
}
