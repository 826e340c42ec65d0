/*
 * Result of a sub-account query: a list of AccountInfo entries plus one mCuserid string, on top of
 * the inherited return code, description and request id. mCuserid has two getter and setter pairs,
 * with and without the "m" prefix, and both pairs touch the same field.
 */
package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.OperationResult;

/**
 * 子账号信息
 */
public final class TelephonySubAccount extends TelephonyData
        implements Serializable, OperationResult {

    private static final long serialVersionUID = -8170105851031385106L;

    /*子账号列表*/
    private List<AccountInfo> telephonySubAccountInfo = new ArrayList<AccountInfo>();

    /*ID*/
    private String mCuserid;

    /**
     * Same field as getmCuserid; either pair may be used.
     */
    public String getCuserid() {
        return mCuserid;
    }

    public void setCuserid(String cuserid) {
        mCuserid = cuserid;
    }

    /**
     * Static, so it can be called without an instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getmCuserid() {
        return mCuserid;
    }

    public void setmCuserid(String mCuserid) {
        this.mCuserid = mCuserid;
    }

    public List<AccountInfo> getTelephonySubAccountInfo() {
        return telephonySubAccountInfo;
    }

    /**
     * @param accountinfo accountinfo
     */
    public void addTelephonySubAccountInfo(AccountInfo accountinfo) {
        // Adds only while the list is non-null; after setTelephonySubAccountInfo(null) the entry
        // is dropped instead of a new list being made.
        if (telephonySubAccountInfo != null) {
            telephonySubAccountInfo.add(accountinfo);
        }
    }

    public void setTelephonySubAccountInfo(List<AccountInfo> telephonySubAccount) {
        this.telephonySubAccountInfo = telephonySubAccount;
    }

    @Override
    public String toString() {
        // Prints the list through its own toString, so each AccountInfo appears as that class
        // formats itself.
        return "TelephonySubAccount{" +
                "telephonySubAccountInfo=" + telephonySubAccountInfo +
                ", mCuserid='" + mCuserid + '\'' +
                '}';
    }
}
