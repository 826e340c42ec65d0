/*
 * HTC GSM dual-card variant whose main phone id is 1 and whose sub phone id is 5.
 */
package com.iflytek.common.adaptation.siminfo;

import android.content.Context;

/**
 * @Description: HTC GSM 双卡
 */
public class HtcGsmSimInfo extends HTCDualSimInfo {

	private final int SIM1ID = 1;// TelephonyManager.PHONE_TYPE_GSM
	private final int SIM2ID = 5;


	public HtcGsmSimInfo(Context context) {
		super(context);
	}

	@Override
	public boolean isDoubleCard() {
		return true;
	}

	@Override
	protected int getPhoneType() {
		return SIM1ID;
	}

	@Override
	protected int getSubPhoneType() {
		return SIM2ID;
	}

	@Override
	protected boolean isDoubleSimReady() {
		// The second readiness check queries id 3, not SIM2ID, so getSubPhoneType and this check
		// use different ids.
		return isSimReady(SIM1ID) && isSimReady(3);
	}


}
