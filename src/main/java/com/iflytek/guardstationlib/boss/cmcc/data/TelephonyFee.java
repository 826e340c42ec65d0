package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;

import unnamed.OperationResult;

/**
 * 剩余话费查询数据
 */
public final class TelephonyFee extends TelephonyData
        implements Serializable, OperationResult {

    private static final long serialVersionUID = -8170105851031385106L;

    /* 剩余话费 */
    private String mLeftFee;

    /* 已用话费 */
    private String mUsedFee;

    /**
     * @return the mLeftFee
     */
    public String getLeftFee() {
        // Raw strings with no unit fixed here. Empty or negative values pass through unchanged.
        return mLeftFee;
    }

    /**
     * @param mLeftFee the mLeftFee to set
     */
    public void setLeftFee(String mLeftFee) {
        this.mLeftFee = mLeftFee;
    }

    /**
     * @return the mUsedFee
     */
    public String getUsedFee() {
        return mUsedFee;
    }

    /**
     * @param mUsedFee the mUsedFee to set
     */
    public void setUsedFee(String mUsedFee) {
        this.mUsedFee = mUsedFee;
    }

    /**
     * Only the two fee fields are printed, not the inherited result code.
     */
    @Override
    public String toString() {
        return "TelephonyFee [mLeftFee=" + mLeftFee + ", mUsedFee=" + mUsedFee
                + "]";
    }
}
