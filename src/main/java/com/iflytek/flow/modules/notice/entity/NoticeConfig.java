package com.iflytek.flow.modules.notice.entity;

/**
 * 定义消息推送的配置
 */
public class NoticeConfig {
    /** 大图标 */
    public static String defaultLargeIconUrl = "";
    /** 小图标 */
    public static int defaultSmallIcon = 17170445;
    /** 消息推送最大次数 */
    public static int noticeCount = 0;
}
