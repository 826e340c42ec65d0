/*
 * Chooses an AbsAdapterDetector subclass from Build.MANUFACTURER and keeps it in a static field.
 * The maker string is compared case-insensitively against a fixed list. Two of the strings map to
 * the same detector, and any unmatched maker gets DefaultAdapterDetector. getDetector builds the
 * detector only when none is held yet. getNewDetector always builds and stores a fresh one. Both
 * pass the application context, so the detector does not hold on to an activity.
 */
package com.iflytek.common.adaptation.detect;

import android.content.Context;
import android.os.Build;

import com.iflytek.common.adaptation.detect.detector.AbsAdapterDetector;
import com.iflytek.common.adaptation.detect.detector.CoolPadAdapterDetector;
import com.iflytek.common.adaptation.detect.detector.DefaultAdapterDetector;
import com.iflytek.common.adaptation.detect.detector.HtcAdapterDetector;
import com.iflytek.common.adaptation.detect.detector.HuaWeiAdapterDetector;
import com.iflytek.common.adaptation.detect.detector.LenovoAdapterDetector;
import com.iflytek.common.adaptation.detect.detector.SamsungAdapterDetector;
import com.iflytek.common.adaptation.detect.detector.ZteAdapterDetector;

public class AdapterDetectorFactory {
	private static AbsAdapterDetector mAdaptationDetector;
	
	private static AbsAdapterDetector createAdaptationDetector(Context context){
        AbsAdapterDetector detector;
		String manufactuer = Build.MANUFACTURER;
        if("HTC".equalsIgnoreCase(manufactuer)){
            detector = new HtcAdapterDetector(context);
        }else if("samsung".equalsIgnoreCase(manufactuer)){
            detector = new SamsungAdapterDetector(context);
        }else if("HUAWEI".equalsIgnoreCase(manufactuer)){
            detector = new HuaWeiAdapterDetector(context);
        } else if("LENOVO".equalsIgnoreCase(manufactuer)){
            detector = new LenovoAdapterDetector(context);
        } else if("Coolpad".equalsIgnoreCase(manufactuer)||
                "YuLong".equalsIgnoreCase(manufactuer)){
            detector = new CoolPadAdapterDetector(context);
        } else if("ZTE".equalsIgnoreCase(manufactuer)){
            detector = new ZteAdapterDetector(context);
        } else {
			detector = new DefaultAdapterDetector(context);
		} 
		return detector;
	}
	
	/**
	 * Returns the held detector whenever one exists, so the context argument only matters on the
	 * first call.
	 */
	public static AbsAdapterDetector getDetector(Context context){
		if(mAdaptationDetector == null){
			mAdaptationDetector = createAdaptationDetector(context.getApplicationContext());
		}
		return mAdaptationDetector;
		
	}
	
	/**
	 * Replaces the held detector, so later getDetector calls return this new one, which runs its
	 * detection again on its first getSimInfoAdapter call.
	 */
	public static AbsAdapterDetector getNewDetector(Context context){
		mAdaptationDetector = createAdaptationDetector(context.getApplicationContext());
		return mAdaptationDetector;
	}
}
