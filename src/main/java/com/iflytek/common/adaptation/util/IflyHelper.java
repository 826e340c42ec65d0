/*
 * Reads an Android system property through reflection on android.os.SystemProperties, returning
 * null when any reflective step fails.
 */
package com.iflytek.common.adaptation.util;

import java.lang.reflect.Method;

import unnamed.GuardLogger;

/**
 * 工具类
 *
 *
 */
public final class IflyHelper {
	private static final String TAG = "IflyHelper";
	
	private static String MMP_DIR = "mmp";
	
	/**
	 * 通过反射读取系统属性，失败时返回null
	 */
	public static String getPropty(String key) {
		 String value = null;
		 try 
		 {
		   Class<?> cls = Class.forName("android.os.SystemProperties");
		   Method mGetMethod = cls.getDeclaredMethod("get", new Class<?>[]{String.class});
		   value = (String)mGetMethod.invoke(cls, new Object[]{key});
		 }
		 catch (Exception e)
		 {
			 // Only the exception's cause is logged, which is null for failures not wrapped by
			 // invoke.
			 GuardLogger.logWarn(TAG, "", e.getCause());
		 }
		 return value;
	}

	

	
	
}
