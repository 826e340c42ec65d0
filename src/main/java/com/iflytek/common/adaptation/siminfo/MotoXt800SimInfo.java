/*
 * Obtains a second-card telephony object by loading a secondary manager class by name and calling
 * its getDefault with a null receiver, which requires that method to be static. Dual-card support
 * is reported unconditionally. Any failure is only logged and leaves the fields null.
 */
package com.iflytek.common.adaptation.siminfo;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

import unnamed.GuardLogger;

class MotoXt800SimInfo extends DualSimInfo {

    private static final String TAG = "MotoXt800SimInfo";

    private Class<?> mSecondClass;

    private Object mSecondTelephonyObject;

    /**
     * Declares its own field, which hides any inherited mTelephonyManager inside this class, so
     * the constructor's assignment sets only this one.
     */
    private TelephonyManager mTelephonyManager;

    public MotoXt800SimInfo(Context context) {
        super(context);
        try {
            mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            mSecondClass = Class.forName("com.motorola.telephony.SecondaryTelephonyManager");
            Method m = mSecondClass.getDeclaredMethod("getDefault");
            m.setAccessible(true);
            mSecondTelephonyObject = m.invoke(null);
        } catch (Exception e) {
            GuardLogger.logWarn(TAG, "", e);
        }
    }
    
    @Override
    public boolean isDoubleCard() {
    	return true;
    }

}
