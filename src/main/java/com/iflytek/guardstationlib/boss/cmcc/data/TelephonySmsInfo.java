/*
 * Result holding a list of SmsInfo records, each with operator, brand, attribution, user id,
 * requesting phone, message content and owner flag. The list starts empty and is filled through
 * addSmsInfo or replaced through setSmsInfoList.
 */
package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.OperationResult;

/**
 * 短信信息列表
 */
public final class TelephonySmsInfo extends TelephonyData
        implements Serializable, OperationResult {

    private static final long serialVersionUID = -8170105851031385106L;

    /*短信信息 列表*/
    List<SmsInfo> mSmsInfoList = new ArrayList<SmsInfo>();

    public List<SmsInfo> getSmsInfoList() {
        return mSmsInfoList;
    }

    public void setSmsInfoList(List<SmsInfo> mSmsInfoList) {
        this.mSmsInfoList = mSmsInfoList;
    }

    public void addSmsInfo(SmsInfo mSmsInfo) {
        // If setSmsInfoList(null) was called, a fresh list is made here so the record is still
        // kept.
        if (mSmsInfoList == null) {
            mSmsInfoList = new ArrayList<SmsInfo>();
        }
        mSmsInfoList.add(mSmsInfo);
    }
}
