/*
 * Fallback detector with no candidates or flags. DetectHelper can only pick a database match, a
 * cached name or DefaultSimInfoAdapter, and outbox detection can add only sim_imsi.
 */
package com.iflytek.common.adaptation.detect.detector;

import android.content.Context;

import com.iflytek.common.adaptation.entity.DetectorInfoContainer;

public class DefaultAdapterDetector extends AbsAdapterDetector {

	public DefaultAdapterDetector(Context context) {
		super(context);
	}

	@Override
	protected void onInitAdapters(DetectorInfoContainer container) {
		
	}

	@Override
	protected void onInitInBoxFlags(DetectorInfoContainer container) {
		
	}

	@Override
	protected void onInitOutBoxFlags(DetectorInfoContainer container) {
		
	}

}
