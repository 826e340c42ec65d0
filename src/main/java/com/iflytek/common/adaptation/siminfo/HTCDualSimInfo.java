/*
 * Abstract HTC dual-card base that resolves TelephonyManager's Ext getters and getIccState by
 * reflection. Each of these takes an int that the subclasses treat as a phone-type id. isSimReady
 * counts a slot as present when getIccState does not report SIM_STATE_ABSENT. Subclasses supply
 * the main and sub phone types and the check that both SIMs are ready.
 */
package com.iflytek.common.adaptation.siminfo;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.iflytek.common.adaptation.util.BeanUtils;

import java.lang.reflect.Method;

import unnamed.GuardLogger;

public abstract class HTCDualSimInfo extends DualSimInfo {

	private final String TAG = "HTCDualSimInfo";

	private TelephonyManager telephonyManager;

	private Method getSubscriberIdExt;
	private Method getNetworkTypeExt;
	protected Method getIccState;
	private Method getDeviceIdExt;

	public HTCDualSimInfo(Context context) {
		super(context);
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		initMethod();
	}

	/**
	 * The lookups run in order, and the first failure is logged and leaves every later Method
	 * field null.
	 */
	private void initMethod() {
		try {
			getSubscriberIdExt = BeanUtils.getDeclaredMethod(
					TelephonyManager.class, "getSubscriberIdExt", int.class);

			getNetworkTypeExt = BeanUtils.getDeclaredMethod(
					TelephonyManager.class, "getNetworkTypeExt", int.class);

			getIccState = BeanUtils.getDeclaredMethod(TelephonyManager.class,
					"getIccState", int.class);

			getDeviceIdExt = BeanUtils.getDeclaredMethod(TelephonyManager.class,
					"getDeviceIdExt", int.class);
		} catch (Exception e) {
			GuardLogger.logWarn(TAG, "", e);
		}

	}

	/**
	 * SIM_STATE_ABSENT is 1, and a failed call yields 0 (SIM_STATE_UNKNOWN). A slot whose state
	 * cannot be read therefore counts as ready.
	 */
	protected boolean isSimReady(int simId) {
		int simState = invokeWithIntReturn(simId, getIccState);
		return simState != TelephonyManager.SIM_STATE_ABSENT;
	}

	/**
	 * Returns null when the call throws or returns something other than a String; the exception is
	 * logged.
	 */
	protected String invoke(int simId, Method method) {
		String result = null;
		try {
			result = (String) BeanUtils.invoke(method, telephonyManager,
					simId);
		} catch (Exception e) {
			GuardLogger.logWarn(TAG, "", e);
		}

		return result;
	}


	/**
	 * A null or non-Integer result fails inside the try and yields 0.
	 */
	protected int invokeWithIntReturn(int simId, Method method) {
		int result = 0;
		try {
			result = (Integer) BeanUtils.invoke(method,
					telephonyManager, simId);
		} catch (Exception e) {
			GuardLogger.logWarn(TAG, "", e);
		}

		return result;
	}

	protected abstract boolean isDoubleSimReady();
	protected abstract int getPhoneType();
	protected abstract int getSubPhoneType();
}
