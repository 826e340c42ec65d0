/*
 * Maps one row of the MMS-and-call adaptation table: the type annotation names the table, each
 * field annotation names its column, and FieldMarker sits on the id field. Each row pairs cpu,
 * model and SIM descriptions with call and MMS values, all held as strings.
 */
package com.iflytek.common.adaptation.entity;

import unnamed.FieldInfo;
import unnamed.FieldMarker;
import unnamed.TypeTag;

@TypeTag(value = AdaptationDbConstant.MMS_AND_CALL)
public class MmsAndCallInfo {
    @FieldMarker
    @FieldInfo(name = AdaptationDbConstant.COLUMN_ID)
    private Integer id;

    @FieldInfo(name = AdaptationDbConstant.COLUMN_CPUINFO)
    private String mCpuInfo;

    @FieldInfo(name = AdaptationDbConstant.COLUMN_MODELINFO)
    private String mModelInfo;

    @FieldInfo(name = AdaptationDbConstant.COLUMN_SIMINFO)
    private String mSimInfo;

    @FieldInfo(name = AdaptationDbConstant.COLUMN_CALL)
    private String mCall;

    @FieldInfo(name = AdaptationDbConstant.COLUMN_MMS)
    private String mMms;

    /**
     * Leaves all six fields null.
     */
    public MmsAndCallInfo(){

    }
    /**
     * Sets every column except id.
     */
    public MmsAndCallInfo(String cpuInfo, String modelInfo, String simInfo, String call, String mms) {
        this.mCpuInfo = cpuInfo;
        this.mModelInfo = modelInfo;
        this.mSimInfo = simInfo;
        this.mCall = call;
        this.mMms = mms;
    }

    public String getCpuInfo() {
        return mCpuInfo;
    }

    public void setCpuInfo(String cpuInfo) {
        this.mCpuInfo = cpuInfo;
    }

    public String getModelInfo() {
        return mModelInfo;
    }

    public void setModelInfo(String model) {
        this.mModelInfo = model;
    }

    public String getSimInfo() {
        return mSimInfo;
    }

    public void setSimInfo(String simInfo) {
        this.mSimInfo = simInfo;
    }

    public String getCall() {
        return mCall;
    }

    public void setCall(String call) {
        this.mCall = call;
    }

    public String getMms() {
        return mMms;
    }

    public void setMms(String mms) {
        this.mMms = mms;
    }

	@Override
	public String toString() {
		// Includes id, which prints as null when it was never set.
		return "MmsAndCallInfo [id=" + id + ", mCpuInfo=" + mCpuInfo
				+ ", mModelInfo=" + mModelInfo + ", mSimInfo=" + mSimInfo
				+ ", mCall=" + mCall + ", mMms=" + mMms + "]";
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}

}
