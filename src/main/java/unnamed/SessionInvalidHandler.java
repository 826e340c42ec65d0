/*
 * Reacts to a result whose error code is the session-invalid code by tearing down the logged-in
 * state and prompting the user. It hides the float window, logs out, stops notification refresh,
 * posts LoginStateEvent(false) and opens the logoff dialog activity. It returns true only in that
 * case.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.mobiwallet.dialog.LogoffDialogActivity;

import de.greenrobot.event.EventBus;

public class SessionInvalidHandler {
    private static int SESSION_INVALID_CODE = 100011;
    private static long lastLogoffTime = 0;

    public static boolean handleSessionInvalid(Activity activity, ResultHolder<?> event) {
        boolean handled = false;
        if (event.errorCode == SESSION_INVALID_CODE) {
            GuardLogger.logVerbose("ExitDilaogBuilder", "isSessionInvalid");
            StatusBarFloatHelper.hideFloatWindow(activity.getApplicationContext());//隐藏状态栏浮窗
            SessionManager.getInstance().logout();
            NotificationRefreshController.getInstance(activity).stopRefresh();
            EventBus.getDefault().post(new LoginStateEvent(false));
            showLogoffDialog(activity);
            handled = true;
        }
        return handled;
    }

    /**
     * Show logoff dialog to alert user. Avoid show the alert multi times.
     *
     * @param activity the current activity.
     */
    private static void showLogoffDialog(Activity activity) {
        long newTime = System.currentTimeMillis();
        // Launches at most once per 500 ms, and the time is only updated on a launch. E.g. calls
        // at 1000 and 1300 ms launch once, since 300 is not over 500, while a call at 1600 gives
        // 600 and launches again.
        if (newTime - lastLogoffTime > 500) {
            Intent intent = new Intent(activity, LogoffDialogActivity.class);
            // SINGLE_TOP reuses the dialog activity if it is already on top instead of stacking
            // another one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
            lastLogoffTime = newTime;
        }
    }
}
