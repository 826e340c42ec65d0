/*
 * Base result for service calls, carrying a return code and its description. Subclasses such as
 * the fee and flow results inherit both through the two-argument constructor or the setters.
 */
package com.iflytek.guardstationlib.httpbiz.base;

import java.io.Serializable;

/**
 * 服务返回结果基类
 * 
 */
public class ServiceRstData implements Serializable {
    private static final long serialVersionUID = -8490554568395122231L;

    public ServiceRstData() {
    }
    
    public ServiceRstData(String retCode, String desc) {
        this.mRetCode = retCode;
        this.mDesc = desc;
    }
    
    private String mRetCode; // 返回码
    
    private String mDesc; // 返回码描述
    
    public String getRetCode() {
        return mRetCode;
    }
    
    public void setRetCode(String retCode) {
        this.mRetCode = retCode;
    }
    
    public String getDesc() {
        return mDesc;
    }
    
    public void setDesc(String desc) {
        this.mDesc = desc;
    }
    
}
