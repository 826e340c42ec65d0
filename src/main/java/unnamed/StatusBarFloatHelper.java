/*
 * Static entry points for the data float window and its show preference. updateFloatWindow only
 * acts for logged-in users who are not postpaid, and it chooses update or show from the window's
 * current state. The preference methods keep a flag in settings that is separate from whether the
 * window is actually attached.
 */
package unnamed;

import android.content.Context;

/**
 * 流量监控状态栏helper
 */
public class StatusBarFloatHelper {
    /**
     * 更新流量数字
     * 
     * @param left 用户剩余流量
     * @param total 用户总流量
     */
    public static void updateFloatWindow(Context context, double left, double total) {
        if(AccountManager.isLoggedIn() && !AccountManager.isPostPaid()){
            if (FloatWindowManager.getInstance(context).isShown()) {
                FloatWindowManager.getInstance(context).update(left, total);
            } else {
                FloatWindowManager.getInstance(context).show(left, total);
            }
        }
    }

    /**
     * 隐藏浮框
     */
    public static void hideFloatWindow(Context context) {
        FloatWindowManager.getInstance(context).hide();
    }

    /**
     * 状态栏是否显示
     */
    public static boolean isStatusShown() {
        // Defaults to false until setStatusShown writes it.
        return SettingsManager.getInstance().getBoolean("com.iflytek.mobiwallet.IS_STATUS_SHOW", false);
    }

    public static void setStatusShown(boolean statusShown) {
        SettingsManager.getInstance().putBoolean("com.iflytek.mobiwallet.IS_STATUS_SHOW", statusShown);
    }

}
