/*
 * Returns the current time in the default time zone as 14 digits: a four-digit year, then
 * two-digit month, day, 24-hour hour, minute and second.
 */
package com.iflytek.flow.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class TimeFormat {

    public static String currentTimeString() {
        long time = System.currentTimeMillis();
        String pattern = "yyyyMMddHHmmss";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Date d = new Date(time);
        return formatter.format(d);
    }
}
