/*
 * Supplies the HTC-specific setup for the detector base class: it registers two SIM-info adapter
 * names and adds no outbox or inbox flags. It overrides detect() to choose the SIM adapter, ask
 * for outbox dual-SIM flags only on double-card devices, and then save the cached adapter.
 */
package com.iflytek.common.adaptation.detect.detector;

import android.content.Context;
import android.os.Build;

import com.iflytek.common.adaptation.entity.DetectorInfoContainer;
import com.iflytek.common.adaptation.siminfo.HtcCdmaSimInfo;
import com.iflytek.common.adaptation.siminfo.HtcGsmSimInfo;

import unnamed.GuardLogger;

/**
 * HTC手机检测器
 */
public class HtcAdapterDetector extends AbsAdapterDetector {
	private static final String TAG = "HtcAdaptationDetector";

	public HtcAdapterDetector(Context context) {
		super(context);
		GuardLogger.logVerbose(TAG, "create HtcAdaptationDetector");
	}

	@Override
	public void onInitAdapters(DetectorInfoContainer container) {
		container.addSimInfoAdapter(HtcCdmaSimInfo.class.getSimpleName());
		container.addSimInfoAdapter(HtcGsmSimInfo.class.getSimpleName());
	}

	@Override
	public void onInitOutBoxFlags(DetectorInfoContainer container) {

	}

	@Override
	protected void onInitInBoxFlags(DetectorInfoContainer container) {

	}

	@Override
	public void detect() {
		mSimInfoAdapter = mDetectHelper.detectSimInfoAdapter();
		// On single-card devices the helper is not asked for outbox flags, so mOutBoxDualSimFlags
		// is left as this method found it.
		if (mDetectHelper.isDoubleCard()) {
			if (Build.VERSION.SDK_INT < 21) {
				if (Build.MODEL.equalsIgnoreCase("HTC D626t")) {
				}

			}
			mOutBoxDualSimFlags = mDetectHelper.detectOutBoxDualFlags();
		}
		// Runs on every detection, whether or not the device is double-card.
		mDetectHelper.saveCacheAdapter();
	}
}
