package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;

/**
 *云信评价信息
 */
public class TelephonyBizComment implements Serializable {

	/**
	 * Fixed serial version: changing it breaks loading of previously serialized comments.
	 */
	private static final long serialVersionUID = 943664929245612797L;

	/**
	 * 赞成票数
	 */
	private String mAgreecount;

	/**
	 * 不赞成票数
	 */
	private String mDisagreecount;

	/**
	 * 自己的操作结果  0未操作 1赞成 2反对
	 */
	private String mMyoptype;

	/**
	 * 评价业务编码
	 */
	private String mBizid;

	/**
	 * 评价业务名称
	 */
	private String mBizname;

	/**
	 * @return the mAgreecount
	 */
	public String getAgreecount() {
		// Counts are strings, so compare them only after parsing. As text, "10" sorts before "9".
		return mAgreecount;
	}

	/**
	 * @param mAgreecount the mAgreecount to set
	 */
	public void setAgreecount(String mAgreecount) {
		this.mAgreecount = mAgreecount;
	}

	/**
	 * @return the mDisagreecount
	 */
	public String getDisagreecount() {
		return mDisagreecount;
	}

	/**
	 * @param mDisagreecount the mDisagreecount to set
	 */
	public void setDisagreecount(String mDisagreecount) {
		this.mDisagreecount = mDisagreecount;
	}

	/**
	 * @return the mMyoptype
	 */
	public String getMyoptype() {
		// Raw code: "0" means not acted, "1" agreed, "2" opposed. Any other value is returned as
		// is.
		return mMyoptype;
	}

	/**
	 * @param mMyoptype the mMyoptype to set
	 */
	public void setMyoptype(String mMyoptype) {
		this.mMyoptype = mMyoptype;
	}

	/**
	 * @return the mBizid
	 */
	public String getBizid() {
		return mBizid;
	}

	/**
	 * @param mBizid the mBizid to set
	 */
	public void setBizid(String mBizid) {
		this.mBizid = mBizid;
	}

	/**
	 * @return the mBizname
	 */
	public String getBizname() {
		return mBizname;
	}

	/**
	 * @param mBizname the mBizname to set
	 */
	public void setBizname(String mBizname) {
		this.mBizname = mBizname;
	}

	/**
	 * Static, so the serial constant can be read without an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
