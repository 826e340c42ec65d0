/*
 * Builds file paths under the app's private files directory and hands them to the native init
 * method, together with the given URL and, from API 17 on, the current user's serial number.
 * initMonitor takes the data directory as the parent of the files directory and names two jar
 * files inside it as the observed file and the lock file. getUserSerial reaches UserManager
 * through reflection and returns null whenever that lookup fails, so native code can receive a
 * null serial even on newer platforms. The native library is loaded in the static block; if that
 * load fails, only a message is printed and any later call to init throws.
 */
package com.iflytek.guardstationlib.uninstall;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import unnamed.GuardLogger;

/**
 * 卸载监测
 *
 *
 */
public class UninstallOB {

    /**
     * 初始化卸载监测
     *
     * @param context     上下文
     * @param sendUrlAddr 发送url的地址
     *
     * @return 返回码
     */
    public int initMonitor(Context context, String sendUrlAddr) {
        File filesDir = context.getFilesDir();
        // Without a files directory no paths can be built, so -1 is returned before any native
        // code runs.
        if (filesDir == null) {
            return -1;
        }

        int retCode;
        // The data directory is the files directory's parent, one level up from the "files"
        // folder.
        String dataDir = filesDir.getParent();
        String filesDirPath = filesDir.getPath();
        String observedFile = filesDirPath + "/ifly_blc_lib.jar";
        String lockFile = filesDirPath + "/ifly_lingxi_lib.jar";
        // Below API 17 the serial lookup is skipped and null is passed in its place.
        if (Build.VERSION.SDK_INT < 17) {
            retCode = init(null,
                    sendUrlAddr,
                    dataDir,
                    filesDirPath,
                    observedFile,
                    lockFile);
        } else {
            // This may be null if the reflective lookup failed; init receives it as is.
            final String userSerNum = getUserSerial(context);
            retCode = init(userSerNum,
                    sendUrlAddr,
                    dataDir,
                    filesDirPath,
                    observedFile,
                    lockFile);
        }

        return retCode;
    }


    /**
     * 获取用户序列号
     *
     * @param context 上下文
     *
     * @return 用户序列号
     */
    private String getUserSerial(Context context) {
        String userSerial = null;

        //获取userManager
        final Object userManager = context.getSystemService(Context.USER_SERVICE);
        if (userManager != null) {

            try {
                // Both the user handle and its serial number are fetched by reflection. A missing
                // method or failed invocation falls into the catches below and leaves userSerial
                // null.
                final Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", (Class<?>[])null);
                final Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, (Object[])null);
                final Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
                // The reflected result is a boxed long; it is unboxed here and then turned into
                // its decimal string.
                final long userSer = (long)getSerialNumberForUser.invoke(userManager, myUserHandle);
                GuardLogger.logInfo("UninstallOB", "userSerial is " + userSer);
                userSerial = String.valueOf(userSer);
            } catch (final NoSuchMethodException e) {
                GuardLogger.logWarn("UninstallOB", "", e);
            } catch (final IllegalArgumentException e) {
                GuardLogger.logWarn("UninstallOB", "", e);
            } catch (final IllegalAccessException e) {
                GuardLogger.logWarn("UninstallOB", "", e);
            } catch (final InvocationTargetException e) {
                GuardLogger.logWarn("UninstallOB", "", e);
            }
        } else {
            GuardLogger.logWarn("UninstallOB", "userManager not exsit !!!");
        }
        return userSerial;
    }

    //jni方法
    private native int init(String userSerialOfO, String url, String dataDir, String filesDir, String observedFile, String lockFile);

    static {
        try {
            // Catching the link error keeps class loading from failing, but init then has no
            // native implementation bound.
            System.loadLibrary("uninstalled_monitor_v1");
        } catch (final UnsatisfiedLinkError e) {
            System.out.println("link error");
        }
    }
}
