/*
 * Debug logging behind a process-wide switch that starts off; while it is off, calls return
 * without writing anything.
 */
package unnamed;

import android.content.Context;

/**
 * 权限与推送模块的日志，可单独开关（默认关闭）。
 */
public final class PermissionLogger {

    private static boolean enabled = false;

    public static void setLogEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            android.util.Log.d(tag, msg);
        }
    }

    /**
     * The context is ignored, and messages go out under a fixed tag.
     */
    public static void log(Context context, String msg) {
        log("PermissionLogger", msg);
    }
}
