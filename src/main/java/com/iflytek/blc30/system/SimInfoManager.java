/*
 * Wraps TelephonyManager so that the IMEI and IMSI reads never return null: a null from the system
 * or any RuntimeException thrown by the read both give an empty string.
 */
package com.iflytek.blc30.system;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM卡与终端信息：IMEI、IMSI，无权限或无卡时为空串。
 */
public class SimInfoManager {

	private final TelephonyManager telephonyManager;

	public SimInfoManager(Context context) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getDeviceId() {
		try {
			String id = telephonyManager.getDeviceId();
			return id == null ? "" : id;
		} catch (RuntimeException e) {
			return "";
		}
	}

	public String getIMSINumber() {
		try {
			String imsi = telephonyManager.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (RuntimeException e) {
			return "";
		}
	}
}
