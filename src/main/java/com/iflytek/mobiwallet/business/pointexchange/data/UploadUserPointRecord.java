/*
 * Holds the reply to a point-record upload. The return code and description are kept by the
 * ServiceRstData base class. On top of those it adds the points granted, task name, popup value
 * and task code, each with a getter and a setter.
 */
package com.iflytek.mobiwallet.business.pointexchange.data;

import com.iflytek.guardstationlib.httpbiz.base.ServiceRstData;

public class UploadUserPointRecord extends ServiceRstData{

    private int getpoints;

    private String taskname;

    private String popup;

    private String taskcode;

    /**
     * mRetCode and mDesc go to the ServiceRstData constructor; the four own fields are stored as
     * given.
     */
    public UploadUserPointRecord(String mRetCode, String mDesc, int getpoints, String taskname, String popup, String taskcode) {
        super(mRetCode, mDesc);
        this.getpoints = getpoints;
        this.taskname = taskname;
        this.popup = popup;
        this.taskcode = taskcode;
    }

    /**
     * Leaves getpoints at 0 and the three strings null until setters fill them.
     */
    public UploadUserPointRecord() {
        super();
    }

    public int getGetpoints() {
        return getpoints;
    }

    public void setGetpoints(int getpoints) {
        this.getpoints = getpoints;
    }

    public String getTaskname() {
        return taskname;
    }

    public void setTaskname(String taskname) {
        this.taskname = taskname;
    }

    public String getPopup() {
        return popup;
    }

    public void setPopup(String popup) {
        this.popup = popup;
    }

    public String getTaskcode() {
        return taskcode;
    }

    public void setTaskcode(String taskcode) {
        this.taskcode = taskcode;
    }

    /**
     * Lists only this class's four fields; the inherited code and description are left out.
     */
    @Override
    public String toString() {
        return "UploadUserPointRecord{" +
                "getpoints=" + getpoints +
                ", taskname='" + taskname + '\'' +
                ", popup='" + popup + '\'' +
                ", taskcode='" + taskcode + '\'' +
                '}';
    }
}
