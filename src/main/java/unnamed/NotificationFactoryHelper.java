/*
 * Picks the notification factory for the running platform: the base NotificationFactory below API
 * level 14, otherwise its CompatNotificationBuilder subtype.
 */
package unnamed;

import android.os.Build;

public class NotificationFactoryHelper {
    /**
     * API 14及以上返回CompatNotificationBuilder，否则返回NotificationFactory
     *
     * @return 不同版本中合适的notification创建工厂
     */
    public static NotificationFactory createFactory() {
        if (Integer.parseInt(Build.VERSION.SDK) < 14) {
            return new NotificationFactory();
        } else {
            return new CompatNotificationBuilder();
        }
    }
}
