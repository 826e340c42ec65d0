/*
 * Tells whether the caller runs in the app process named after the package, by finding the current
 * pid in the system's list of running processes.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * app的进程检查器
 */
public class AppProcessChecker {

    /**
     * 当前进程的pid和进程名(与包名相同)都匹配时返回true
     */
    public static boolean isAppProcessRunning(Context context) {
        boolean result = false;
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String mProcessName = context.getPackageName();

        // A missing ActivityManager, an empty package name or a null process list leaves the
        // result false.
        if (mActivityManager != null
                && !TextUtils.isEmpty(mProcessName)
                && mActivityManager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                // Both pid and name must match, and the name check ignores case, so a secondary
                // process such as "pkg:remote" returns false.
                if (appProcess != null) {
                    // The name of the process that this object is associated
                    // with.
                    if (appProcess.pid == pid && appProcess.processName.equalsIgnoreCase(mProcessName)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }
}
