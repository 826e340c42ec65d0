/*
 * Decides dual SIM once, at construction: the flag is true only when both the "phone" and "phone2"
 * services are non-null. isDoubleCard returns that cached flag.
 */
package com.iflytek.common.adaptation.siminfo;

import android.content.Context;

/**
 * @Description: 通过 phone 与 phone2 服务判断是否双卡
 */
public class CommonDualSiminfo extends DefaultSimInfoAdapter {
	private final String TAG = "CommonDualSimW2Siminfo";

	private Object tm1;
	private Object tm2;
	
	private boolean bDualSim = false;

	public CommonDualSiminfo(Context context) {
		super(context);
		
		tm1 = context.getSystemService("phone");
		tm2 = context.getSystemService("phone2");
		
		bDualSim = (null != tm1 && tm2 != null);
	}

	@Override
	public boolean isDoubleCard() {
		
		return bDualSim;
	}

	
}
