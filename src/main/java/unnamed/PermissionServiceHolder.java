/*
 * Holds one lazily created PermissionImpl: the first init call creates it, later calls keep it,
 * and get returns null before any init.
 */
package unnamed;

import android.content.Context;

public final class PermissionServiceHolder {
    private static PermissionService instance;

    public static void init(Context contex) {
        if (instance == null) {
            instance = new PermissionImpl(contex);
        }
    }

    public static PermissionService get() {
        return instance;
    }

}
