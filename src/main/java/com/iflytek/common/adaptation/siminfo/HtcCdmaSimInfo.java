/*
 * HTC CDMA-plus-GSM variant that uses id 2 for the main phone and id 1 for the sub phone, matching
 * the CDMA and GSM phone-type constants. It counts both SIMs ready only when each id passes
 * isSimReady.
 */
package com.iflytek.common.adaptation.siminfo;

import android.content.Context;

public class HtcCdmaSimInfo extends HTCDualSimInfo {

	private final int SIM1ID = 2;// TelephonyManager.PHONE_TYPE_CDMA
	private final int SIM2ID = 1;// TelephonyManager.PHONE_TYPE_GSM

	public HtcCdmaSimInfo(Context context) {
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
		return isSimReady(SIM1ID)
				&& isSimReady(SIM2ID);
	}



}
