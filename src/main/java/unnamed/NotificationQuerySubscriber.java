/*
 * EventBus subscriber that refreshes the notification bar, but only when the status-remind setting
 * is on and a user is logged in. A query result triggers a refresh only when its account type and
 * fore/back type are both 0. An account change refreshes under the first two checks alone.
 */
package unnamed;

import android.content.Context;

public class NotificationQuerySubscriber {
    private final String name = "NoticationQuerySubscriber";

    /**
     * Static, so each new instance overwrites it and all instances use the last context passed in.
     */
    private static Context appContext ;

    public NotificationQuerySubscriber(Context context){
        NotificationQuerySubscriber.appContext = context;
    }

    public void onEventMainThread(QueryStateInfo event) {
        if (SettingsManager.getInstance().isNotifyStatusRemind() ) {
            if (AccountManager.isLoggedIn() && event.getAccountType() == 0 && event.getForeBackType() == 0 ) {
                // 刷新通知栏
                NotificationRefreshController.getInstance(appContext).refresh();
            }
        }
    }

    public void onEventMainThread(AccountChangedEvent  event){
        if (SettingsManager.getInstance().isNotifyStatusRemind()){
            if (AccountManager.isLoggedIn()){
                // 刷新通知栏
                NotificationRefreshController.getInstance(appContext).refresh();
            }
        }
    }
}
