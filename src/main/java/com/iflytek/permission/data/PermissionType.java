package com.iflytek.permission.data;

/**
 * 应用摸个行为的权限类型
 */

public enum PermissionType {
	/** 禁止 */
	FORBIDDEN,
	
	/** 提示 */
	PROMPT,
	
	/** 允许 */
	PERMIT
}
