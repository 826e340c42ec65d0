/*
 * Lenovo setup for the detector base class: a single MSim adapter candidate, no outbox or inbox
 * flags, and inherited detection.
 */
package com.iflytek.common.adaptation.detect.detector;

import android.content.Context;

import com.iflytek.common.adaptation.entity.DetectorInfoContainer;
import com.iflytek.common.adaptation.siminfo.MSimSimInfo;

/**
 * 联想手机检测器
 */
public class LenovoAdapterDetector extends AbsAdapterDetector {

	public LenovoAdapterDetector(Context context) {
		super(context);
	}

	@Override
	protected void onInitAdapters(DetectorInfoContainer container) {
		// The container stores the simple class name, not the class itself.
		container.addSimInfoAdapter(MSimSimInfo.class.getSimpleName());
	}

	@Override
	protected void onInitOutBoxFlags(DetectorInfoContainer container) {}

	@Override
	protected void onInitInBoxFlags(DetectorInfoContainer container) {}
}
