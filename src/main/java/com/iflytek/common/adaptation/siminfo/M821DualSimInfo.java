/*
 * Reads per-SIM state, subscriber id, network type and operator through hidden TelephonyManager
 * methods found by reflection, and maps card slots to subscription ids through
 * SubscriptionManager. The SIM state handle takes an int slot index, while the subscriber id,
 * network type and operator handles take a long subscription id. A caller therefore first turns
 * slot 0 or 1 into an id with getFirstSimId or getSecondSimId, then passes that id to the long
 * overloads. No step throws: failed lookups leave fields null, id resolution falls back to the
 * slot number, and invocations return 0 or an empty string.
 */
package com.iflytek.common.adaptation.siminfo;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.iflytek.common.adaptation.util.BeanUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import unnamed.GuardLogger;

public class M821DualSimInfo extends DualSimInfo {
    private final String TAG = "M821DualSimInfo";

    private Method getSimState;

    private Method getSubscriberId;

    private Method getNetworkType;

    private Method getSimOperator;

    public M821DualSimInfo(Context context) {
        super(context);
        mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        initMethod(context);
    }

    /**
     * The four lookups share one try block, so the first lookup that throws leaves its own handle
     * and every later handle null.
     */
    private void initMethod(Context context) {
        try {
            mTelephonyManager = (TelephonyManager)context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            getSimState = BeanUtils.getDeclaredMethod(TelephonyManager.class, "getSimState",
                    int.class);
            getSubscriberId = BeanUtils.getDeclaredMethod(TelephonyManager.class,
                    "getSubscriberId", long.class);
            getNetworkType = BeanUtils.getDeclaredMethod(TelephonyManager.class, "getNetworkType",
                    long.class);
            getSimOperator = BeanUtils.getDeclaredMethod(TelephonyManager.class, "getSimOperator",
                    long.class);
        } catch (Exception e) {
            GuardLogger.logWarn(TAG, "", e);
        }
    }

    /**
     * 获得第一张卡id
     * 
     * @return
     */
    private long getFirstSimId() {
        // Defaults to 0 when the reflection call throws or yields a null or empty array. Otherwise
        // only the first element is used, so getSubId(0) returning {3, 5} gives 3.
        long sim1Id = 0;
        try {
            long[] ids = reflectSubscriptionManager(0);
            if (ids != null && ids.length > 0) {
                sim1Id = ids[0];
            }
        } catch (Exception e) {
            GuardLogger.logVerbose(TAG, "SubscriptionManager reflect occur error");
        }
        GuardLogger.logVerbose(TAG, "getFirstSimId = " + sim1Id);
        return sim1Id;
    }

    /**
     * 获取第二张卡id
     * 
     * @return
     */
    private long getSecondSimId() {
        // Defaults to 1, the slot number itself, under the same fallback rules as the first card.
        long sim2Id = 1;
        try {
            long[] ids = reflectSubscriptionManager(1);
            if (ids != null && ids.length > 0) {
                sim2Id = ids[0];
            }
        } catch (Exception e) {
            GuardLogger.logVerbose(TAG, "SubscriptionManager reflect occur error " + e.getMessage());
        }
        GuardLogger.logVerbose(TAG, "getSecondSimId = " + sim2Id);
        return sim2Id;
    }

    private long[] reflectSubscriptionManager(int index) throws ClassNotFoundException,
            LinkageError, ExceptionInInitializerError, NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {
        // The SubscriptionManager class object is passed as the receiver, so the call works only
        // if getSubId resolves to a static method. Every reflection error propagates to the two id
        // getters, which catch it.
        Class<?> subscriptionManager = BeanUtils
                .getClassForName("android.telephony.SubscriptionManager");
        Method getSubId = BeanUtils.getDeclaredMethod(subscriptionManager, "getSubId", int.class);
        long[] ids = (long[])BeanUtils.invoke(getSubId, subscriptionManager, index);
        return ids;
    }

    private int getSimStateByReflect(int simId) {
        return invokeWithIntReturn(simId, getSimState);
    }

    private int invokeWithIntReturn(int simId, Method method) {
        int ret = 0;
        try {
            ret = (Integer)BeanUtils.invoke(method, mTelephonyManager, simId);
        } catch (Exception e) {
            GuardLogger.logWarn(TAG, "", e);
        }
        return ret;
    }

    /**
     * Takes a long so the subscription id is boxed as a Long for the long-parameter handles. The
     * result is still unboxed as an int, and any failure yields 0.
     */
    private int invokeWithLongReturn(long simId, Method method) {
        int ret = 0;
        try {
            ret = (Integer)BeanUtils.invoke(method, mTelephonyManager, simId);
        } catch (Exception e) {
            GuardLogger.logWarn(TAG, "", e);
        }
        return ret;
    }

    private String invokeWithStringReturn(int simId, Method method) {
        String s = "";
        try {
            s = (String)BeanUtils.invoke(method, mTelephonyManager, simId);
        } catch (Exception e) {
            GuardLogger.logWarn(TAG, "", e);
        }
        return s;
    }

    /**
     * Returns an empty string only when the call throws; a null result from the target comes back
     * as null.
     */
    private String invokeWithStringReturn(long simId, Method method) {
        String s = "";
        try {
            s = (String)BeanUtils.invoke(method, mTelephonyManager, simId);
        } catch (Exception e) {
            GuardLogger.logWarn(TAG, "", e);
        }
        return s;
    }

}
