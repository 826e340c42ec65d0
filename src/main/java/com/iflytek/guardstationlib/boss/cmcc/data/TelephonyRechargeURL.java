/*
 * Result bean for the recharge-address query: TelephonyData plus one URL, serializable and marked
 * as an OperationResult.
 */
package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;

import unnamed.OperationResult;

/**
 * 充值地址查询数据(1033)
 */
public final class TelephonyRechargeURL extends TelephonyData
        implements Serializable, OperationResult {

    private static final long serialVersionUID = 1L;

    private String mURL;

    public String getURL() {
        return mURL;
    }

    public void setURL(String url) {
        this.mURL = url;
    }
}
