/*
 * Reports a named event to two sinks. BlcLogger gets a "success" operation whose opcode is the
 * event name and whose start time is now. StatsAgent gets the event as well. The plain variant
 * sends one client param "c_<name>" = "1", while the param variants pass the caller's map or an
 * empty one. Each BLC report also adds a type-1 line to FloatDebugTool. ENABLED gates only the BLC
 * path, and StatsAgent is always called.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件打点辅助类，同时上报到Blc和统计SDK
 */
public class EventAdapter {
	
	/**
	 * A boxed Boolean, auto-unboxed where it is tested.
	 */
	private static final Boolean ENABLED = true;
	
	/**
	 * 事件打点
	 * @param pContext
	 * @param pKeyName
	 */
	public static void report(Context pContext, String pKeyName) {
		if (ENABLED) {
			logToBlc(pContext, pKeyName);
		}
		
		StatsAgent.onEvent(pContext, pKeyName);
	}
	
	/**
	 * 自定义事件打点
	 * @param pContext pContext
	 * @param pKeyName pKeyName
	 * @param pCustomKeyName pCustomKeyName
	 * @param pCustomKeyValue pCustomKeyValue
	 */
	public static void reportWithParam(Context pContext, String pKeyName,
			String pCustomKeyName, String pCustomKeyValue) {
		Map<String, String> entry = new HashMap<String, String>();
		// A one-entry map; HashMap accepts a null name or value here.
		entry.put(pCustomKeyName, pCustomKeyValue);
		reportWithParams(pContext, pKeyName, entry);
	}
	
	/**
	 * 自定义事件打点
	 * @param pContext pContext
	 * @param pKeyName pKeyName
	 * @param pMap pMap
	 */
	public static void reportWithParams(Context pContext, String pKeyName,
			Map<String, String> pMap) {
		
		if (ENABLED) {
			logToBlcWithParams(pContext, pKeyName, pMap);
		}
		
		StatsAgent.onEvent(pContext, pKeyName, pMap);
	}
	
	
	/**
	 * 上报到Blc
	 * @param pContext pContext
	 * @param pKeyName pKeyName
	 */
	private static void logToBlc(Context pContext, String pKeyName) {
		GuardLogger.logVerbose("UBAAdapter",
				"onEventToBlc info: pKeyName = " + pKeyName);

		String opCode = pKeyName;
		// For example, "home_click" gives opcode "home_click" with param "c_home_click" = "1".
		String clientParamsKey = "c_" + pKeyName;

		Map<String, String> clientParams = new HashMap<String, String>();
		clientParams.put(clientParamsKey, "1");
		// Start and end are both taken at report time, so the logged duration covers only
		// BlcLogger's own work.
		long startTime = System.currentTimeMillis();
		
		BlcLogger.getInstance(pContext)
				.logOperation(opCode, startTime, "success", clientParams);
		final int useLogApiType = 1;
		FloatDebugTool.getInstance(pContext.getApplicationContext()).addLog(useLogApiType, pKeyName);
		
	}
	
	/**
	 * 上报带参数的日志到Blc
	 * @param pContext pContext
	 * @param pKeyName pKeyName
	 * @param pMap pMap
	 */
	private static void logToBlcWithParams(Context pContext, String pKeyName,
			Map<String, String> pMap) {
		StringBuilder pMapInfo = null;	
		try {
			// Any exception while building the text is swallowed, leaving the text as far as it
			// got.
			pMapInfo = new StringBuilder();
			if (pMap != null) {
				for (String key : pMap.keySet()) {
					pMapInfo.append("[key = " + key + ", value = "
							+ pMap.get(key) + "]");
				}
			}
		} catch (Exception e) {
		}

		GuardLogger.logVerbose("UBAAdapter", "onEventToBlc info: pKeyName = "
				+ pKeyName + " pMap = " + pMapInfo);

		String opCode = pKeyName;
		Map<String, String> clientParams = pMap;
		// A null map becomes empty for BLC, but the debug line below still prints the original, as
		// "name|null".
		if (clientParams == null) {
			clientParams = new HashMap<String, String>();
		}

		long startTime = System.currentTimeMillis();
		BlcLogger.getInstance(pContext)
				.logOperation(opCode, startTime, "success", clientParams);
		final int useLogApiType = 1;
		FloatDebugTool.getInstance(pContext.getApplicationContext()).addLog(useLogApiType, pKeyName + "|" + pMap);
	}
}
