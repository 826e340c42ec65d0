/*
 * One month's bill: the month, its total, and an array of SixBillResource entries, each of which
 * can hold SixBillSubResource breakdowns. All values are strings, and the total is not computed
 * from the entries.
 */
package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;

/**
 * 月账单信息
 */
public final class SixBillMonthResource implements Serializable {
    private static final long serialVersionUID = 4382458472352207524L;

    private String mMonth;

    private String mBillTotal;

    private SixBillResource[] mBizInfos;

    public String getMonth() {
        return mMonth;
    }

    public void setMonth(String mMonth) {
        this.mMonth = mMonth;
    }

    public String getBillTotal() {
        return mBillTotal;
    }

    public void setBillTotal(String mBillTotal) {
        this.mBillTotal = mBillTotal;
    }

    public SixBillResource[] getBizInfos() {
        return mBizInfos;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array are visible here.
     */
    public void setBizInfos(SixBillResource[] mBizInfos) {
        this.mBizInfos = mBizInfos;
    }
}
