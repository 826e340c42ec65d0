/*
 * Works out which access point the device is using. With no active network it returns UNKNOWN, and
 * on Wi-Fi it returns WIFI. On a mobile network it upper-cases the network's extra info and
 * searches it for each constant's name. getApnType gives the same result as the guardstationlib
 * enum, or null when the type is unknown.
 */
package com.iflytek.blc30.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前接入点类型：WIFI，或移动网络接入点名（如cmwap、uninet）对应的类型。
 */
public class ApnManager {

	private final Context context;

	public ApnManager(Context context, SimInfoManager simInfoManager) {
		this.context = context;
	}

	public ApnAccessorType getAPNType() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (info == null) {
			return ApnAccessorType.UNKNOWN;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return ApnAccessorType.WIFI;
		}
		String apn = info.getExtraInfo() == null ? "" : info.getExtraInfo().toUpperCase();
		// Constants are tried in declaration order and the first name contained in the APN wins,
		// so when two names both occur in it, their order decides the result.
		for (ApnAccessorType type : ApnAccessorType.values()) {
			if (apn.contains(type.name())) {
				return type;
			}
		}
		return ApnAccessorType.UNKNOWN;
	}

	/** 同getAPNType，以小写的guardstationlib类型返回，未知时为null。 */
	public com.iflytek.guardstationlib.util.system.ApnAccessorType getApnType() {
		ApnAccessorType type = getAPNType();
		// valueOf throws IllegalArgumentException when the guardstationlib enum has no constant
		// with the lower-cased name; for example WIFI needs a constant named wifi.
		return type == ApnAccessorType.UNKNOWN ? null
				: com.iflytek.guardstationlib.util.system.ApnAccessorType.valueOf(type.name().toLowerCase());
	}
}
