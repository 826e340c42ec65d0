package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;

import unnamed.OperationResult;

/**
 * 月账单查询数据
 */
public final class TelephonyBill extends TelephonyData
        implements Serializable, OperationResult {

    /**
     * Fixed serial version: changing it breaks loading of previously serialized bills.
     */
    private static final long serialVersionUID = 4382711736765994774L;

    /* 月份 */
    private String mMonth;

    /* 账单总额（分） */
    private String mBilltotal;

    /* 固定费用（分） */
    private String mFixedfee;

    /* 通话费（分） */
    private String mSpeakfee;

    /* 流量费（分） */
    private String mOnlinefee;

    /* 短信费（分） */
    private String mMessagefee;

    /* 增值费（分） */
    private String mServiceAddedfee;

    /* 代收业务费（分） */
    private String mCollectfee;

    /*其他费用（分）*/
    private String mOtherfee;
    
    /**
     * @return the mMonth
     */
    public String getMonth() {
        return mMonth;
    }

    /**
     * @param mMonth the mMonth to set
     */
    public void setMonth(String mMonth) {
        this.mMonth = mMonth;
    }

    /**
     * @return the mBilltotal
     */
    public String getBilltotal() {
        // Like every fee below, the total is a string in fen and has to be parsed before any
        // arithmetic. For example, "1250" means 12.50 yuan. Nothing here parses it, so empty or
        // non-numeric text passes through unchanged.
        return mBilltotal;
    }

    /**
     * @param mBilltotal the mBilltotal to set
     */
    public void setBilltotal(String mBilltotal) {
        // No check is made that the total matches the sum of the separate fees. The stored string
        // is taken exactly as given.
        this.mBilltotal = mBilltotal;
    }

    /**
     * @return the mFixedfee
     */
    public String getFixedfee() {
        return mFixedfee;
    }

    /**
     * @param mFixedfee the mFixedfee to set
     */
    public void setFixedfee(String mFixedfee) {
        this.mFixedfee = mFixedfee;
    }

    /**
     * @return the mSpeakfee
     */
    public String getSpeakfee() {
        return mSpeakfee;
    }

    /**
     * @param mSpeakfee the mSpeakfee to set
     */
    public void setSpeakfee(String mSpeakfee) {
        this.mSpeakfee = mSpeakfee;
    }

    /**
     * @return the mOnlinefee
     */
    public String getOnlinefee() {
        return mOnlinefee;
    }

    /**
     * @param mOnlinefee the mOnlinefee to set
     */
    public void setOnlinefee(String mOnlinefee) {
        this.mOnlinefee = mOnlinefee;
    }

    /**
     * @return the mMessagefee
     */
    public String getMessagefee() {
        return mMessagefee;
    }

    /**
     * @param mMessagefee the mMessagefee to set
     */
    public void setMessagefee(String mMessagefee) {
        this.mMessagefee = mMessagefee;
    }

    /**
     * @return the mServiceAddedfee
     */
    public String getServiceAddedfee() {
        return mServiceAddedfee;
    }

    /**
     * @param mServiceAddedfee the mServiceAddedfee to set
     */
    public void setServiceAddedfee(String mServiceAddedfee) {
        this.mServiceAddedfee = mServiceAddedfee;
    }

    /**
     * @return the mCollectfee
     */
    public String getCollectfee() {
        return mCollectfee;
    }

    /**
     * @param mCollectfee the mCollectfee to set
     */
    public void setCollectfee(String mCollectfee) {
        this.mCollectfee = mCollectfee;
    }

    /**
     * @return the mOtherfee
     */
    public String getOtherfee() {
        return mOtherfee;
    }

    /**
     * @param mOtherfee the mOtherfee to set
     */
    public void setOtherfee(String mOtherfee) {
        this.mOtherfee = mOtherfee;
    }

    /**
     * Prints the raw strings with no unit conversion, and null fields appear as null. The
     * inherited result code and description are not included.
     */
    @Override
    public String toString() {
        return "TelephonyBill [mMonth=" + mMonth + ", mBilltotal=" + mBilltotal
                + ", mFixedfee=" + mFixedfee + ", mSpeakfee=" + mSpeakfee
                + ", mOnlinefee=" + mOnlinefee + ", mMessagefee=" + mMessagefee
                + ", mServiceAddedfee=" + mServiceAddedfee + ", mCollectfee="
                + mCollectfee + ", mOtherfee=" + mOtherfee + "]";
    }

}
