/*
 * Supplies the caller, OSS, log and notice service URLs, choosing between built-in defaults and
 * one override server named by a system property.
 */
package com.iflytek.flow.base.constant;

import com.iflytek.flow.base.blc.constant.BlcConstants;

public class UrlConstants
{
    private static String callerUrl = "http://passport.svc-a.example/getcaller";

    private static String ossUrl = "http://ossp.svc-a.example/do";

    private static String logUrl = "http://log.svc-a.example/do";

    private static String noticeUrl = "http://notice.svc-b.example/do.aspx";

    /**
     * 系统属性mobiwallet.server（如http://127.0.0.1:8080）设置时，各服务地址都指向该服务器。
     */
    static {
        String server = System.getProperty("mobiwallet.server");
        if (server != null) {
            callerUrl = server + "/getcaller";
            ossUrl = server + "/oss/do";
            logUrl = server + "/log";
            noticeUrl = server + "/notice/do";
        }
    }

    /**
     * 应用URL
     */
    public static void applyCallerUrl() {

        // Copies the current caller URL into the shared BlcConstants field, which stays empty
        // until this runs.
        BlcConstants.callerUrl = getCallerUrl();
    }

    public static String getLogUrl() {

        return logUrl;
    }

    public static String getOssUrl() {

        return ossUrl;
    }

    public static String getNoticeUrl() {

        return noticeUrl;
    }

    public static String getCallerUrl() {

        return callerUrl;
    }

}
