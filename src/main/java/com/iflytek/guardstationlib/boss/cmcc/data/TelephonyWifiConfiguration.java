package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;

import unnamed.ResponseData2;

/**
 * CMCC-Boss接口中获取WIFI热点下信息  返回的响应信封的响应信息组
 * 
 */
public final class TelephonyWifiConfiguration extends TelephonyData implements Serializable, ResponseData2 {
    /**
     * Fixed serialVersionUID keeps stored serialized instances readable; changing it makes them
     * fail to deserialize.
     */
    private static final long serialVersionUID = 5170105851031385106L;
    
    /**
     * Leaves all four fields null until their setters run.
     */
    public TelephonyWifiConfiguration() {
    }

    /**
     * 控制该号码下终端联网的标志位。
     */
    private String mConLimit;
    /**
     * 该号码下并行终端联网的数量。
     */
    private String mAdjustNum;
    /**
     * 位置校验半径。
     */
    private String mLocaRadius;
    /**
     * 该号码下注册成功热点限制流量标志位。
     */
    private String mLimitFlow;
    
    /**
     * @return the mConLimit
     */
    public String getConLimit() {
        return mConLimit;
    }
    
    /**
     * @param mConLimit the mConLimit to set
     */
    public void setConLimit(String mConLimit) {
        // All four values are kept as raw strings with no parsing or range check, so numeric
        // meaning is left to callers.
        this.mConLimit = mConLimit;
    }
    
    /**
     * @return the mAdjustNum
     */
    public String getAdjustNum() {
        return mAdjustNum;
    }
    
    /**
     * @param mAdjustNum the mAdjustNum to set
     */
    public void setAdjustNum(String mAdjustNum) {
        this.mAdjustNum = mAdjustNum;
    }
    
    /**
     * @return the mLocaRadius
     */
    public String getLocaRadius() {
        return mLocaRadius;
    }
    
    /**
     * @param mLocaRadius the mLocaRadius to set
     */
    public void setLocaRadius(String mLocaRadius) {
        this.mLocaRadius = mLocaRadius;
    }
    
    /**
     * @return the mLimitFlow
     */
    public String getLimitFlow() {
        return mLimitFlow;
    }
    
    /**
     * @param mLimitFlow the mLimitFlow to set
     */
    public void setLimitFlow(String mLimitFlow) {
        this.mLimitFlow = mLimitFlow;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Fields never set print as "null".
        return "TelephonyWifiConfiguration [" + "mConLimit=" + mConLimit + ", mAdjustNum=" + mAdjustNum + ", mLocaRadius="
            + mLocaRadius + ", mLimitFlow=" + mLimitFlow + "]";
    }
    
}
