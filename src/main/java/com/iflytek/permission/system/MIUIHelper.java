/*
 * Detects the device vendor from the build's manufacturer string and checks whether the app may
 * draw overlay windows. It is used through a single shared instance.
 */
package com.iflytek.permission.system;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * MIUI系统判断与悬浮窗权限检查。
 */
public class MIUIHelper {

    private static final MIUIHelper instance = new MIUIHelper();

    public static MIUIHelper getInstance() {
        return instance;
    }

    /** 小米厂商的系统视为MIUI。 */
    public boolean isMiui() {
        // The comparison ignores case.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isMiui(Context context) {
        // The context is not consulted; the result is the same as the no-argument form.
        return isMiui();
    }

    /** 是否允许应用显示悬浮窗。 */
    public boolean hasFloatWindowPermission(Context context) {
        // Below API level 23 the overlay permission is granted at install, so true is returned
        // without a runtime check.
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }

    public boolean hasFloatPermission(Context context) {
        // Same result as hasFloatWindowPermission.
        return hasFloatWindowPermission(context);
    }
}
