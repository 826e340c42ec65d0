/*
 * Keeps one manager per SIM: the default telephony service for the first, and the system service
 * named "phone2" for the second, which is null where that service does not exist.
 */
package com.iflytek.common.adaptation.siminfo;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
* @ClassName: SamsungGTS7278USimInfo.java
* @Description: 三星 Samsung GT-S7278U 双卡双待手机
 */
public class SamsungGTS7278USimInfo extends DualSimInfo{

	private final String TAG = "SamsungGTS7278USimInfo";
	private TelephonyManager tm1;//卡1
	private TelephonyManager tm2;//卡2
	
	public SamsungGTS7278USimInfo(Context ctx) {
		super(ctx);
		tm1 = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		tm2 = (TelephonyManager) ctx.getSystemService("phone2");
	}
}
