/*
 * Stand-in for the Umeng feedback SDK's push router (not served by the registry): it keeps the
 * screen that a feedback reply notification opens.
 */
package unnamed;

import android.content.Context;

public class NotificationRouter {

    private static NotificationRouter sInstance;
    private Class<?> target;
    private boolean enabled;

    public static synchronized NotificationRouter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NotificationRouter();
        }
        return sInstance;
    }

    public void register(Class<?> activityClass, boolean enable) {
        target = activityClass;
        enabled = enable;
    }

    public Class<?> getTarget() {
        return enabled ? target : null;
    }
}
