/*
 * Finds one TelephonyManager per SIM on the Konka D557 and treats the device as dual-card only
 * when both are found. The first comes from a no-argument static getDefault found by reflection,
 * falling back to the "phone" service. The second comes from the "phone2" service, falling back to
 * getDefault(1). Each result is logged at warn level.
 */
package com.iflytek.common.adaptation.siminfo;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

import unnamed.GuardLogger;

public class KonkaD557DualSimInfo extends DualSimInfo {

	private static final String TAG = "KonkaD557DualSimInfo";
	private TelephonyManager mTelephonyManager;
	private TelephonyManager mFirstTelephonyManager;
	private TelephonyManager mSecondTelephonyManager;

	public KonkaD557DualSimInfo(Context context) {
		super(context);
		initMethod(context);
	}

	private void initMethod(Context context) {
		mTelephonyManager = (TelephonyManager)context.getSystemService("phone");
		GuardLogger.logWarn(TAG, "mTelephonyManager = " + mTelephonyManager);

		// Prefers the reflective getDefault, and uses the "phone" service only when that returns
		// null or fails.
		mFirstTelephonyManager = getTelephonyManager("getDefault");
		if (mFirstTelephonyManager == null) {
			mFirstTelephonyManager = (TelephonyManager) context.getSystemService("phone");
		}
		GuardLogger.logWarn(TAG, "mFirstTelephonyManager = " + mFirstTelephonyManager);

		mSecondTelephonyManager = (TelephonyManager)context.getSystemService("phone2");
		if(mSecondTelephonyManager == null){
			 // Slot index 1 names the second SIM when no "phone2" service exists.
			 mSecondTelephonyManager = getTelephonyManager("getDefault", 1);
		}
		GuardLogger.logWarn(TAG, "mSecondTelephonyManager = " + mSecondTelephonyManager);
	}

	/**
	 * Invokes the named static method with no arguments; any reflection failure is logged and
	 * gives null.
	 */
	private TelephonyManager getTelephonyManager(String methodName) {
		TelephonyManager telephonyManager = null;
		try {
			Class<?> mTclass = TelephonyManager.class;
			Method defaultMethod = mTclass.getDeclaredMethod(methodName);
			defaultMethod.setAccessible(true);
			telephonyManager = (TelephonyManager) defaultMethod.invoke(null);
		} catch (Exception e) {
			GuardLogger.logWarn(TAG, "", e);
		}
		return telephonyManager;
	}
	
	/**
	 * Same as the one-argument form, but passes simid as the single int argument. For a static
	 * method the receiver passed to invoke is ignored.
	 */
	private TelephonyManager getTelephonyManager(String methodName, int simid){
		TelephonyManager telephonyManager = null;
		try {
			Class<?> mTclass = TelephonyManager.class;
			Method defaultMethod = mTclass.getDeclaredMethod(methodName, int.class);
			defaultMethod.setAccessible(true);
			telephonyManager = (TelephonyManager) defaultMethod.invoke(mTclass, simid);
		} catch (Exception e) {
			GuardLogger.logWarn(TAG, "", e);
		}
		return telephonyManager;
	}


	/**
	 * Depends on both lookups in initMethod, unlike the inherited isDoubleCard, which always
	 * returns true.
	 */
	private boolean isDualSim(){
		return mFirstTelephonyManager != null && mSecondTelephonyManager != null;
	}
}
