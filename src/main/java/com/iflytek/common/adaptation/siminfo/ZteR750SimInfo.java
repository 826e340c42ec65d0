/*
 * Gets the default TelephonyManager and, through reflection, the object returned by the static
 * TelephonyManager.getDefault(), kept as a plain Object. Both are set once in the constructor. Any
 * failure is logged and leaves the fields after it null.
 */
package com.iflytek.common.adaptation.siminfo;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

import unnamed.GuardLogger;

/**
* @ClassName: ZteR750SimInfo.java
* @Description: 中兴R750双卡手机
 */
class ZteR750SimInfo extends DualSimInfo{
	
	private static final String TAG = "ZteR750SimInfo";
	private TelephonyManager mTelephonyManager;
	private Class<?> mSecondClass;
	private Object mSecondTelephonyObject;
	
	public ZteR750SimInfo(Context ctx) {
		super(ctx);
		try {
			mTelephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			mSecondClass = Class.forName("android.telephony.TelephonyManager");
			Method method = mSecondClass.getDeclaredMethod("getDefault");
			method.setAccessible(true);
			mSecondTelephonyObject = method.invoke(null);
		} catch (Exception e) {
			GuardLogger.logWarn(TAG, "", e);
		}
	}
}
