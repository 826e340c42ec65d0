/*
 * Serializable record of one subscribed business: type, name, valid and expiry dates, fee, fee
 * type and id. All are kept as the strings passed to the setters, so date and fee formats are not
 * parsed or checked here.
 */
package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;

/**
 * 用户订购业务
 */
public final class Business implements Serializable {
    /**
     * Pinned so that stored instances remain deserializable; altering it breaks reading of objects
     * serialized earlier.
     */
    private static final long serialVersionUID = -9039182921198632446L;

    private String mBizType;
    private String mBizName;
    private String mValiddate;
    private String mExpiredate;
    private String mBizFee;
    private String mFeeType;
    private String mBizId;
    public String getBizType() {
        return mBizType;
    }
    public void setBizType(String bizType) {
        mBizType = bizType;
    }
    public String getBizName() {
        return mBizName;
    }
    public void setBizName(String bizName) {
        this.mBizName = bizName;
    }
    public String getValiddate() {
        return mValiddate;
    }
    public void setValiddate(String validdate) {
        this.mValiddate = validdate;
    }
    public String getExpiredate() {
        return mExpiredate;
    }
    public void setExpiredate(String expiredate) {
        this.mExpiredate = expiredate;
    }
    public String getBizFee() {
        return mBizFee;
    }
    public void setBizFee(String bizFee) {
        this.mBizFee = bizFee;
    }
    public String getFeeType() {
        return mFeeType;
    }
    public void setFeeType(String feeType) {
        this.mFeeType = feeType;
    }
    public String getBizId() {
        return mBizId;
    }
    public void setBizId(String bizId) {
        this.mBizId = bizId;
    }
    
    
}
