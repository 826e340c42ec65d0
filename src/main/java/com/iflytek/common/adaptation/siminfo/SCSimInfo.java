/*
 * Decides whether the device has two SIM slots by calling TelephonyManager's static
 * getDefault(int) through reflection for slot 0 and slot 1. The constructor resolves both managers
 * first and then computes the flag. isDoubleCard only reports that stored flag.
 */
package com.iflytek.common.adaptation.siminfo;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.iflytek.common.adaptation.util.BeanUtils;

import java.lang.reflect.Method;

import unnamed.GuardLogger;

/**
 * 双卡双待手机  
 */
public class SCSimInfo extends DefaultSimInfoAdapter{
	private static final String TAG = "SCSimInfo";

	private TelephonyManager mTelephonyManager0;
	private TelephonyManager mTelephonyManager1;
	
	//是否双卡手机
	private boolean bDualSim = false;
	private TelephonyManager mTelephonyManager;
	public SCSimInfo(Context ctx){
		super(ctx);
		mTelephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// checkDualSim reads the two managers set here, so this call must come before it.
		initMethod();
		
		//是否双卡双待手机
		checkDualSim();
	}
	
	private void initMethod(){
		try {
			Method method=BeanUtils.getDeclaredMethod(TelephonyManager.class, "getDefault", int.class);
			// A null receiver works only for a static method. If the lookup or either call throws,
			// the managers not yet set stay null and the device counts as single-SIM.
			mTelephonyManager0=(TelephonyManager) method.invoke(null, 0);
			mTelephonyManager1=(TelephonyManager) method.invoke(null,1);
		} catch (Exception e) {
			GuardLogger.logWarn(TAG, "", e);
		}
	}
	
	private void checkDualSim(){
		bDualSim = (mTelephonyManager0!=null && mTelephonyManager1 != null);
	} 
	
	@Override
	public boolean isDoubleCard(){
		return bDualSim;
	}
}
