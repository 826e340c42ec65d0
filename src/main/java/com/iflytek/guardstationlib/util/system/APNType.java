package com.iflytek.guardstationlib.util.system;

/**
 * 网络接入点类型
 *
 *
 */
public enum APNType {

    /** APN为net网络 */
    NET,

    /** APN为wap网络 */
    WAP
}
