/*
 * Stand-in for the BLC client SDK (not served by the registry): caches an operation log entry;
 * a RealTime entry is uploaded at once, the others with the next forced upload.
 */
package com.iflytek.blc.log;

import com.iflytek.blc.core.BlcServiceImpl;

import org.json.JSONObject;

import java.util.Map;

public class OpLogProxy {

    public static void addEventWithTime(String opCode, long startTime, long endTime, String result,
            String usedApp, Map<String, String> params, LogPriority priority) {
        try {
            JSONObject log = new JSONObject().put("type", "oplog").put("opcode", opCode)
                    .put("starttime", startTime).put("endtime", endTime).put("result", result)
                    .put("usedapp", usedApp).put("priority", String.valueOf(priority));
            if (params != null) {
                log.put("params", new JSONObject(params));
            }
            BlcServiceImpl.getInstance().addLog(log);
        } catch (Exception e) {
            return;
        }
        if (priority == LogPriority.RealTime) {
            BlcServiceImpl.getInstance().forceLogUpload();
        }
    }
}
