/*
 * One business line on a bill, with code, name, fee and an array of SixBillSubResource breakdowns.
 * The fee is a string and is not summed from the breakdowns.
 */
package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;

/**
 * 账单业务费用信息
 */
public class SixBillResource implements Serializable {
    private static final long serialVersionUID = 4481458472827685924L;

    private String mBizCode;

    private String mBizName;

    private String mBusiFee;

    private SixBillSubResource[] mSubBizInfos;

    public String getBizCode() {
        return mBizCode;
    }

    /**
     * Each setter's parameter shadows its field, so the this. prefix is what writes the field.
     */
    public void setBizCode(String mBizCode) {
        this.mBizCode = mBizCode;
    }

    public String getBizName() {
        return mBizName;
    }

    public void setBizName(String mBizName) {
        this.mBizName = mBizName;
    }

    public String getBusiFee() {
        return mBusiFee;
    }

    public void setBusiFee(String mBusiFee) {
        this.mBusiFee = mBusiFee;
    }

    public SixBillSubResource[] getSubBizInfos() {
        return mSubBizInfos;
    }

    /**
     * Stores the array reference as given, and null is accepted.
     */
    public void setSubBizInfos(SixBillSubResource[] mSubBizInfos) {
        this.mSubBizInfos = mSubBizInfos;
    }
}
