package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;

import unnamed.OperationResult;

/**
 * 剩余流量查询数据
 */
public final class TelephonyFlow extends TelephonyData
        implements Serializable, OperationResult {

    private static final long serialVersionUID = 4596419869282607485L;

    /*剩余流量*/
    private String mLeftFlow;

    /*已用流量*/
    private String mUsedFlow;

    /*总共流量*/
    private String mTotalFlow;

    /*超套餐已用流量 单位：M*/
    private String mOutusedflow;

    /**
     * Nested night-package result, which may be null. toString prints it through its own toString,
     * or as null.
     */
    private TelephonyNightModeFlow mTelephonyNightModeFlow;

    public TelephonyNightModeFlow getTelephonyNightModeFlow() {
        return mTelephonyNightModeFlow;
    }

    public void setTelephonyNightModeFlow(TelephonyNightModeFlow mTelephonyNightModeFlow) {
        this.mTelephonyNightModeFlow = mTelephonyNightModeFlow;
    }

    /**
     * @return the mOutusedflow
     */
    public String getOutusedflow() {
        // Per the field note this value is in M. The other flow fields here state no unit.
        return mOutusedflow;
    }

    /**
     * @param mOutusedflow the mOutusedflow to set
     */
    public void setOutusedflow(String mOutusedflow) {
        this.mOutusedflow = mOutusedflow;
    }

    /**
     * @return the mLeftFlow
     */
    public String getLeftFlow() {
        // All flow values are unparsed strings.
        return mLeftFlow;
    }

    /**
     * @param mLeftFlow the mLeftFlow to set
     */
    public void setLeftFlow(String mLeftFlow) {
        this.mLeftFlow = mLeftFlow;
    }

    /**
     * @return the mUsedFlow
     */
    public String getUsedFlow() {
        return mUsedFlow;
    }

    /**
     * @param mUsedFlow the mUsedFlow to set
     */
    public void setUsedFlow(String mUsedFlow) {
        this.mUsedFlow = mUsedFlow;
    }

    /**
     * @return the mTotalFlow
     */
    public String getTotalFlow() {
        return mTotalFlow;
    }

    /**
     * @param mTotalFlow the mTotalFlow to set
     */
    public void setTotalFlow(String mTotalFlow) {
        this.mTotalFlow = mTotalFlow;
    }

    @Override
    public String toString() {
        // With only the left flow set to "100", this gives TelephonyFlow{mLeftFlow='100',
        // mUsedFlow='null', mTotalFlow='null', mOutusedflow='null', mTelephonyNightModeFlow=null}.
        // A quoted 'null' cannot be told apart from the text "null".
        return "TelephonyFlow{" +
                "mLeftFlow='" + mLeftFlow + '\'' +
                ", mUsedFlow='" + mUsedFlow + '\'' +
                ", mTotalFlow='" + mTotalFlow + '\'' +
                ", mOutusedflow='" + mOutusedflow + '\'' +
                ", mTelephonyNightModeFlow=" + mTelephonyNightModeFlow +
                '}';
    }
}
