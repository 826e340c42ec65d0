/*
 * Adapts the parent's dual-SIM resolution to the API level. Below 21 it reruns the parent's
 * initMethod. From 21 on it fetches the default TelephonyManager and a reflected getSimState(int).
 * Reflected calls take a fixed slot index, 0 or 1, and fall back to null or 0 when they fail.
 */
package com.iflytek.common.adaptation.siminfo;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.iflytek.common.adaptation.util.BeanUtils;

import java.lang.reflect.Method;

import unnamed.GuardLogger;

/**
* @ClassName: SamsungG9008WSimInfo.java
* @Description: 三星 SM-G9008W手机
 */
public class SamsungG9008WSimInfo  extends SamsungDualSimInfo{
	private final String TAG = "SamsungSM9008WSimInfo";
	/**
	 * Hides the parent's field of the same name. Only the reflection helpers here read it, and it
	 * stays null below API 21.
	 */
	private TelephonyManager mTelephonyManager;
	private Method getSimState;
	
	public SamsungG9008WSimInfo(Context ctx) {
		super(ctx);
		initMethodByLevel(ctx);
	}
	
	private int getSimStateByReflect(int simId){
		return invokeWithIntReturn(simId,getSimState);
	}
	private int getFirstSimId(){
		return 0;
	}
	private int getSecondSimId(){
		return 1;
	}
	
	private void initMethodByLevel(Context ctx){
		if(Build.VERSION.SDK_INT < 21){
			// The parent constructor already ran initMethod, so this resolves the per-slot
			// managers a second time.
			super.initMethod(ctx);
		}else if(Build.VERSION.SDK_INT >= 21){
			initMethodInLevel21(ctx);
		}
	}
	
	private void initMethodInLevel21(Context ctx) {
		try{
			mTelephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			getSimState = BeanUtils.getDeclaredMethod(TelephonyManager.class, "getSimState", int.class);
		}catch(Exception e){
			GuardLogger.logWarn(TAG, "", e);
		}
	}

	private String invoke(int simId,Method method){
		String ret=null;
		try {
			ret=(String) BeanUtils.invoke(method, mTelephonyManager, simId);
		} catch (Exception e) {
			GuardLogger.logWarn(TAG, "", e);
		}
		return ret;
	}
	
	private int invokeWithIntReturn(int simId,Method method){
		// 0 matches TelephonyManager.SIM_STATE_UNKNOWN, so a failed lookup or call reports an
		// unknown state.
		int ret=0;
		try {
			ret=(Integer) BeanUtils.invoke(method, mTelephonyManager, simId);
		} catch (Exception e) {
			GuardLogger.logWarn(TAG, "", e);
		}
		return ret;
	}
}
