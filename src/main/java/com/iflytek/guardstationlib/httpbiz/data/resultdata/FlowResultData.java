/*
 * Flow query result that adds remaining, used, total and exceeded flow as strings, a night-mode
 * flow object and a list of previous-month entries to the inherited return code and description.
 * It has only the implicit no-argument constructor, so every field starts null and is filled
 * through the setters. None of the setters validates or converts its value.
 */
package com.iflytek.guardstationlib.httpbiz.data.resultdata;

import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyNightModeFlow;
import com.iflytek.guardstationlib.httpbiz.base.ServiceRstData;

import java.io.Serializable;
import java.util.List;

/**
 * 获取余额信息接口的响应信封的响应信息组--流量查询
 * 
 */
public class FlowResultData extends ServiceRstData implements Serializable {
    private static final long serialVersionUID = -8170105851031385116L;
    
    /**
     * 剩余流量
     */
    private String mLeftFlow;
    
    /**
     * 已用流量
     */
    private String mUsedFlow;
    
    /**
     * 总流量
     */
    private String mTotalFlow;
    
    /**
     * 超出流量
     */
    private String mOutusedflow;
    
    /**
     * 夜间模式流量
     */
    private TelephonyNightModeFlow mTelephonyNightModeFlow;
    
    /**
     * 上月流量数据
     */
    private List<Object> mTelephonyPreMonthFlowDataList;
    
    /**
     * Returns the stored list itself, or null if none was set; its entries are untyped Object
     * values.
     */
    public List<Object> getPreMonthFlowDataList() {
        return mTelephonyPreMonthFlowDataList;
    }
    
    /**
     * Stores the caller's list reference as is, null included.
     */
    public void setPreMonthFlowDataList(List<Object> preMonthFlowDataList) {
        this.mTelephonyPreMonthFlowDataList = preMonthFlowDataList;
    }
    
    /**
     * @return the mTelephonyNightModeFlow
     */
    public TelephonyNightModeFlow getTelephonyNightModeFlow() {
        // Null until setTelephonyNightModeFlow is called.
        return mTelephonyNightModeFlow;
    }
    
    /**
     * @param telephonyNightModeFlow 要设置的 mTelephonyNightModeFlow
     */
    public void setTelephonyNightModeFlow(TelephonyNightModeFlow telephonyNightModeFlow) {
        this.mTelephonyNightModeFlow = telephonyNightModeFlow;
    }
    
    /**
     * @return the mOutusedflow
     */
    public String getOutusedflow() {
        return mOutusedflow;
    }
    
    /**
     * @param outusedflow 要设置的 mOutusedflow
     */
    public void setOutusedflow(String outusedflow) {
        mOutusedflow = outusedflow;
    }
    
    /**
     * @return the mLeftFlow
     */
    public String getLeftFlow() {
        return mLeftFlow;
    }
    
    /**
     * @param leftFlow 要设置的 mLeftFlow
     */
    public void setLeftFlow(String leftFlow) {
        mLeftFlow = leftFlow;
    }
    
    /**
     * @return the mUsedFlow
     */
    public String getUsedFlow() {
        return mUsedFlow;
    }
    
    /**
     * @param usedFlow 要设置的 mUsedFlow
     */
    public void setUsedFlow(String usedFlow) {
        mUsedFlow = usedFlow;
    }
    
    /**
     * @return the mTotalFlow
     */
    public String getTotalFlow() {
        return mTotalFlow;
    }
    
    /**
     * @param totalFlow 要设置的 mTotalFlow
     */
    public void setTotalFlow(String totalFlow) {
        mTotalFlow = totalFlow;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Prints the four flow strings and the night-mode object under the TelephonyFlow label,
        // leaving out the previous-month list and the inherited code and description. A null field
        // prints as null.
        return "TelephonyFlow{" + "mLeftFlow='" + mLeftFlow + '\'' + ", mUsedFlow='" + mUsedFlow + '\'' + ", mTotalFlow='"
            + mTotalFlow + '\'' + ", mOutusedflow='" + mOutusedflow + '\'' + ", mTelephonyNightModeFlow="
            + mTelephonyNightModeFlow + '}';
    }
}
