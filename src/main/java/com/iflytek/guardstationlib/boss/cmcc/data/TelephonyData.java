package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;

import unnamed.BizResult2;

/**
 * 电信业务基础数据包(目前比其他业务数据多了一些结果编码及结果描述)
 */
public class TelephonyData extends BizResult2
		implements Serializable {

	private static final long serialVersionUID = -8490554568395120031L;

	/**
	 * 返回结果编码
	 */
	private String mRetCode;

	/**
	 * 返回结果编码描述
	 */
	private String mDesc;

	/**
	 * 请求ID 
	 */
	private long mRequestId;

	/**
	 * @return the mRetCode
	 */
	public String getRetCode() {
		// Code and description are raw strings from the response. Nothing here maps a code to a
		// meaning.
		return mRetCode;
	}

	/**
	 * @param mRetCode the mRetCode to set
	 */
	public void setRetCode(String mRetCode) {
		this.mRetCode = mRetCode;
	}

	/**
	 * @return the mDesc
	 */
	public String getDesc() {
		return mDesc;
	}

	/**
	 * @param mDesc the mDesc to set
	 */
	public void setDesc(String mDesc) {
		this.mDesc = mDesc;
	}

	/**
	 * @return the mRequestId
	 */
	public long getRequestId() {
		// A primitive long, so it reads 0 when never set rather than null.
		return mRequestId;
	}

	/**
	 * @param mRequestId the mRequestId to set
	 */
	public void setRequestId(long mRequestId) {
		this.mRequestId = mRequestId;
	}
}
