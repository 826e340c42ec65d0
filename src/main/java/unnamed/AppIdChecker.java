/*
 * Decides whether the running app matches one fixed channel id.
 */
package unnamed;

import android.text.TextUtils;

public class AppIdChecker {

    private static String appId = "33010004";

    /**
     * Returns true only when the environment's store exists and its channel id is non-empty and
     * equals appId ignoring case; otherwise it returns false.
     */
    public static boolean isTargetApp(AppEnvironment env) {
        boolean isTarget = false;
        DeviceInfo2 store = env.getStore();
        if (store != null) {
            String channelId = store.getChannelId();
            if (!TextUtils.isEmpty(channelId)) {
                if (channelId.equalsIgnoreCase(appId)) {
                    isTarget = true;
                }
            }
        }
        return isTarget;
    }

}
