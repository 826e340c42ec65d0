/*
 * Result of a night-mode flow package query, kept as four strings on top of the inherited return
 * code, description and request id. TelephonyFlow keeps one of these in mTelephonyNightModeFlow,
 * and TelephonyFlow's toString embeds this class's toString text.
 */
package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;

import unnamed.OperationResult;

/**
 * 夜间流量包查询数据
 */
public final class TelephonyNightModeFlow extends TelephonyData
        implements Serializable, OperationResult {

    private static final long serialVersionUID = 4596419869282607485L;

    //是否有夜间流量包，0：无，1：有
    private String mHasnight;

    //夜间流量包剩余流量 单位：M
    private String mLeftFlow;

    //夜间流量包已使用流量 单位：M
    private String mUsedFlow;

    //夜间流量包总流量
    private String mTotalFlow;

    /**
     * Returns the flag as text, so callers compare against the string "1" rather than a boolean or
     * int.
     */
    public String getHasnight() {
        return mHasnight;
    }

    public void setHasnight(String mHasnight) {
        this.mHasnight = mHasnight;
    }

    /**
     * Value is kept as the string received, so it can be null or non-numeric; parse it before
     * doing any arithmetic.
     */
    public String getLeftFlow() {
        return mLeftFlow;
    }

    public void setLeftFlow(String mLeftFlow) {
        this.mLeftFlow = mLeftFlow;
    }

    public String getUsedFlow() {
        return mUsedFlow;
    }

    public void setUsedFlow(String mUsedFlow) {
        this.mUsedFlow = mUsedFlow;
    }

    public String getTotalFlow() {
        return mTotalFlow;
    }

    public void setTotalFlow(String mTotalFlow) {
        this.mTotalFlow = mTotalFlow;
    }

    @Override
    public String toString() {
        // Prints mHasnight last, after the three flow amounts, which is not the order the fields
        // are declared in.
        return "TelephonyNightModeFlow{" +
                "mLeftFlow='" + mLeftFlow + '\'' +
                ", mUsedFlow='" + mUsedFlow + '\'' +
                ", mTotalFlow='" + mTotalFlow + '\'' +
                ", mHasnight='" + mHasnight + '\'' +
                '}';
    }
}
