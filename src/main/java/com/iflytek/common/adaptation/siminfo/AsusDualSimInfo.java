/*
 * Reports dual SIM on Asus devices when both the "phone" and "phone2" system services resolve.
 * Each service is looked up once, in the constructor.
 */
package com.iflytek.common.adaptation.siminfo;

import android.content.Context;
import android.telephony.TelephonyManager;

import unnamed.AppLog;

/**
 * @Description: ASUS 双卡，通过 phone 与 phone2 服务判断是否双卡
 */
public class AsusDualSimInfo extends DualSimInfo {
	private final String TAG = "AsusDualSimInfo";

	private TelephonyManager tm1;
	private TelephonyManager tm2;

	public AsusDualSimInfo(Context context) {
		super(context);
		tm1 = (TelephonyManager) mContext.getSystemService("phone");
		tm2 = (TelephonyManager) mContext.getSystemService("phone2");
		
		AppLog.logVerbose(TAG, "AsusDualSimInfo | tm1 = "+ tm1 +", tm2 = "+ tm2);
	}

	/**
	 * A null from either lookup, for example when no "phone2" service exists, makes the device
	 * count as single-card.
	 */
	@Override
	public boolean isDoubleCard() {
		// 调用不成功时，将是单卡
		return null != tm1 && tm2 != null;
	}

}
