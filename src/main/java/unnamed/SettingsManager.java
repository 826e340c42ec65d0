/*
 * Application-wide settings singleton on top of BaseSettings. Its constructor puts starting values
 * for several keys into the inherited cache and derives a cache path and a user_info path from the
 * app's cache directory.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public final class SettingsManager extends BaseSettings {

    private static SettingsManager instance;

    private String cachePath;

    private String userInfoPath;

    private SettingsManager(Context pContext) {
        super(pContext);
        initPaths(pContext);
        cache.put("com.iflytek.mobiwalletAUTO_SHOW_UPDATE_INTERVAL_DAY", 1);
        cache.put("ACCOUNT_OFFLINE_VALIATE_TIME", 15);
        cache.put("ISLOGIN", 0);
        cache.put("NOTIFY_STATUS_REMIND", 1);
        cache.put("com.iflytek.mobiwallet.IS_SHOW_SPRING_FESTIVAL_DIALOG", 1);
        cache.put("com.iflytek.mobiwallet.IS_INTO_MAINCARD", 0);
    }

    private void initPaths(Context context) {
        cachePath = context.getCacheDir().getAbsolutePath();
        // userInfoPath is the cache directory plus a user_info child entry.
        userInfoPath = cachePath + File.separator + "user_info";
    }

    /**
     * Must run before getInstance, which otherwise returns null. Each call replaces the instance
     * and keeps only the application context.
     */
    public static synchronized void init(Context pContext) {
        instance = new SettingsManager(pContext.getApplicationContext());
    }

    public static SettingsManager getInstance() {
        return instance;
    }

    /**
     * Both accessors go through getInstance(), so they act on the current singleton even after a
     * later init has replaced this object.
     */
    public boolean isNotifyStatusRemind() {
        return getInstance().getBoolean("NOTIFY_STATUS_REMIND");
    }

    public void setNotifyStatusRemind(boolean bAlwaysNotify) {
        getInstance().putBoolean("NOTIFY_STATUS_REMIND", bAlwaysNotify);
    }

}
