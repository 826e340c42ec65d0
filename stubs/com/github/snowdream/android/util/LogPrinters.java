/*
 * Stand-in for the snowdream android-log library (not served by the registry): printers.
 */
package com.github.snowdream.android.util;

public class LogPrinters {

    /** Prints to Android's log. */
    public static class ConsolePrinter implements Log.Printer {
        @Override
        public void print(Log.LEVEL level, String tag, String msg, Throwable tr) {
            int priority = android.util.Log.VERBOSE + level.ordinal();
            android.util.Log.println(priority, tag, tr == null ? msg : msg + '\n' + android.util.Log.getStackTraceString(tr));
        }
    }
}
