/*
 * Default single-card adapter. It keeps the Context and the TelephonyManager for subclasses and
 * reports isDoubleCard as false.
 */
package com.iflytek.common.adaptation.siminfo;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * @ClassName: DefaultSimInfoAdapter
 * @Description: 默认单卡手机的信息
 */
public class DefaultSimInfoAdapter extends AbsSimInfoAdapter {

	private final String TAG = "DefaultSimInfoAdapter";
	/**
	 * Shared with subclasses; a subclass that declares its own field with this name hides this
	 * one.
	 */
	protected TelephonyManager mTelephonyManager;
	protected Context mContext;

	public DefaultSimInfoAdapter(Context context) {
		mTelephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		mContext = context;
	}
	@Override
	public boolean isDoubleCard(){
		return false;
	}

}
