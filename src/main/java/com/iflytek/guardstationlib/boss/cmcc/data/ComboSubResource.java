/*
 * Serializable description of one sub-resource inside a ComboResource, holding name, remaining,
 * unit, total, used and fee strings. No arithmetic is done on the amounts, so consistency between
 * left, used and total is not enforced, and each value reads back exactly as it was set.
 */
package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;

/**
 * 套餐附属资源
 */
public final class ComboSubResource implements Serializable {
    /**
     * Fixed so that stored instances stay readable; changing it makes earlier serialized objects
     * fail to deserialize.
     */
    private static final long serialVersionUID = 2166240120626517479L;
    
    /** 附属资源名称 */
    private String mSubName;
    /** 附属资源剩余 */
    private String mSubLeft;
    /** 附属资源单位 */
    private String mSubUnit;
    /** 附属资源总量 */
    private String mSubTotal;
    /** 附属资源已使用量 */
    private String mSubUsed;
    /** 附属资源费用 */
    private String mSubFee;

    public String getSubName() {
        return mSubName;
    }

    public void setSubName(String subName) {
        this.mSubName = subName;
    }

    public String getSubLeft() {
        return mSubLeft;
    }

    public void setSubLeft(String subLeft) {
        this.mSubLeft = subLeft;
    }

    public String getSubUnit() {
        return mSubUnit;
    }

    public void setSubUnit(String subUnit) {
        this.mSubUnit = subUnit;
    }

    public String getSubTotal() {
        return mSubTotal;
    }

    public void setSubTotal(String subTotal) {
        this.mSubTotal = subTotal;
    }

    public String getSubUsed() {
        return mSubUsed;
    }

    public void setSubUsed(String subUsed) {
        this.mSubUsed = subUsed;
    }

    public String getSubFee() {
        return mSubFee;
    }

    public void setSubFee(String subFee) {
        this.mSubFee = subFee;
    }
}
