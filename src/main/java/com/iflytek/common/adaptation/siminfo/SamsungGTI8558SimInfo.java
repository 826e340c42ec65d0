/*
 * Serves a dual-SIM model whose TelephonyManager exposes per-slot variants of its getters with a
 * Ds suffix, each taking a slot index. The constructor gets the default manager and then looks up
 * the variants once by reflection. The private getters call them on that manager with slot 0 or 1
 * and return null or 0 when a call fails.
 */
package com.iflytek.common.adaptation.siminfo;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.iflytek.common.adaptation.util.BeanUtils;

import java.lang.reflect.Method;

import unnamed.GuardLogger;

/**
* @ClassName: SamsungGTI8558SimInfo.java
* @Description: 三星GT-I8558双卡双待手机
 */
public class SamsungGTI8558SimInfo  extends DualSimInfo{
	private final String TAG = "SamsungGTI8558SimInfo";
	private Method getSubscriberIdDs;
	private Method getNetworkTypeDs;
	private Method getSimStateDs;
	private Method getDeviceIdDs; 

	private TelephonyManager telephonyManager;	//通话管理类
	
	public SamsungGTI8558SimInfo(Context ctx) {
		super(ctx);
		telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		initMethod();
	}
	
	@Override
	public boolean isDoubleCard() {
		return true;
	}
	
	private String getSubscriberIdByReflect(int simId){
		return invoke(simId,getSubscriberIdDs);
	}
	
	private int getSimStateByReflect(int simId){
		return invokeWithIntReturn(simId, getSimStateDs);
	}
	
	private int getNetworkTypeByReflect(int simId){
		return invokeWithIntReturn(simId, getNetworkTypeDs);
	}
	
	private int getFirstSimId(){
		return 0;
	}
	private int getSecondSimId(){
		return 1;
	}
	
	private void initMethod(){
		// One try covers every lookup, so a failure stops the sequence and leaves that method and
		// all later ones null.
		try {
			getSubscriberIdDs=BeanUtils.getDeclaredMethod(TelephonyManager.class, "getSubscriberIdDs", int.class);
			getNetworkTypeDs=BeanUtils.getDeclaredMethod(TelephonyManager.class, "getNetworkTypeDs", int.class);
			getNetworkTypeDs=BeanUtils.getDeclaredMethod(TelephonyManager.class, "getNetworkTypeDs", int.class);
			getSimStateDs=BeanUtils.getDeclaredMethod(TelephonyManager.class, "getSimStateDs", int.class);
			getDeviceIdDs=BeanUtils.getDeclaredMethod(TelephonyManager.class, "getDeviceIdDs", int.class);
		} catch (Exception e) {
			GuardLogger.logWarn(TAG, "", e);
		}
	}
	
	private String invoke(int simId,Method method){
		// String getters such as getSubscriberIdDs go through here. Any exception, including a
		// failed cast, is logged and null is returned.
		String ret=null;
		try {
			ret=(String) BeanUtils.invoke(method, telephonyManager, simId);
		} catch (Exception e) {
			GuardLogger.logWarn(TAG, "", e);
		}
		return ret;
	}
	
	private int invokeWithIntReturn(int simId,Method method){
		// Int getters for SIM state and network type go through here and report 0 on any
		// exception.
		int ret=0;
		try {
			ret=(Integer) BeanUtils.invoke(method, telephonyManager, simId);
		} catch (Exception e) {
			GuardLogger.logWarn(TAG, "", e);
		}
		return ret;
	}
}
