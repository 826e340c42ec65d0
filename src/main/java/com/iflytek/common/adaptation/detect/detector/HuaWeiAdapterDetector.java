/*
 * Huawei setup for the detector base class: it offers the MSim and common dual-SIM adapter names
 * as candidates and names two outbox flags, sub_id and then sim_id, while adding no inbox flags;
 * detection itself is inherited.
 */
package com.iflytek.common.adaptation.detect.detector;

import android.content.Context;

import com.iflytek.common.adaptation.entity.DetectorInfoContainer;
import com.iflytek.common.adaptation.siminfo.CommonDualSiminfo;
import com.iflytek.common.adaptation.siminfo.MSimSimInfo;

/**
 * 华为手机检测器
 */
public class HuaWeiAdapterDetector extends AbsAdapterDetector {

	public HuaWeiAdapterDetector(Context context) {
		super(context);
	}

	@Override
	protected void onInitAdapters(DetectorInfoContainer container) {
		// Names are stored by simple class name and kept in insertion order.
		container.addSimInfoAdapter(MSimSimInfo.class.getSimpleName());
		container.addSimInfoAdapter(CommonDualSiminfo.class.getSimpleName());
	}

	@Override
	protected void onInitOutBoxFlags(DetectorInfoContainer container) {

		container.addOutBoxFlags("sub_id");
		container.addOutBoxFlags("sim_id");
	}

	@Override
	protected void onInitInBoxFlags(DetectorInfoContainer container) {

	}

}
