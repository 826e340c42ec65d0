package com.iflytek.guardstationlib.boss.cmcc.data;

/**
 * 资源类型
 */
public enum ResourceType {
    /** 语音 */
    VOICE,
    /** 短信 */
    MSG,
    /** 彩信 */
    MMSG,
    /** GPRS/2G/3G流量 */
    GPRS,
    /** wlan */
    WLAN,
    /** wlan上行流量*/
    WLANUP,
    /** GPRS/2G/3G上行流量 */
    GPRSUP
}
