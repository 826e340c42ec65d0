/*
 * Lists the ways a user can report SMS-based analysis as wrong, each with a code string and a
 * Chinese description in public fields. Codes starting with 0 cover recognition and display, 1
 * covers phone fees, 2 covers data traffic, and 999 is the catch-all. toString shows both the code
 * and the description.
 */
package com.iflytek.business.common;

public enum SmsAnalysisErrorType {

    OPERATOR_ERROR("000", "运营商识别错了"),              //运营商识别错了
    SMS_ERROR("001", "收到了短信，但不对"),                //收到了短信，但不对
    SHOW_ERROR("003", "页面上没显示短信查询结果"),        //页面上没显示短信查询结果

    FEE_INACCURATE("100", "话费不准"),                    //话费不准
    FEE_SHOW_NONE("101", "都显示为----元"),               //都显示为----元
    FEE_SMS_UNRECIEVED("102", "没有收到话费查询短信"),            //没有收到话费查询短信

    FLOW_INACCURATE("200", "流量不准"),                   //流量不准
    FLOW_SHOW_NONE("201", "都显示为----M"),               //都显示为----M
    FLOW_SMS_UNRECIEVED("202", "没有收到流量查询短信"),     //没有收到流量查询短信

    OTHER_ERROR("999", "其他");               //其他

    public String mCode;
    public String mDes;

    private SmsAnalysisErrorType(String code, String des) {
        mCode = code;
        mDes = des;
    }

    @Override
    public String toString() {
        return "SmsAnalysisErrorType[code=" + mCode + "," + "des=" + mDes + "]";
    }
}
