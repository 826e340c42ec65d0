/*
 * Resolves one TelephonyManager per SIM slot through a chain of fallbacks: reflected static
 * getters, a system service named "phone2", and the default telephony service. The constructor
 * runs initMethod, and subclasses may run it again to re-resolve the managers.
 */
package com.iflytek.common.adaptation.siminfo;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

import unnamed.GuardLogger;

/**
* @ClassName: SamsungDualSimInfo.java
* @Description: 三星双卡手机
 */
public class SamsungDualSimInfo extends DualSimInfo{

	private static final String TAG = "SamsungI909SimInfo";

	private TelephonyManager mFirstTelephonyManager;		//第一卡管理类  
	private TelephonyManager mSecondTelephonyManager;	//第二卡管理类
	
	public SamsungDualSimInfo(Context ctx) {
		super(ctx);
		initMethod(ctx);
	}
	
	protected void initMethod(Context ctx){
		mTelephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		mFirstTelephonyManager = getTelephonyManager("getFirst");
		// Slot one tries getFirst, then getDefault, then the default service, so it stays null
		// only if the default service is unavailable too.
		if(mFirstTelephonyManager == null){
			mFirstTelephonyManager = getTelephonyManager("getDefault");
		}
		if(mFirstTelephonyManager == null){
			mFirstTelephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		}
		mSecondTelephonyManager = (TelephonyManager) ctx.getSystemService("phone2");
		// Slot two has no default fallback, so it stays null when neither "phone2" nor
		// getSecondary yields a manager.
		if(mSecondTelephonyManager == null){
			mSecondTelephonyManager = getTelephonyManager("getSecondary");
		}
	}
	
	/**
	 * Looks up a no-argument method and calls it with a null receiver, so it must be static. Any
	 * failure is logged and yields null.
	 */
	private TelephonyManager getTelephonyManager(String methodName){
		TelephonyManager telManager = null;
		try{
			Method declaredMethod = TelephonyManager.class.getDeclaredMethod(methodName);
			declaredMethod.setAccessible(true);
			telManager = (TelephonyManager) declaredMethod.invoke(null);
		}catch(Exception ex){
			GuardLogger.logWarn(TAG, "", ex);
		}
		return telManager;
	}
	
	private boolean isDualSim(){
		return (mFirstTelephonyManager != null && mSecondTelephonyManager != null);
	} 
}
