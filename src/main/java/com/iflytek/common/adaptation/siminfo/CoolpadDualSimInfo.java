/*
 * Wraps the Coolpad CPTelephonyManager class, which is loaded by name and built reflectively with
 * the Context. It also resolves that class's per-SIM getters, each taking an int SIM index. Two
 * helpers call a resolved getter on that instance and return the result as a String or an int.
 * isDoubleCard is inherited and returns true whatever reflection found.
 */
package com.iflytek.common.adaptation.siminfo;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.iflytek.common.adaptation.util.BeanUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import unnamed.GuardLogger;

public class CoolpadDualSimInfo extends DualSimInfo {

	private static final String TAG = "CoolpadDualSimInfo";
	private TelephonyManager mTelephonyManager;
	private Object mCPTelephonyManager;

	private Method getDualSubscriberId;
	private Method getDualNetworkType;
	private Method getDualDeviceId;
	private Method getDualSimState;
	private Method getDualSimOperator;

	public CoolpadDualSimInfo(Context context) {
		super(context);
		// A failure at any step is logged and skips the lookups after it, so fields set earlier
		// keep their values and later ones stay null. The object is still constructed.
		try {
			mTelephonyManager = (TelephonyManager) context
					.getSystemService("phone");
			Class<?> clsCPTelephonyManager = BeanUtils
					.getClassForName("com.yulong.android.telephony.CPTelephonyManager");
			Constructor<?> localConstructor = clsCPTelephonyManager
					.getConstructor(Context.class);
			mCPTelephonyManager = localConstructor.newInstance(context);

			getDualSubscriberId = BeanUtils.getDeclaredMethod(clsCPTelephonyManager,
					"getDualSubscriberId", int.class);
			getDualNetworkType = BeanUtils.getDeclaredMethod(clsCPTelephonyManager,
					"getDualNetworkType", int.class);
			getDualDeviceId = BeanUtils.getDeclaredMethod(clsCPTelephonyManager,
					"getDualDeviceId", int.class);
			getDualSimState = BeanUtils.getDeclaredMethod(clsCPTelephonyManager,
					"getDualSimState", int.class);
			getDualSimOperator = BeanUtils.getDeclaredMethod(clsCPTelephonyManager,
					"getDualSimOperator", int.class);
		} catch (Exception e) {
			GuardLogger.logWarn(TAG, "", e);
		}

	}


	/**
	 * Returns null whenever the reflective call or the String cast throws; the exception is
	 * logged.
	 */
	private String invoke(int simId, Method method) {
		String result = null;
		try {
			result = (String) BeanUtils.invoke(method, mCPTelephonyManager, simId);
		} catch (Exception e) {
			GuardLogger.logWarn(TAG, "", e);
		}

		return result;
	}

	/**
	 * Returns 0 when the call throws. Unboxing also happens inside the try, so a null result falls
	 * to 0 as well.
	 */
	private int invokeWithIntReturn(int simId, Method method) {
		int result = 0;
		try {
			result = (Integer) BeanUtils.invoke(method, mCPTelephonyManager, simId);
		} catch (Exception e) {
			GuardLogger.logWarn(TAG, "", e);
		}

		return result;
	}

}
