/*
 * Serializable record describing one app: its id, display name, package name, version name and a
 * matching priority. Every field is a plain value set through the setters.
 */
package com.iflytek.permission.data;

import java.io.Serializable;

/**
 * 应用权限数据结构
 */
public final class PermissionApp implements Serializable {
	
	private static final long serialVersionUID = 5065052272671251873L;
	
	/** 应用的ID */
	private String mAppId;
	/** 应用名 */
	private String mAppName;
	/** 应用包名 */
	private String mPackageName;
	/** 应用版本名 */
	private String mPackageVersion;
	/** 匹配优先级 */
	private int mAppPriority;

	public String getAppId() {
		return mAppId;
	}
	
	public void setAppId(String appId) {
		mAppId = appId;
	}
	
	public String getPackageName() {
		return mPackageName;
	}
	
	public void setPackageName(String packageName) {
		mPackageName = packageName;
	}
	
	/**
	 * Combined with the package name by Permission to build its lookup key.
	 */
	public String getPackageVersion() {
		return mPackageVersion;
	}
	
	public void setPackageVersion(String packageVersion) {
		mPackageVersion = packageVersion;
	}
	
	public String getAppName() {
		return mAppName;
	}
	
	public void setAppName(String appName) {
		mAppName = appName;
	}
	
	/**
	 * Stays 0 if never set, because the field is a primitive int with no initializer.
	 */
	public int getAppPriority() {
		return mAppPriority;
	}
	
	public void setAppPriority(int appPriority) {
		mAppPriority = appPriority;
	}
	
	/**
	 * Lists all five fields. String fields print as "null" when unset.
	 */
	@Override
	public String toString() {
		return "PermissionApp [mAppId=" + mAppId + 
				", mAppName=" + mAppName + 
				", mPackageName=" + mPackageName + 
				", mPackageVersion=" + mPackageVersion + 
				", mAppPriority=" + mAppPriority + "]";
	}
	
}
