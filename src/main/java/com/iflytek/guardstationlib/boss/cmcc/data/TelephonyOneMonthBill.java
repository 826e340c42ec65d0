/*
 * Result of a single-month bill query, holding one SixBillMonthResource next to the inherited
 * return code, description and request id.
 */
package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;

import unnamed.OperationResult;

/**
 * 单月账单查询数据
 */
public final class TelephonyOneMonthBill extends TelephonyData
        implements Serializable, OperationResult {

    private static final long serialVersionUID = -6451935324312258046L;

    /*单月账单*/
    private SixBillMonthResource mOneMonthBill;

    /**
     * @return the mOneMonthBill
     */
    public SixBillMonthResource getSixBill() {
        // Returns the value given to setOneMonthBill, or null if it was never set.
        return mOneMonthBill;
    }

    /**
     * @param mOneMonthBill the mOneMonthBill to set
     */
    public void setOneMonthBill(SixBillMonthResource mOneMonthBill) {
        this.mOneMonthBill = mOneMonthBill;
    }
    
}
