/*
 * Serializable description of one plan resource. It holds a ResourceType, a name, remaining, total
 * and used amounts with a unit, a fee, and an array of ComboSubResource entries. The amounts stay
 * strings, so there is no arithmetic or unit conversion here, and left, used and total are not
 * checked against each other.
 */
package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;

/**
 * 套餐资源
 */
public final class ComboResource implements Serializable {
    private static final long serialVersionUID = 4482458472352207524L;

    /** 资源类型 */
    private ResourceType mResourceType;
    /** 资源名称 */
    private String mResName;
    /** 资源剩余 */
    private String mLeft;
    /** 单位 */
    private String mUnit;
    /** 总量 */
    private String mTotal;
    /** 已使用总量 */
    private String mUsed;
    /** 附属资源 */
    private ComboSubResource[] mSubRes;
    /** 费用 */
    private String mFee;

    public ResourceType getResourceType() {
        return mResourceType;
    }

    /**
     * Enums serialize by constant name, so renaming a ResourceType constant breaks previously
     * stored objects, while reordering the constants does not.
     */
    public void setResourceType(ResourceType resourceType) {
        this.mResourceType = resourceType;
    }

    public String getResName() {
        return mResName;
    }

    public void setResName(String resName) {
        this.mResName = resName;
    }

    public String getLeft() {
        return mLeft;
    }

    public void setLeft(String left) {
        this.mLeft = left;
    }

    public String getUnit() {
        return mUnit;
    }

    public void setUnit(String unit) {
        this.mUnit = unit;
    }

    public String getTotal() {
        return mTotal;
    }

    public void setTotal(String total) {
        this.mTotal = total;
    }

    public String getUsed() {
        return mUsed;
    }

    public void setUsed(String used) {
        this.mUsed = used;
    }

    public ComboSubResource[] getSubRes() {
        return mSubRes;
    }

    /**
     * The array is kept by reference, so later changes made through the caller or through
     * getSubRes show up in this object; null is accepted.
     */
    public void setSubRes(ComboSubResource[] subRes) {
        this.mSubRes = subRes;
    }

    public String getFee() {
        return mFee;
    }

    public void setFee(String fee) {
        this.mFee = fee;
    }
}
