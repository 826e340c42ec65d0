/*
 * Treats the device as dual-SIM when the system services named "phone0" and "phone1" both exist,
 * resolving both once in the constructor.
 */
package com.iflytek.common.adaptation.siminfo;

import android.content.Context;
import android.telephony.TelephonyManager;

import unnamed.GuardLogger;

/**
* @ClassName: SPSimInfo.java
* @Description: 双卡双待手机
 */
public class SPSimInfo extends DefaultSimInfoAdapter{

	private static final String TAG = "SPSimInfo";
	private TelephonyManager mTelephonyManager1;
	private TelephonyManager mTelephonyManager2;
	
	public SPSimInfo(Context ctx){
		super(ctx);
		try {
			mTelephonyManager1 = (TelephonyManager) ctx.getSystemService("phone0");
			mTelephonyManager2 = (TelephonyManager) ctx.getSystemService("phone1");
		} catch (Exception e) {
			GuardLogger.logWarn(TAG, "", e);
		}
	}

	/**
	 * 是否双卡手机
	 */
	@Override
	public boolean isDoubleCard(){
		// getSystemService returns null for a name the system does not provide, so a missing
		// service for either slot makes this false.
		return (mTelephonyManager1 != null && mTelephonyManager2 != null);
	}
}
