/*
 * Result bean for the phone-number query. It extends TelephonyData with the phone number and is
 * marked as an OperationResult.
 */
package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;

import unnamed.OperationResult;

/**
 * 手机号码查询数据(1022)
 */
public final class TelephonyPhoneInfo extends TelephonyData
        implements Serializable, OperationResult {

    private static final long serialVersionUID = 1L;

    private String mPhoneNumber;

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.mPhoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        // Appends its own field to the TelephonyData string with no separator between the two
        // parts.
        return super.toString() + "TelephonyPhoneInfo [mPhoneNumber=" + mPhoneNumber + "]";
    }
}
