/*
 * Singleton that opens the system package installer for a downloaded file path. Each call to
 * getInstance overwrites a static Context, so install uses whichever Context was passed last. The
 * holder class creates the instance on first access. install logs a null path and stops; otherwise
 * it starts an ACTION_VIEW intent with a file uri and the APK mime type, and a failure to start is
 * logged, not thrown.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.iflytek.common.download.entities.DownloadInfo;

public class InstallManager {

    private static Context context;

    static class InstanceHolder {
        static InstallManager instance = new InstallManager();
    }

    public static InstallManager getInstance(Context mContext) {
        context = mContext;
        return InstallManager.InstanceHolder.instance;
    }

    public void install(String appFilePath) {
        if (appFilePath == null) {
            AppLog.log("InstallManager", "installDownloadApp | file path is null");
        } else {
            startInstallIntent(context, appFilePath);
        }
    }

    public void prepareInstall(final DownloadInfo info, final String themeFilePath, final InstallListener listener) {
        ThreadPoolManager.executor.execute(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
    public interface InstallListener {
    }

    private void startInstallIntent(Context context, String path) {
        // An empty path is skipped without a log entry, unlike null, which install logs.
        if (!TextUtils.isEmpty(path)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed to start an activity from a Context that is not an Activity, and
            // the stored context may be one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                GuardLogger.logWarn("InstallManager", "installApplication() error!", e);
            }
        }
    }
}
