/*
 * Static logging facade over the platform Log class, gated by one shared on/off flag. Each method
 * checks the flag and either forwards to Log or does nothing. The short-named methods delegate to
 * the log* forms and drop their return values.
 */
package unnamed;

import android.util.Log;

/**
 * 可开关的应用日志，关闭时各方法不输出并返回-1。
 */
public final class AppLog {

    /**
     * One process-wide flag shared by all methods; it starts off, so nothing is logged until
     * setEnabled(true).
     */
    private static boolean enabled = false;

    public static void setEnabled(boolean pEnabled) {
        enabled = pEnabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * isEnabled, isDebugEnabled, isDebugging and isLoggable all return the same flag.
     */
    public static boolean isDebugEnabled() {
        return enabled;
    }

    public static boolean isDebugging() {
        return enabled;
    }

    public static boolean isLoggable() {
        return enabled;
    }

    /**
     * When enabled, returns Log's result, the number of bytes written.
     */
    public static int logVerbose(String tag, String msg) {
        return enabled ? Log.v(tag, msg) : -1;
    }

    public static int logVerbose(String tag, String msg, Throwable tr) {
        return enabled ? Log.v(tag, msg, tr) : -1;
    }

    /**
     * Logs the throwable with an empty message.
     */
    public static int logVerbose(String tag, Throwable tr) {
        return enabled ? Log.v(tag, "", tr) : -1;
    }

    public static int logDebug(String tag, String msg) {
        return enabled ? Log.d(tag, msg) : -1;
    }

    public static int logDebug(String tag, String msg, Throwable tr) {
        return enabled ? Log.d(tag, msg, tr) : -1;
    }

    public static int logInfo(String tag, String msg) {
        return enabled ? Log.i(tag, msg) : -1;
    }

    public static int logInfo(String tag, String msg, Throwable tr) {
        return enabled ? Log.i(tag, msg, tr) : -1;
    }

    public static int logWarn(String tag, String msg) {
        return enabled ? Log.w(tag, msg) : -1;
    }

    public static int logWarn(String tag, String msg, Throwable tr) {
        return enabled ? Log.w(tag, msg, tr) : -1;
    }

    public static int logError(String tag, String msg) {
        return enabled ? Log.e(tag, msg) : -1;
    }

    public static int logError(String tag, String msg, Throwable tr) {
        return enabled ? Log.e(tag, msg, tr) : -1;
    }

    /**
     * The log and verbose methods both go to the verbose level.
     */
    public static void log(String tag, String msg) {
        logVerbose(tag, msg);
    }

    public static void log(String tag, String msg, Throwable tr) {
        logVerbose(tag, msg, tr);
    }

    public static void verbose(String tag, String msg) {
        logVerbose(tag, msg);
    }

    public static void verbose(String tag, String msg, Throwable tr) {
        logVerbose(tag, msg, tr);
    }

    /**
     * The d and debug methods both go to the debug level.
     */
    public static void d(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        logDebug(tag, msg, tr);
    }

    public static void debug(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        logDebug(tag, msg, tr);
    }

    /**
     * Only a message form exists for info, with no throwable overload.
     */
    public static void info(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void warn(String tag, String msg) {
        logWarn(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        logWarn(tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        logError(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        logError(tag, msg, tr);
    }
}
