/*
 * Dual-card base class that keeps the default setup but always reports isDoubleCard as true.
 */
package com.iflytek.common.adaptation.siminfo;

import android.content.Context;

/**
 * @ClassName: DualSimInfo
 * @Description: 双卡机子的父类
 */
public class DualSimInfo extends DefaultSimInfoAdapter {

	public DualSimInfo(Context context) {
		super(context);

	}

	@Override
	public boolean isDoubleCard() {
		return true;
	}
}
