/*
 * Says whether analysis came from parsing a text message (code "0") or from an interface query
 * (code "1"), exposed through mCode.
 */
package com.iflytek.business.common;

public enum SmsAnalysisQueryType {
    QUERYBYSMS("0"),      //通过短信识别
    QUERYBYSINTERFACE("1");              //通过接口识别


    public String mCode;

    private SmsAnalysisQueryType(String code) {
        mCode = code;
    }

    @Override
    public String toString() {
        return "SmsAnalysisErrorType[code=" + mCode + "]";
    }
}
