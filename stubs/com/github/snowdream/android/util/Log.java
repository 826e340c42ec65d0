/*
 * Stand-in for the snowdream android-log library (not served by the registry), with the member
 * names the app's LogWrapper calls: a(boolean) switches the logger on, b(boolean) file output,
 * c(boolean) console output, a(Printer) sets the printer; a/d/c/b(tag, msg[, tr]) log at
 * verbose/debug/info/warn. Messages go to the printer while the logger and console output are on.
 */
package com.github.snowdream.android.util;

public class Log {

    public enum LEVEL {
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }

    /** Where log lines go. */
    public interface Printer {
        void print(LEVEL level, String tag, String msg, Throwable tr);
    }

    private static boolean enabled = true;
    private static boolean toFile;
    private static boolean toConsole = true;
    private static Printer printer = new LogPrinters.ConsolePrinter();

    public static void a(boolean enable) {
        enabled = enable;
    }

    /**
     * Only stored here, so no log file is ever written; the library's file output writes one.
     */
    public static void b(boolean enable) {
        toFile = enable;
    }

    public static void c(boolean enable) {
        toConsole = enable;
    }

    public static void a(Printer p) {
        printer = p;
    }

    private static void log(LEVEL level, String tag, String msg, Throwable tr) {
        if (enabled && toConsole && printer != null) {
            printer.print(level, tag, msg, tr);
        }
    }

    public static void a(String tag, String msg) {
        log(LEVEL.VERBOSE, tag, msg, null);
    }

    public static void a(String tag, String msg, Throwable tr) {
        log(LEVEL.VERBOSE, tag, msg, tr);
    }

    public static void a(String tag, Throwable tr) {
        log(LEVEL.VERBOSE, tag, "", tr);
    }

    public static void d(String tag, String msg) {
        log(LEVEL.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        log(LEVEL.DEBUG, tag, msg, tr);
    }

    public static void c(String tag, String msg) {
        log(LEVEL.INFO, tag, msg, null);
    }

    public static void c(String tag, String msg, Throwable tr) {
        log(LEVEL.INFO, tag, msg, tr);
    }

    public static void b(String tag, String msg) {
        log(LEVEL.WARN, tag, msg, null);
    }

    public static void b(String tag, String msg, Throwable tr) {
        log(LEVEL.WARN, tag, msg, tr);
    }
}
