/*
 * Result of a sub-account query: a list of AccountInfo entries on top of the return code,
 * description and request id inherited from TelephonyData. The list starts empty; callers either
 * replace it whole through the setter or grow it one entry at a time.
 */
package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.OperationResult;

/**
 * 子账号信息
 */
public final class TelephonyAccountInfo extends TelephonyData
        implements Serializable, OperationResult {

    private static final long serialVersionUID = 8512412121436067177L;

    /* 子账号集合 */
    private List<AccountInfo> mAccountInfoList = new ArrayList<AccountInfo>();

    /**
     * @return the mAccountInfoList
     */
    public List<AccountInfo> getAccountInfoList() {
        // Returns the held list itself, so entries the caller adds to it show up in this object.
        return mAccountInfoList;
    }

    /**
     * @param mAccountInfoList the mAccountInfoList to set
     */
    public void setAccountInfoList(List<AccountInfo> mAccountInfoList) {
        this.mAccountInfoList = mAccountInfoList;
    }

    /**
     * @param accountInfo accountInfo
     */
    public void addAccountInfoList(AccountInfo accountInfo) {
        // Rebuilds an empty list if the setter was given null, so adding still works after
        // setAccountInfoList(null).
        if (mAccountInfoList == null) {
            mAccountInfoList = new ArrayList<AccountInfo>();
        }
        mAccountInfoList.add(accountInfo);
    }

}
