/*
 * Stand-in for the BLC client SDK (com.iflytek.blc, not served by the registry): the service
 * interface that the app initialises with its server, log and notice URLs.
 */
package com.iflytek.blc.core;

import android.content.Context;

public interface BlcService {

    void initialize(Context context, String dataFilePath, String aid, String downfrom, String version,
            String serverUrl, String logUrl, String noticeUrl);

    void setDebugable(boolean debugable);

    void setLanguage(String language);

    void saveCachedLogs();

    void forceLogUpload();
}
