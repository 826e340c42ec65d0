/*
 * Holds the table and column names for the local adaptation database: a gray-control table, an
 * MMS-and-call table and a permission table, plus the shared column names that MmsAndCallInfo
 * binds to its fields.
 */
package com.iflytek.common.adaptation.entity;

/**
 * 本地数据库常量
 */
public class AdaptationDbConstant {
	
	// control表
	public static final String GRAY_CONTROL = "gray_control_adaptation";
	
	public static final String COLUMN_CPUINFO = "cpuInfo";
	
	public static final String COLUMN_MODELINFO = "modelInfo";
	
	public static final String COLUMN_SIMINFO = "simInfo";
	
	public static final String COLUMN_ID = "id";
	
	// mmsAndcall表
	public static final String MMS_AND_CALL = "mms_call_adaptation";
	
	public static final String COLUMN_CALL = "call";
	
	public static final String COLUMN_MMS = "mms";
	
	// permisson表
	public static final String PERMISSION = "permission_adaptation";
	
}
