/*
 * Obtains a second TelephonyManager instance by calling the hidden getDefault(boolean) with false,
 * passing the class object as the receiver. Dual-card support is reported unconditionally.
 * Failures are only logged, leaving the fields null.
 */
package com.iflytek.common.adaptation.siminfo;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

import unnamed.GuardLogger;

class MotoXt928SimInfo extends AbsSimInfoAdapter {

    private static final String TAG = "MotoXt928SimInfo";

    private Class<?> mSecondClass;

    private Object mSecondTelephonyObject;

    private TelephonyManager mTelephonyManager;

    /**
     * No explicit super call is made, so the superclass's no-argument constructor runs and no
     * context is handed to it.
     */
    public MotoXt928SimInfo(Context context) {
        try {
            mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            mSecondClass = Class.forName("android.telephony.TelephonyManager");
            Method m = mSecondClass.getDeclaredMethod("getDefault", boolean.class);
            m.setAccessible(true);
            mSecondTelephonyObject = m.invoke(mSecondClass, false);
        } catch (Exception e) {
            GuardLogger.logWarn(TAG, "", e);
        }
    }
    
    @Override
    public boolean isDoubleCard() {
    	return true;
    }

}
