/*
 * Looks up per-slot telephony methods on TelephonyManager by reflection when constructed and
 * caches the handles in fields. Dual-card support depends only on whether the SIM state lookup
 * succeeded. The private helpers call a cached handle on the inherited mTelephonyManager with a
 * slot index and turn any failure into null or 0, so callers never see a reflection exception.
 */
package com.iflytek.common.adaptation.siminfo;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.iflytek.common.adaptation.util.BeanUtils;

import java.lang.reflect.Method;

import unnamed.GuardLogger;

public class LeadcoreSimInfo extends DefaultSimInfoAdapter {

    private final String TAG = "LeadcoreSimInfo";

    private final int SIM1ID = 0;

    private final int SIM2ID = 1;

    private Method getSubscriberIdMSMS;

    private Method getSimOperatorMSMS;

    private Method getNetworkTypeMSMS;

    private Method getSimStateMSMS;

    private Method getPhoneCount;
    
    private Method getDeviceIdMSMS;

    public LeadcoreSimInfo(Context context) {
        super(context);
        initMethod();
    }

    /**
     * All six lookups share one try block, so the first one that throws leaves every later handle
     * null. A failure in any of the first three lookups therefore also leaves getSimStateMSMS
     * null, and isDoubleCard then returns false.
     */
    private void initMethod() {
        try {
            getSubscriberIdMSMS = BeanUtils.getDeclaredMethod(TelephonyManager.class,
                    "getSubscriberIdMSMS", int.class);
            getSimOperatorMSMS = BeanUtils.getDeclaredMethod(TelephonyManager.class,
                    "getSimOperatorMSMS", int.class);
            getNetworkTypeMSMS = BeanUtils.getDeclaredMethod(TelephonyManager.class,
                    "getNetworkTypeMSMS", int.class);
            getSimStateMSMS = BeanUtils.getDeclaredMethod(TelephonyManager.class,
                    "getSimStateMSMS", int.class);
            getPhoneCount = BeanUtils.getDeclaredMethod(TelephonyManager.class,
                    "getPhoneCount");
            getDeviceIdMSMS = BeanUtils.getDeclaredMethod(TelephonyManager.class,
                    "getDeviceIdMSMS", int.class);
        } catch (Exception e) {
            GuardLogger.logWarn(TAG, "", e);
        }
    }
    
    @Override
    public boolean isDoubleCard() {
    	return (getSimStateMSMS != null);
    }
    
    /**
     * Starts at 1, so a missing method, a thrown exception or a null result that fails unboxing
     * all report a single slot.
     */
    private int getPhoneCount() {
    	int res = 1;
    	if(getPhoneCount != null) {
    	    try {
    	        res = (Integer)BeanUtils.invoke(getPhoneCount, null);
    	    } catch (Exception e) {
    	        GuardLogger.logWarn(TAG, "", e);
    	    }
    	}
    	
    	return res;
    }

    private String invoke(int slotId, Method method) {
        String ret = null;
        try {
            ret = (String)BeanUtils.invoke(method, mTelephonyManager, slotId);
        } catch (Exception e) {
            GuardLogger.logWarn(TAG, "", e);
        }
        return ret;
    }

    /**
     * Returns 0 on failure, which is also TelephonyManager's UNKNOWN value for both SIM state and
     * network type.
     */
    private int invokeWithIntReturn(int slotId, Method method) {
        int ret = 0;
        try {
            ret = (Integer)BeanUtils.invoke(method, mTelephonyManager, slotId);
        } catch (Exception e) {
            GuardLogger.logWarn(TAG, "", e);
        }
        return ret;
    }
}
