package com.iflytek.guardstationlib.util.system;

/**
 * APN枚举类型
 *
 *
 */
public enum ApnAccessorType {

    /**无线网络*/
    wifi,

    /**移动设备WAP接入点*/
    cmwap,

    /**电信WAP接入点*/
    ctwap,

    /**联通WAP接入点*/
    uniwap,

    /**移动设备Net接入点*/
    cmnet,

    /**联通Net接入点*/
    uninet,

    /**电信Net接入点*/
    ctnet,

    /**移动网络3G Net接入点*/
    g3net,

    /**移动网络3G WAP接入点*/
    g3wap
}
