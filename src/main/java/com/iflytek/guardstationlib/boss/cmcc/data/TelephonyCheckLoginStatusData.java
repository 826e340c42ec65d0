/*
 * Adds no fields; the login check is reported only through inherited TelephonyData fields.
 */
package com.iflytek.guardstationlib.boss.cmcc.data;

/**
 * 校验当前是否处于登录状态返回结果
 */
public class TelephonyCheckLoginStatusData extends TelephonyData {

	private static final long serialVersionUID = 7598444750410118316L;

}
