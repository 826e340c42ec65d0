/*
 * Serializable white-list entry for flow monitoring. It holds app name, package name, monitor type
 * and calculation ratio, all as strings that are set and read without checks. toString renders the
 * four values in one bracketed line.
 */
package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;

/**
 * 流量监控白名单
 * 
 */
public class FlowWhiteList implements Serializable {

    private static final long serialVersionUID = 9034010347146579717L;

    private String mAppname;
    private String mPkgname;
    private String mMonitortype;
    private String mCalcratio;

    public String getAppname() {
        return mAppname;
    }

    public void setAppname(String appname) {
        this.mAppname = appname;
    }

    public String getPkgname() {
        return mPkgname;
    }

    public void setPkgname(String pkgname) {
        this.mPkgname = pkgname;
    }

    public String getMonitortype() {
        return mMonitortype;
    }

    public void setMonitortype(String monitortype) {
        this.mMonitortype = monitortype;
    }

    public String getCalcratio() {
        return mCalcratio;
    }

    public void setCalcratio(String calcratio) {
        this.mCalcratio = calcratio;
    }


    /**
     * String concatenation prints unset fields as the text "null" rather than failing.
     */
    @Override
    public String toString() {
        return "TelephonySetting [mAppname=" + mAppname + ",mPkgname="
                + mPkgname + ",mMonitortype=" + mMonitortype + ",mCalcratio="
                + mCalcratio + "]";
    }
}
