/*
 * Adds province, operator, brand and city strings to the TelephonyData fields. Each is read and
 * written by a plain accessor with no checks.
 */
package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;

/**
 * 归属地和运营商信息
 */
public class AttributionAndOperatorInfo extends TelephonyData implements
        Serializable {

    /**
     * 所属地区(省份)
     */
    private String mProvince;

    /**
     * 所属运营商
     */
    private String mOperator;

    /**
     * 所属品牌
     */
    private String mBrand;

    /**
     * 所属城市
     */
    private String mCity;

    public String getProvince() {

        return mProvince;
    }

    /**
     * Each setter's parameter shares its field's name, so the this. prefix is what makes the value
     * reach the field.
     */
    public void setProvince(String mProvince) {

        this.mProvince = mProvince;
    }

    public String getOperator() {

        return mOperator;
    }

    public void setOperator(String mOperator) {

        this.mOperator = mOperator;
    }

    public String getBrand() {

        return mBrand;
    }

    public void setBrand(String mBrand) {

        this.mBrand = mBrand;
    }

    public String getCity() {

        return mCity;
    }

    public void setCity(String mCity) {

        this.mCity = mCity;
    }

}
