/*
 * Reads per-SIM data through TelephonyManager methods that take a subscription id rather than a
 * slot index. The constructor resolves the parent's managers, then looks up getSimState,
 * getSubscriberId and getNetworkType once. Slot indices map to subscription ids through
 * SubscriptionManager.getSubId, falling back to 0 and 1.
 */
package com.iflytek.common.adaptation.siminfo;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.iflytek.common.adaptation.util.BeanUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import unnamed.GuardLogger;

/**
* @ClassName: SamsungG9208SimInfo.java
* @Description: 三星 SM-G9208手机
 */
public class SamsungG9208SimInfo extends SamsungDualSimInfo{
	private final String TAG = "SamsungG9208SimInfo";
	private TelephonyManager mTelephonyManager;
	
	private Method getSubscriberId;
	private Method getSimState;
	private Method getNetworkType;

	public SamsungG9208SimInfo(Context ctx) {
		super(ctx);
		
		initReflectMethod(mContext);
	}
	private void initReflectMethod(Context ctx){
		// All three lookups share one try, so a failure leaves that method and every later one
		// null.
		try{
			mTelephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			getSimState = BeanUtils.getDeclaredMethod(TelephonyManager.class, "getSimState", int.class);
			getSubscriberId = BeanUtils.getDeclaredMethod(TelephonyManager.class, "getSubscriberId", int.class);
			getNetworkType = BeanUtils.getDeclaredMethod(TelephonyManager.class, "getNetworkType", int.class);
		}catch(Exception e){
			GuardLogger.logWarn(TAG, "", e);
		}
	}
  
	/**
	 * Returns the first subscription id for slot 0. It returns 0 when the array is null or empty
	 * or an Exception is thrown. For example, getSubId(0) returning {3} gives 3.
	 */
	private int getFirstSimId(){
		int id = 0;
		try{
			int subIds[] = reflectSubscriptionManager(0);
			if(subIds != null && subIds.length > 0){
				id = subIds[0];
			}
		}catch(Exception ex){
			GuardLogger.logVerbose(TAG, "SubscriptionManager reflect occur error");
		}
		GuardLogger.logVerbose(TAG, "getFirstSimId = " + id);
		return id;
	}
	private int getSecondSimId(){
		// Works as for slot 0 but defaults to 1. If slot 1 returns {4}, the result is 4, and an
		// empty array leaves 1.
		int id = 1;
		try{
			int subIds[] = reflectSubscriptionManager(1);
			if(subIds != null && subIds.length > 0){
				id = subIds[0];
			}
		}catch(Exception ex){
			GuardLogger.logVerbose(TAG, "SubscriptionManager reflect occur error " + ex.getMessage() );
		}
		GuardLogger.logVerbose(TAG, "getSecondSimId = " + id);
		return id;
	}
	private int[] reflectSubscriptionManager(int slotId) throws ClassNotFoundException, LinkageError, ExceptionInInitializerError, NoSuchMethodException, IllegalAccessException, InvocationTargetException{
		Class<?> clazz = BeanUtils.getClassForName("android.telephony.SubscriptionManager");
		Method method = BeanUtils.getDeclaredMethod(clazz, "getSubId", int.class);
		// getSubId is called on the class itself as a static method, with the slot index as its
		// only argument.
		int subIds[] = (int[]) BeanUtils.invoke(method, clazz, slotId);
		return subIds;
	}
	
	private int getSimStateByReflect(int simId){
		return invokeWithIntReturn(simId, getSimState);
	}
	
	private int invokeWithIntReturn(int simId,Method method){
		// 0 is returned when the call or the Integer cast fails, which also covers a method whose
		// lookup failed.
		int ret=0;
		try {
			ret=(Integer) BeanUtils.invoke(method, mTelephonyManager, simId);
		} catch (Exception e) {
			GuardLogger.logWarn(TAG, "", e);
		}
		return ret;
	}
}
