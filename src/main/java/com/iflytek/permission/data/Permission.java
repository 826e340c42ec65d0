/*
 * Serializable holder that groups one app's identifying data, its permission rule set and an array
 * of guide entries. Fields start null and are filled only through the setters.
 */
package com.iflytek.permission.data;

import java.io.Serializable;

/**
 * 权限数据结构
 */
public final class Permission implements Serializable {
	
	private static final long serialVersionUID = 212985358605665943L;
	
	/** APP特征数据 */
	private PermissionApp mPermissionApp;
	/** 权限列表 */
	private PermissionInfo mPermissionInfo;
	
	/** 权限向导列表 */
	private PermissionGuide[] mPermissionGuides;
	
	public PermissionApp getPermissionApp() {
		return mPermissionApp;
	}
	
	public PermissionInfo getPermissionInfo() {
		return mPermissionInfo;
	}
	
	public PermissionGuide[] getPermissionGuides() {
		return mPermissionGuides;
	}
	
	public void setPermissionApp(PermissionApp permissionApp) {
		mPermissionApp = permissionApp;
	}
	
	public void setPermissionInfo(PermissionInfo permissionInfo) {
		mPermissionInfo = permissionInfo;
	}
	
	public void setPermissionGuides(PermissionGuide[] permissionGuides) {
		mPermissionGuides = permissionGuides;
	}
	
	/**
	 * Returns null when no app data has been set.
	 */
	public String getPermissionAppId() {
		return null != mPermissionApp ? mPermissionApp.getAppId() : null;
	}
	
	/**
	 * Joins package name and version with no separator, so "com.a" and "1.0" give "com.a1.0". Null
	 * when no app is set.
	 */
	public String getPermissionKey() {
		return null != mPermissionApp ? mPermissionApp.getPackageName() + mPermissionApp.getPackageVersion() : null;
	}
	
	@Override
	public String toString() {
		// Both app and info must be set before calling, since each is dereferenced directly.
		// Guides are left out of the text.
		return "Permission [mPermissionApp=" + mPermissionApp.toString() + ", mPermissionInfo=" + mPermissionInfo.toString() + "]";
	}
	
}
