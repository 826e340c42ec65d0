/*
 * ZTE setup for the detector base class: the MSim adapter is its only candidate, and no outbox or
 * inbox flags are added, so detection runs with the inherited logic.
 */
package com.iflytek.common.adaptation.detect.detector;

import android.content.Context;

import com.iflytek.common.adaptation.entity.DetectorInfoContainer;
import com.iflytek.common.adaptation.siminfo.MSimSimInfo;

/**
 * 中兴手机检测器
 */
public class ZteAdapterDetector extends AbsAdapterDetector {

	public ZteAdapterDetector(Context context) {
		super(context);
	}

	
	@Override
	public void onInitAdapters(DetectorInfoContainer container) {
		container.addSimInfoAdapter(MSimSimInfo.class.getSimpleName());
	}

	
	@Override
	public void onInitOutBoxFlags(DetectorInfoContainer container) {
		
		
	}

	
	@Override
	protected void onInitInBoxFlags(DetectorInfoContainer container) {
		
		
	}
}
