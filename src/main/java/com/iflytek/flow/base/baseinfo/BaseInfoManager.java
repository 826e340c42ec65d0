/*
 * Lazily created, synchronized singleton holding one DeviceInfo, built from the application
 * context on the first getInstance call. Later calls ignore their context and return the same
 * instance.
 */
package com.iflytek.flow.base.baseinfo;

import android.content.Context;

/**
 * 流量模块的终端与应用信息：进程内唯一的DeviceInfo。
 */
public class BaseInfoManager {

    private static BaseInfoManager instance;

    private final DeviceInfo deviceInfo;

    private BaseInfoManager(Context context) {
        deviceInfo = new DeviceInfo(context);
    }

    public static synchronized BaseInfoManager getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton does not hold on to an
            // Activity.
            instance = new BaseInfoManager(context.getApplicationContext());
        }
        return instance;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Returns the same object as getDeviceInfo.
     */
    public DeviceInfo getBaseInfo() {
        return deviceInfo;
    }
}
