/*
 * Result holding a list of FlowWhiteList entries next to the inherited return code, description
 * and request id. The list field keeps the name mSmsInfoList, but every accessor here reads and
 * writes it as the white list.
 */
package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.OperationResult;

/**
 * 流量白名单
 */
public final class TelephonyFlowWhiteList extends TelephonyData
        implements Serializable, OperationResult {

    private static final long serialVersionUID = -8170105851031385106L;

    /*流量白名单 列表*/
    List<FlowWhiteList> mSmsInfoList = new ArrayList<FlowWhiteList>();

    public List<FlowWhiteList> getFlowWhiteList() {
        return mSmsInfoList;
    }

    public void setFlowWhiteList(List<FlowWhiteList> mFlowWhiteList) {
        this.mSmsInfoList = mFlowWhiteList;
    }

    public void addFlowWhiteList(FlowWhiteList mFlowWhiteList) {
        // Recreates the list when setFlowWhiteList was given null, so an add after that still
        // succeeds.
        if (mSmsInfoList == null) {
            mSmsInfoList = new ArrayList<FlowWhiteList>();
        }
        mSmsInfoList.add(mFlowWhiteList);
    }
}
