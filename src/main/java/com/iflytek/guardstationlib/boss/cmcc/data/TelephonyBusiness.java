/*
 * Result wrapping an array of Business entries next to the inherited return code, description and
 * request id.
 */
package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;

import unnamed.OperationResult;

/**
 * 电信业务结果(剩余话费、剩余流量...)
 */
public final class TelephonyBusiness extends TelephonyData
        implements Serializable, OperationResult {

    private static final long serialVersionUID = -3954220544222768046L;

    /* 业务数组 */
    private Business[] mTelephonyBusiness;

    /**
     * @return the mTelephonyBusiness
     */
    public Business[] getTelephonyBusiness() {
        // Returns null until setTelephonyBusiness is called; the array given there is returned as
        // is.
        return mTelephonyBusiness;
    }

    /**
     * @param mTelephonyBusiness the mTelephonyBusiness to set
     */
    public void setTelephonyBusiness(Business[] mTelephonyBusiness) {
        this.mTelephonyBusiness = mTelephonyBusiness;
    }
}
