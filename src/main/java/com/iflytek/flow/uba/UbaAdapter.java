/*
 * Records tracking events by building a parameter map with BaseInfoBuilder and adding it to
 * BlcService2 as an "oplog" entry. reportEvent passes through the ENABLE_BLC_REPORT switch and
 * sends null for the tag and its value. reportEventWithTag skips that switch, logs first, and
 * includes the tag.
 */
package com.iflytek.flow.uba;

import android.content.Context;

import com.iflytek.flow.base.baseinfo.BaseInfoBuilder;
import com.iflytek.flow.base.blc.BlcService2;
import com.iflytek.flow.base.util.DebugLog;

import java.util.Map;

public class UbaAdapter {

	/**
	 * Auto-unboxed at each check; while it is true, every reportEvent call is forwarded.
	 */
	private static final Boolean ENABLE_BLC_REPORT = true;

	/**
	 * 埋点接口
	 * 
	 */
	public static void reportEvent(Context context, String pKeyName) {
		if (ENABLE_BLC_REPORT)
			reportEventToBlc(context, pKeyName);
	}
	
	public static void reportEventWithTag(Context context, String pKeyName, String pTag, String pTagValue){
		DebugLog.log("UBAAdapter","埋点,操作码:" + pKeyName + ", 标签:" + pTag+",标签值" + pTagValue);
		BaseInfoBuilder baseInfoBuilder = new BaseInfoBuilder(context);
		Map<String, String> resultMap = baseInfoBuilder.buildLogParams(
				pKeyName, pTag, pTagValue);
		BlcService2.getInstance(context).addLog("oplog",null, 0, resultMap);
	}

	/**
	 * 埋点上报
	 */
	private static void reportEventToBlc(Context context, String pKeyName) {

		DebugLog.log("UBAAdapter", "onEventToBlc info: pKeyName = " + pKeyName);

		BaseInfoBuilder baseInfoBuilder = new BaseInfoBuilder(context);
		Map<String, String> resultMap = baseInfoBuilder.buildLogParams(
				pKeyName, null, null);

		BlcService2.getInstance(context).addLog("oplog",null, 0, resultMap);
	}

}
