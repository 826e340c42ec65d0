/*
 * Huawei M100_TL00 adapter that resolves TelephonyManager's per-slot getters by reflection and
 * calls them on the inherited TelephonyManager. The slot ids are 0 and 1. getSimState and
 * getDeviceId are resolved with an int parameter, and the other getters with a long.
 */
package com.iflytek.common.adaptation.siminfo;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.iflytek.common.adaptation.util.BeanUtils;

import java.lang.reflect.Method;

import unnamed.GuardLogger;

/**
 * @Description: 华为 M100_TL00 双卡，通过反射调用 TelephonyManager 的多卡方法
 */

public class HuaweiM100TL00DualSimInfo extends DualSimInfo {

	/**
	 * The tag is the runtime class name, so a subclass logs under its own name.
	 */
	private final String TAG = this.getClass().getName();

	private Method getDeviceId;
	private Method getNetworkType;
	private Method getSimState;
	private Method getSimOperator;
	private Method getSubscriberId;

	private final int SIM1 = 0;
	private final int SIM2 = 1;
	/**
	 * Not reassigned anywhere in this class, so isDoubleCard returns true.
	 */
	private boolean isDualSim = true;

	public HuaweiM100TL00DualSimInfo(Context context) {
		super(context);
		initMethod();
	}

	private void initMethod() {
		// The first lookup that fails is logged and leaves every Method field after it null.
		try {
			getSimState = BeanUtils.getDeclaredMethod(TelephonyManager.class,
					"getSimState", int.class);

			getNetworkType = BeanUtils.getDeclaredMethod(
					TelephonyManager.class, "getNetworkType", long.class);

			getDeviceId = BeanUtils.getDeclaredMethod(TelephonyManager.class,
					"getDeviceId", int.class);

			getSubscriberId = BeanUtils.getDeclaredMethod(
					TelephonyManager.class, "getSubscriberId", long.class);
			getSimOperator = BeanUtils.getDeclaredMethod(
					TelephonyManager.class, "getSimOperator", long.class);

		} catch (Exception e) {
			GuardLogger.logWarn(TAG, "", e);
		}
	}

	@Override
	public boolean isDoubleCard() {
		return isDualSim;
	}

	/**
	 * Returns null when the call or the String cast throws; the exception is logged.
	 */
	private String invoke(int simId, Method method) {
		String result = null;
		try {
			result = (String) BeanUtils.invoke(method, mTelephonyManager, simId);
		} catch (Exception e) {
			GuardLogger.logWarn(TAG, "", e);
		}

		return result;
	}

	/**
	 * A null result fails its unboxing inside the try and, like any other exception, yields 0.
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
