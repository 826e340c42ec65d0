/*
 * Static mutable settings for the log tag prefix, app name and external-storage root path.
 * setAppPrefix appends its suffix to the prefix and the name and rebuilds the path, so two calls
 * with "X" append "XX".
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class GuardConfig {
    public static String tagPrefix = "MolletGuard_";
    public static String appName = "MolletGuard";
    public static String rootDir = Environment.getExternalStorageDirectory() + "/"
            + GuardConfig.appName + "/";

    public static void setAppPrefix(String pAppPrefix) {
        GuardConfig.tagPrefix = GuardConfig.tagPrefix + pAppPrefix;
        GuardConfig.appName = GuardConfig.appName + pAppPrefix;
        GuardConfig.rootDir = Environment.getExternalStorageDirectory() + "/"
                + GuardConfig.appName + "/";
    }

    public static String getAppDataDir(Context pContext) {
        File files = pContext.getFilesDir();
        // Parent of the files directory, or null when the context returns none.
        return files == null ? null : files.getParent();
    }
}
