package unnamed;

import android.content.Context;

/**
 * Runnable that calls DownloadServiceHelper.startService with the Context it captured at
 * construction, once run is called.
 */
final class StartServiceRunnable implements Runnable {
    final Context context;

    StartServiceRunnable(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        DownloadServiceHelper.startService(this.context);
    }
}
