/*
 * Static facade over the snowdream Log class that forwards tag, message and throwable unchanged:
 * verbose goes to Log.a, info to Log.c, debug to Log.d and warn to Log.b.
 */
package unnamed;

import com.github.snowdream.android.util.Log;
import com.github.snowdream.android.util.LogPrinters;

public class LogWrapper {
	
    static {
        // Runs once when the class loads, so these settings on Log, including the ConsolePrinter,
        // are in place before the first forwarded call.
        Log.a(false);
        Log.a(new LogPrinters.ConsolePrinter());
        Log.b(false);
        Log.c(true);
    }

    public static void logVerbose(String tag, String msg) {
        Log.a(tag, msg);
    }
    public static void logVerbose(String tag, String msg, Throwable tr) {
        Log.a(tag, msg, tr);
    }

    public static void logInfo(String tag, String msg) {
        Log.c(tag, msg);
    }
    public static void logInfo(String tag, String msg, Throwable tr) {
        Log.c(tag, msg, tr);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }
    public static void logDebug(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void logVerbose(String tag, Throwable tr) {
        Log.a(tag, tr);
    }

    public static void logWarn(String tag, String msg) {
        Log.b(tag, msg);
    }

    public static void logWarn(String tag, String msg, Throwable tr) {
        Log.b(tag, msg, tr);
    }

}
