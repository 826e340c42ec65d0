/*
 * Reads the subscriber IMSI from the telephony service. getImsiBySubId makes a reflective call for
 * a given subscription id, and getImsi uses the public getter. Each method starts from an empty
 * string and returns it when the service or the call is unavailable.
 */
package com.iflytek.flow.modules.simcard.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.iflytek.flow.base.util.DebugLog;

import java.lang.reflect.Method;

public class SimInfoUtil {

	private static String TAG = "SimInfoHelper";

	/**
	 * 获取imsi号
	 */
	public static String getImsiBySubId(Context context, int simId) {
		// This empty value is returned when the lookup or the invocation fails. A null service
		// also ends here, because the NullPointerException from getClass is caught by the generic
		// handler below.
		String dataIMSI = "";

		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// getDeclaredMethod searches only the runtime class, not its superclasses, so an
			// inherited method is reported as missing and lands in the first catch.
			Method methodGetSId = telManager.getClass().getDeclaredMethod(
					"getSubscriberId", int.class);
			// Lets the invoke succeed even when the method is not public.
			methodGetSId.setAccessible(true);
			dataIMSI = (String) methodGetSId.invoke(telManager, simId);
		} catch (NoSuchMethodException e) {
			DebugLog.log(TAG, "N2SimAdapter,找不到getDeclaredMethod方法");
		} catch (Exception e) {
			DebugLog.log(TAG, "exception" +e);
		}
		return dataIMSI;
	}

	public static String getImsi(Context context) {
		String imsi = "";

		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns the empty string instead of throwing when the service is null.
		if (telManager != null) {
			imsi = telManager.getSubscriberId();
		}
		return imsi;
	}
}
