/*
 * Reads per-SIM state on the Haier 6370T through TelephonyManager's getSimStateDs(int), found by
 * reflection next to the no-argument getSimState. Slots are numbered 0 for the first SIM and 1 for
 * the second.
 */
package com.iflytek.common.adaptation.siminfo;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.iflytek.common.adaptation.util.BeanUtils;

import java.lang.reflect.Method;

import unnamed.GuardLogger;

/**
 * @Description: 海尔 6370T 双卡，通过反射调用 TelephonyManager 的多卡方法
 */
public class Haier6370TDualSimInfo extends DualSimInfo {
	private final String TAG = "Haier6370TDualSimInfo";

	private TelephonyManager mTelephonyManager;

	private Method getDeviceId; 
	private Method getSimState;	
	private Method getSimStateDs;
	private Method getNetworkType;
	private Method getSubscriberId;

	public Haier6370TDualSimInfo(Context context) {
		super(context);
		initMethod(context);
	}

	private void initMethod(Context context) {
		// If getSimState cannot be found, the exception skips the getSimStateDs lookup too, so
		// both fields stay null.
		try {
			mTelephonyManager = (TelephonyManager) context
					.getSystemService("phone");
			getSimState = BeanUtils.getDeclaredMethod(TelephonyManager.class,
					"getSimState");
			getSimStateDs = BeanUtils.getDeclaredMethod(TelephonyManager.class,
					"getSimStateDs", int.class);
		} catch (Exception e) {
			GuardLogger.logWarn(TAG, "", e);
		}
	}

	/**
	 * Uses getSimStateDs because it is the one that takes a slot index.
	 */
	private int getSimStateByReflect(int simId) {
		return invokeWithIntReturn(simId, getSimStateDs);
	}

	/**
	 * Any exception, including a failed unboxing of a null result, is logged and yields 0.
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

	private int getFirstSimId() {
		return 0;
	}

	private int getSecondSimId() {
		return 1;
	}
}
