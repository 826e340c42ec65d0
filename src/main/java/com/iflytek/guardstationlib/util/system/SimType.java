package com.iflytek.guardstationlib.util.system;

/**
 * SIM卡类型
 *
 *
 */
public enum SimType {

    /** SIM卡不存在 */
    NULL,

    /** 移动卡 */
    CHINA_MOBILE,

    /** 联通卡 */
    CHINA_UNICOM,

    /** 电信卡 */
    CHINA_TELECOM,

    /** 未知 */
    UNKNOWN
}
