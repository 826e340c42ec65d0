/*
 * Result of a campaign query: status, codes, content, a link and how to use that link, all kept as
 * strings next to the inherited return code, description and request id. Each field has its own
 * getter and setter pair. The status can be read through either of two getters, which both return
 * the same field.
 */
package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;

import unnamed.OperationResult;

/**
 * 查询活动返回结果
 */
public final class TelephonyQueryCampaign extends TelephonyData
		implements Serializable, OperationResult {

	private static final long serialVersionUID = 6547318060519987087L;

	/*开始时间 暂时不用*/
	private String mStarttime;

	/*结束时间 暂时不用*/
	private String mEndtime;

	/*活动状态 数字 1可领取  2已领取  3已关闭*/
	private String mActstatus;

	/*活动编码*/
	private String mLocalid;

	/*活动内容*/
	private String mContent;

	/*竞品推荐链接*/
	private String mUrl;

	/*竞品推荐动作 http+https*/
	private String mAction;

	/*下载类型  数字   1可直接下载return的url内容  2可直接访问return的url内容*/
	private String mContype;

	/*活动ID标识*/
	private String mActId;

	public String getmStarttime() {
		return mStarttime;
	}

	public void setmStarttime(String mStarttime) {
		this.mStarttime = mStarttime;
	}

	public String getmEndtime() {
		return mEndtime;
	}

	public void setmEndtime(String mEndtime) {
		this.mEndtime = mEndtime;
	}

	/**
	 * Returns the same String as getmActstatus below, not a boolean despite the "is" prefix;
	 * compare against "1", "2" or "3".
	 */
	public String ismActstatus() {
		return mActstatus;
	}

	public void setmActstatus(String mActstatus) {
		this.mActstatus = mActstatus;
	}

	public String getmLocalid() {
		return mLocalid;
	}

	public void setmLocalid(String mLocalid) {
		this.mLocalid = mLocalid;
	}

	public String getmContent() {
		return mContent;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	/**
	 * The link is returned exactly as received, and nothing in this class checks that it starts
	 * with http or https.
	 */
	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public String getmAction() {
		return mAction;
	}

	public void setmAction(String mAction) {
		this.mAction = mAction;
	}

	/**
	 * Returns the type as a string, so "1" and "2" must be compared as text.
	 */
	public String getmContype() {
		return mContype;
	}

	public void setmContype(String mContype) {
		this.mContype = mContype;
	}

	/**
	 * @return the mActstatus
	 */
	public String getmActstatus() {
		// Same field as ismActstatus; either getter may be used.
		return mActstatus;
	}

	/**
	 * @return the mActId
	 */
	public String getmActId() {
		return mActId;
	}

	/**
	 * @param mActId the mActId to set
	 */
	public void setmActId(String mActId) {
		this.mActId = mActId;
	}

	@Override
	public String toString() {
		// Lists every field, including the start and end time fields that are marked as unused.
		return "TelephonyQueryCampaign [mStarttime=" + mStarttime + ", mEndtime=" + mEndtime
				+ ", mActstatus=" + mActstatus + ", mLocalid=" + mLocalid + ", mContent=" + mContent
				+ ", mUrl=" + mUrl + ", mAction=" + mAction + ", mContype=" + mContype + ", mActId=" + mActId + "]";
	}
}
