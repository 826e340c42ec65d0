/*
 * Restores the previous session at startup and handles the server's login check. initLoginState
 * stores the context, registers the bus subscriber once, and triggers checkLoginStatus when a
 * session is restored. The result comes back as a ResultHolder of type 1035 and is passed to
 * onCheckResult.
 */
package unnamed;

import android.content.Context;

import de.greenrobot.event.EventBus;

public class OfflineLoginChecker {

    private static Context appContext;
    private static OfflineLogoffDialog offlineDialog;

    public static void initLoginState(Context pContext) {
        appContext = pContext;

        // The check's result (1035) comes back on the bus to onCheckResult.
        if (!EventBus.getDefault().isRegistered(RESULT_SUBSCRIBER)) {
            EventBus.getDefault().register(RESULT_SUBSCRIBER);
        }
        if (SessionManager.getInstance().restoreLastUser(pContext)) {
            AccountSettingStore.getInstance().putBoolean("B_SET_IS_LOGIN", true);
            AccountBusiness.getInstance(pContext.getApplicationContext()).checkLoginStatus(pContext.getApplicationContext(), AccountManager.readAccount());
        }
    }

    private static final CheckResultSubscriber RESULT_SUBSCRIBER = new CheckResultSubscriber();

    public static class CheckResultSubscriber {
        public void onEventMainThread(ResultHolder event) {
            if (event.type == 1035) {
                onCheckResult(event);
            }
        }
    }

    public static void onCheckResult(ResultHolder event) {
        // Error code -7 forces a local logout: it hides the float window, clears the session,
        // stops refresh, posts a false LoginStateEvent and shows a logoff dialog unless one is
        // already showing. If initLoginState has not set appContext, nothing happens.
        if (-7 == event.errorCode) {

            if (appContext != null) {

                GuardLogger.logVerbose("CheckOffLineLoginHelper", "handleCheckResult");

                StatusBarFloatHelper.hideFloatWindow(appContext.getApplicationContext());
                SessionManager.getInstance().logout();

                NotificationRefreshController.getInstance(appContext).stopRefresh();

                EventBus.getDefault().post(new LoginStateEvent(false));
                if (offlineDialog == null || !offlineDialog.isShowing()) {
                    offlineDialog = new OfflineLogoffDialog(appContext);
                    offlineDialog.show();
                }
            }
        } else {
            // Any other code only re-asserts the login flag for an account that is already logged
            // in.
            if (AccountManager.isLoggedIn()) {
                // if we are on line, just set login status.
                AccountManager.setLoginState(true);
            }
        }
    }

}
