/*
 * Serializable rule set for one app, mapping permission field names to a PermissionType. It also
 * carries a JSON cache string and the owning app's id.
 */
package com.iflytek.permission.data;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 应用权限规则列表
 */
public final class PermissionInfo implements Serializable {
	
	private static final long serialVersionUID = -4806846217456993674L;

	/** 权限字段和权限类型的对应关系*/
	private HashMap<String, PermissionType> mPermissionInfoMap; 
	/** JSON格式的权限缓存字段 */
	private String mInfoCache;
	/** 权限列表和APP ID的对应 */  
	private String mAppId;

	/**
	 * Returns the stored map itself, not a copy, so changes made by the caller show up here. Null
	 * until it is set.
	 */
	public HashMap<String, PermissionType> getPermissionInfoMap() {
		return mPermissionInfoMap;
	}

	public void setPermissionInfoMap(HashMap<String, PermissionType> permissionInfoMap) {
		mPermissionInfoMap = permissionInfoMap;
	}

	public String getInfoCache() {
		return mInfoCache;
	}

	public void setInfoCache(String infoCache) {
		mInfoCache = infoCache;
	}
	
	public String getAppId() {
		return mAppId;
	}

	public void setAppId(String appId) {
		mAppId = appId;
	}
	
	/**
	 * Prints only the cache and app id, not the map.
	 */
	@Override
	public String toString() {
		return "PermissionInfo " + " mInfoCache=" + mInfoCache + ", mAppId=" + mAppId + "]";
	}
	
}
