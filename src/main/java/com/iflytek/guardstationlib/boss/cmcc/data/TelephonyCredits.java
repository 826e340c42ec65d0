package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;

import unnamed.OperationResult;

/**
 * 信用度查询数据
 */
public final class TelephonyCredits extends TelephonyData
        implements Serializable, OperationResult {

    private static final long serialVersionUID = -2950371247751653844L;

    /* 信用度 */
    private String mCredits;

    /*品牌*/
    private String mBrand;

    /**
     * @return the mCredits
     */
    public String getCredits() {
        // Credit is a raw string. Nothing here parses it or fixes its range.
        return mCredits;
    }

    /**
     * @param mCredits the mCredits to set
     */
    public void setCredits(String mCredits) {
        this.mCredits = mCredits;
    }

    /**
     * @return the mBrand
     */
    public String getBrand() {
        return mBrand;
    }

    /**
     * @param mBrand the mBrand to set
     */
    public void setBrand(String mBrand) {
        this.mBrand = mBrand;
    }

    /**
     * Prints only credits and brand; the inherited result code and description are left out.
     */
    @Override
    public String toString() {
        return "TelephonyCredits [mCredits=" + mCredits + ", mBrand=" + mBrand
                + "]";
    }
}
