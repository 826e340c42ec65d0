/*
 * Stand-in for the BLC client SDK (not served by the registry): caches a crash log entry for the
 * next upload.
 */
package com.iflytek.blc.log;

import com.iflytek.blc.core.BlcServiceImpl;

import org.json.JSONObject;

public class CrashLogProxy {

    public static void addCrashMsg(String log, String apn, String version, String downfrom, LogPriority priority) {
        try {
            BlcServiceImpl.getInstance().addLog(new JSONObject().put("type", "crash").put("log", log)
                    .put("apn", apn).put("version", version).put("df", downfrom)
                    .put("priority", String.valueOf(priority)));
        } catch (Exception e) {
            // an entry that can't be built is dropped
        }
    }
}
