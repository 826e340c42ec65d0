/*
 * Holds one sub-item of a bill line, its name and fee, as plain strings. The setters' parameters
 * share the fields' names, so the this. prefix is what writes each field.
 */
package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;

/**
 * 账单子业务费用信息
 */
public final class SixBillSubResource implements Serializable {
    private static final long serialVersionUID = 4481458472827207524L;

    private String mSubBizname;

    private String mSubBusiFee;

    public String getSubBizname() {
        return mSubBizname;
    }

    public void setSubBizname(String mSubBizname) {
        this.mSubBizname = mSubBizname;
    }

    public String getSubBusiFee() {
        return mSubBusiFee;
    }

    public void setSubBusiFee(String mSubBusiFee) {
        this.mSubBusiFee = mSubBusiFee;
    }
}
