package com.iflytek.flow.base.constant;

import com.iflytek.flow.base.blc.constant.BlcConstants;

public class UrlConstants
{
    private static String callerUrl = "http://passport.svc-a.example/getcaller";

    private static String ossUrl = "http://ossp.svc-a.example/do";

    private static String logUrl = "http://log.svc-a.example/do";

    private static String noticeUrl = "http://notice.svc-b.example/do.aspx";

    /**
     * 应用URL
     */
    public static void applyCallerUrl() {

        // BlcConstants.callerUrl stays empty until this runs; it copies the current value once and
        // does not track later changes.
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
