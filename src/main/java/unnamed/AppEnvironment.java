/*
 * Process-wide singleton that adds app-specific data to the inherited device snapshot. update
 * refreshes the inherited display and version fields, then copies the cached uid, the manifest
 * channel and a short*long screen-size string into a DeviceInfo2 store. Static helpers cache the
 * screen size, read package version data and run a shell command, returning its first output line.
 * rootPath and imageCachePath stay null until setAppFolder runs.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public final class AppEnvironment extends DeviceInfo {
    public static String appFolder;
    public static String rootPath = null;
    public static String imageCachePath = null;

    /**
     * Writes the static fields through the instance, and both paths end with a separator: folder
     * "demo" gives <storage>/demo/ and <storage>/demo/imagecache/.
     */
    public void setAppFolder(String foldName) {
        this.appFolder = foldName;
        this.rootPath = StorageUtils.getStoragePath() + File.separator + appFolder + File.separator;
        this.imageCachePath = rootPath + "imagecache" + File.separator;
    }

    private static volatile AppEnvironment instance;
    private DeviceInfo2 store;


    private AppEnvironment(Context context) {
        this.store = new DeviceInfo2(context);
    }

    /**
     * Double-checked locking, where volatile makes the constructed instance visible to other
     * threads. Only the first caller's application context is kept, and the context passed on
     * later calls is ignored.
     */
    public static AppEnvironment getInstance(Context context) {
        if (instance == null) {
            synchronized(AppEnvironment.class) {
                if (instance == null) {
                    instance = new AppEnvironment(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    @Override
    public void update(Configuration newConfig, Context context) {
        // Must run before the store is filled, because getShortSide and getLongSide read the
        // display size this call sets.
        super.update(newConfig, context.getApplicationContext());
        this.store.setUid(SettingsManager.getInstance().getString(SettingsManager.KEY_UID_CACHE));
        this.store.setChannelId(this.getChannelId(context.getApplicationContext()));
        // A 1080x1920 display gives "1080*1920" in either orientation, since short and long sides
        // do not swap on rotation.
        this.store.setScreenSize(this.getShortSide() + "*" + this.getLongSide());
    }

    public String getChannelId(Context context) {
        String channelId = null;
        ApplicationInfo appInfo = null;

        try {
            // Flag 128 is PackageManager.GET_META_DATA, needed so that metaData is populated for
            // the read below.
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
        } catch (PackageManager.NameNotFoundException e) {
            GuardLogger.logWarn("Environment", "getChannelId error : " + e);
        }

        if(appInfo != null) {
            // Every space is stripped from the manifest value, so "A B" becomes "AB".
            channelId = appInfo.metaData.getString("APP_CHANNEL").replace(" ", "");
            GuardLogger.logInfo("Environment", "getChannelId :" + channelId);
        }

        // Stays null when the package lookup failed.
        return channelId;
    }

    public DeviceInfo2 getStore() {
        return this.store;
    }

    public static String getModel() {
        return Build.MODEL;
    }



    private static int screenWidth;
    private static int screenHeight;

    /**
     * 获得屏幕宽度，以像素为单位
     *
     * @return 屏幕宽度
     */
    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context context) {
        // Zero means not yet read. After the first nonzero read the cached width is returned even
        // if the display later rotates.
        if (screenWidth == 0) {
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            screenWidth = windowManager.getDefaultDisplay().getWidth();

        }
        return screenWidth;
    }

    /**
     * 获得屏幕高度，以像素为单位
     *
     * @return 屏幕高度
     */
    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Context context) {
        if (screenHeight == 0) {
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            screenHeight = windowManager.getDefaultDisplay().getHeight();
        }
        return screenHeight;
    }

    /**
     * 获得当前程序的version code
     *
     * @return 当前程序的version code
     */
    public static int getAppVersionCode(Context context) {
        // Any exception is swallowed, so the result is 0 when the lookup fails.
        int versionCode = 0;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    0);
            versionCode = info.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    /**
     * 获得当前程序的version name
     *
     * @return 当前程序的version name
     */
    public static String getAppVersionName(Context context) {
        // Returns null when the lookup throws, because the exception is swallowed.
        String versionName = null;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    0);
            versionName = info.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }



    public static String runShellCommand(String command, String prog) {
        BufferedReader sysReader = null;

        String result;
        String inputLine;
        try {
            // Command and argument are joined with no separator, so the caller supplies the space,
            // as in "getprop " plus a property name. Only the first output line is read, and the
            // process is not waited on.
            java.lang.Process process = Runtime.getRuntime().exec(command + prog);
            sysReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);

            inputLine = sysReader.readLine();
            result = inputLine;
        } catch (IOException e) {
            GuardLogger.logWarn("Environment", "Unable to read sysprop " + command + " " + prog);
            inputLine = null;
            // Returns null on a read failure, and the finally block still closes the reader.
            return null;
        } finally {
            if(sysReader != null) {
                try {
                    sysReader.close();
                } catch (IOException closeException) {
                    GuardLogger.logWarn("Environment", "Exception while closing InputStream");
                }
            }

        }

        inputLine = result;
        return inputLine;
    }

}
