/*
 * Builds underscore-joined event values from enum constant names and caller strings, and sends
 * them through EventAdapter under fixed event and key names; for example, background, manual and
 * "x" give "background_manual_x".
 */
package com.iflytek.mobiwallet.business.smsquerydata;

import android.content.Context;

import unnamed.EventAdapter;

/**
 * 此类为打点适配类
 * 
 */
public class SmsSendUBAAdaptor {

	public static enum IsBackground{
		background,
		foreground
	};
	public static enum IsManual{
		manual,
		auto
	};
	public static enum Scene{
		halfhours,//半小时查询闹铃
		maincard,//钱包首页
		statistics,//钱包统计页面
		suggest,
	};
	
	/**
	 * Joins three parts in the order background state, manual state, operation, and reports them
	 * under the d_scene key.
	 */
	public static void reportSceneEvent(Context context, IsBackground isBackground, IsManual isManual,String opertation){
		StringBuilder sb = new StringBuilder();
		sb.append(isBackground.name()).append("_").append(isManual.name()).append("_").append(opertation);
		String value = sb.toString();
		EventAdapter.reportWithParam(context, "FT18001","d_scene" , value);
	}
	
	/**
	 * 
	 * @param context
	 * @param isBackground
	 * @param alarmStr  闹铃状态
	 * @param trigerStr  触发方式
	 * @param isManual 手动或自动
	 * @param opertation 操作方式 
	 */
	public static void reportIcSceneEvent(Context context, IsBackground isBackground, String alarmStr, String trigerStr, IsManual isManual,String opertation){
		StringBuilder sb = new StringBuilder();
		// Joins five parts in parameter order, except that isManual comes after trigerStr, before
		// they are reported under the i_scene key.
		sb.append(isBackground.name()).append("_").append(alarmStr).append("_").append(trigerStr).append("_").append(isManual.name()).append("_").append(opertation);
		String value = sb.toString();
		EventAdapter.reportWithParam(context, "IC01001","i_scene" , value);
	}
}
