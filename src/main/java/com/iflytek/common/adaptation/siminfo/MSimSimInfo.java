/*
 * Reaches dual-SIM telephony through the system service registered as "phone_msim", looking up its
 * per-slot methods by reflection on the service object's runtime class. Each cached handle takes
 * an int slot index. The helpers call it on that service object, not on the standard
 * TelephonyManager, and return null or 0 when a call fails.
 */
package com.iflytek.common.adaptation.siminfo;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.iflytek.common.adaptation.util.BeanUtils;

import java.lang.reflect.Method;

import unnamed.GuardLogger;

public class MSimSimInfo extends DualSimInfo {
    private final String TAG = "MSimSimInfoAdapter";

    private Class<?> mClsMSimTelephonyManager;

    private Method mGetSubscriberId;

    private Method mGetNetworkType;

    private Method mGetSimState;

    private Method mGetSimOperator;

    private Method mGetDeviceId;

    /**
     * 系统服务 "phone_msim" 的实例
     */
    private Object mMSimTelephonyManager;

    public MSimSimInfo(Context context) {
        super(context);
        mTelephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        initMethod();
    }

    private void initMethod() {
        try {
            // When the service is absent the method returns before any lookup, leaving the class
            // field and every handle null.
            mMSimTelephonyManager = mContext.getSystemService("phone_msim");
            if (mMSimTelephonyManager == null) {
                GuardLogger.logWarn(TAG, "initMethod | phone_msim is null");
                return;
            }
            mClsMSimTelephonyManager = mMSimTelephonyManager.getClass();
            mGetSubscriberId = getDeclaredMethod(mClsMSimTelephonyManager, "getSubscriberId",
                    new Class[] {int.class});
            mGetNetworkType = getDeclaredMethod(mClsMSimTelephonyManager, "getNetworkType",
                    new Class[] {int.class});
            mGetSimState = getDeclaredMethod(mClsMSimTelephonyManager, "getSimState",
                    new Class[] {int.class});
            mGetSimOperator = getDeclaredMethod(mClsMSimTelephonyManager, "getSimOperator",
                    new Class[] {int.class});
            mGetDeviceId = getDeclaredMethod(mClsMSimTelephonyManager, "getDeviceId",
                    new Class[] {int.class});
        } catch (Exception e) {
            GuardLogger.logWarn(TAG, "", e);
        }
    }

    /**
     * Wraps each lookup on its own, so one missing method leaves only its own field null instead
     * of aborting the remaining lookups.
     */
    private Method getDeclaredMethod(Class<?> cls, String methodName, Class<?>... parameterTypes) {
        Method m = null;
        try {
            m = BeanUtils.getDeclaredMethod(cls, methodName, parameterTypes);
        } catch (Exception e) {
            GuardLogger.logWarn(TAG, "", e);
        }
        return m;
    }

    /**
     * Returns null when the call throws, including when the service object or the handle is
     * missing.
     */
    private String invoke(int slotId, Method method) {
        String ret = null;
        try {
            ret = (String)BeanUtils.invoke(method, mMSimTelephonyManager, slotId);
        } catch (Exception e) {
            GuardLogger.logWarn(TAG, "", e);
        }
        return ret;
    }

    /**
     * Any failed call, including a null result that cannot be unboxed, returns 0.
     */
    private int invokeWithIntReturn(int slotId, Method method) {
        int ret = 0;
        try {
            ret = (Integer)BeanUtils.invoke(method, mMSimTelephonyManager, slotId);
        } catch (Exception e) {
            GuardLogger.logWarn(TAG, "", e);
        }
        return ret;
    }

}
