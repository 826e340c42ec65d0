/*
 * Registers CoolpadDualSimInfo, by simple class name, as the only SIM-info candidate, and
 * network_type as the only common outbox flag. DetectHelper probes that candidate and checks that
 * flag against the outbox and inbox columns; inbox flags are left empty.
 */
package com.iflytek.common.adaptation.detect.detector;

import android.content.Context;

import com.iflytek.common.adaptation.entity.DetectorInfoContainer;
import com.iflytek.common.adaptation.siminfo.CoolpadDualSimInfo;

public class CoolPadAdapterDetector extends AbsAdapterDetector {

    public CoolPadAdapterDetector(Context context) {
        super(context);
    }

    @Override
    protected void onInitAdapters(DetectorInfoContainer container) {
        container.addSimInfoAdapter(CoolpadDualSimInfo.class.getSimpleName());
    }

    @Override
    protected void onInitInBoxFlags(DetectorInfoContainer container) {
    }

    @Override
    protected void onInitOutBoxFlags(DetectorInfoContainer container) {
        container.addOutBoxFlags("network_type");
    }
}
