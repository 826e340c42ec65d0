/*
 * Resolves TelephonyManager's per-SIM methods on the HTC D826t by reflection and reads SIM state
 * through them for slots 0 and 1. getSimState and getDeviceId are resolved with an int parameter,
 * while getSubscriberId and getNetworkType take a long. initMethod receives the Context that the
 * superclass stored, so the parent constructor must run first.
 */
package com.iflytek.common.adaptation.siminfo;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.iflytek.common.adaptation.util.BeanUtils;

import java.lang.reflect.Method;

import unnamed.GuardLogger;

/**
 * @Description: HTC D826t 双卡，通过反射调用 TelephonyManager 的多卡方法
 */
public class HTCD826tDualSimInfo extends DualSimInfo {
	
	private final String TAG = "HTCD826tDualSimInfo";

	private TelephonyManager mTelephonyManager;

	private Method getDeviceId; 
	private Method getSimState;	
	private Method getNetworkType;
	private Method getSubscriberId;

	public HTCD826tDualSimInfo(Context context) {
		super(context);
		initMethod(mContext);
	}

	private void initMethod(Context context) {
		// A failed lookup is logged and ends the sequence, leaving the Method fields after it
		// null.
		try {
			mTelephonyManager = (TelephonyManager) context
					.getSystemService("phone");
			getSimState = BeanUtils.getDeclaredMethod(TelephonyManager.class,
					"getSimState", int.class);
			getSubscriberId = BeanUtils.getDeclaredMethod(TelephonyManager.class,
					"getSubscriberId", long.class);
			getNetworkType = BeanUtils.getDeclaredMethod(TelephonyManager.class,
					"getNetworkType", long.class);
			getDeviceId = BeanUtils.getDeclaredMethod(TelephonyManager.class,
					"getDeviceId", int.class);

		} catch (Exception e) {
			GuardLogger.logWarn(TAG, "", e);
		}
	}

	private int getFirstSimId() {
		return 0;
	}

	private int getSecondSimId() {
		return 1;
	}

	/**
	 * Gives 0 when the getSimState lookup failed or the call throws.
	 */
	private int getSimStateByReflect(int simId) {
		return invokeWithIntReturn(simId, getSimState);
	}

	/**
	 * Unboxing happens inside the try, so a null or non-Integer result is logged and yields 0.
	 */
	private int invokeWithIntReturn(int simId, Method method) {
		int result = 0;
		try {
			result = (Integer) BeanUtils.invoke(method, mTelephonyManager, simId);
		} catch (Exception e) {
			GuardLogger.logWarn(TAG, "", e);
		}

		return result;
	}
}
