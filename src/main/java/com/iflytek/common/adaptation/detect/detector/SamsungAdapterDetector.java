/*
 * Samsung setup for the detector base class: three SIM-info adapter candidates and four outbox
 * flag names, with no inbox flags and inherited detection.
 */
package com.iflytek.common.adaptation.detect.detector;

import android.content.Context;

import com.iflytek.common.adaptation.entity.DetectorInfoContainer;
import com.iflytek.common.adaptation.siminfo.SamsungDualSimInfo;
import com.iflytek.common.adaptation.siminfo.SamsungGTI8558SimInfo;
import com.iflytek.common.adaptation.siminfo.SamsungGTS7278USimInfo;

/**
 * 三星手机检测器
 */
public class SamsungAdapterDetector extends AbsAdapterDetector {

	public SamsungAdapterDetector(Context context) {
		super(context);
	}

	@Override
	protected void onInitAdapters(DetectorInfoContainer container) {
		// Added in this order, so the generic dual-SIM adapter comes first in the container's
		// list, ahead of the two model-specific ones.
		container.addSimInfoAdapter(SamsungDualSimInfo.class.getSimpleName());
		container.addSimInfoAdapter(SamsungGTS7278USimInfo.class.getSimpleName());
		container.addSimInfoAdapter(SamsungGTI8558SimInfo.class.getSimpleName());
	}

	@Override
	protected void onInitOutBoxFlags(DetectorInfoContainer container) {
		// The flag names are plain strings kept in insertion order, and nothing here checks them
		// against a real column.
		container.addOutBoxFlags("phonetype");
		container.addOutBoxFlags("sim_id");
		container.addOutBoxFlags("sim_slot");
		container.addOutBoxFlags("band");
	}

	@Override
	protected void onInitInBoxFlags(DetectorInfoContainer container) {

	}
}
