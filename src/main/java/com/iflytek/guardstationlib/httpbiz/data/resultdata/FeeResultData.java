/*
 * Balance query result that holds the remaining and used fee as strings, on top of the inherited
 * return code and description. The four-argument constructor fills all of them at once, while the
 * empty constructor leaves every field null for the setters to fill.
 */
package com.iflytek.guardstationlib.httpbiz.data.resultdata;

import com.iflytek.guardstationlib.httpbiz.base.ServiceRstData;

import java.io.Serializable;

/**
 * 获取余额信息接口的响应信封的响应信息组--金额查询
 * 
 */
public class FeeResultData extends ServiceRstData implements Serializable {
    private static final long serialVersionUID = -8170105851031385116L;
    
    public FeeResultData() {
    }
    
    public FeeResultData(String retCode, String desc, String leftFee, String usedFee) {
        
        // Hands code and description to the base class, so the inherited getters report them.
        super(retCode, desc);
        
        this.mLeftFee = leftFee;
        this.mUsedFee = usedFee;
    }
    
    /**
     * 当前余额
     * 
     */
    private String mLeftFee;
    
    /**
     * 已用话费
     * 
     */
    private String mUsedFee;
    
    /**
     * @return the mLeftFee
     */
    public String getLeftFee() {
        return mLeftFee;
    }
    
    /**
     * @param leftFee 要设置的 mLeftFee
     */
    public void setLeftFee(String leftFee) {
        mLeftFee = leftFee;
    }
    
    /**
     * @return the mUsedFee
     */
    public String getUsedFee() {
        return mUsedFee;
    }
    
    /**
     * @param usedFee 要设置的 mUsedFee
     */
    public void setUsedFee(String usedFee) {
        mUsedFee = usedFee;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Prints only the two fee fields under the TelephonyFee label and leaves out the return
        // code and description.
        return "TelephonyFee [mLeftFee=" + mLeftFee + ", mUsedFee=" + mUsedFee + "]";
    }
    
}
