package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;

import unnamed.OperationResult;

/**
 * 领取红包结果
 */
public final class TelephonyDrawRedLottery extends TelephonyData
		implements Serializable, OperationResult {

	private static final long serialVersionUID = 2541819010384515455L;

	/* 红包类型 */
	private String mRedtype;

	/* 红包ID */
	private String mRedid;

	/* 价格 */
	private String mPrice;

	/* 祝福语 */
	private String mWish;

	/**
	 * @return the mRedtype
	 */
	public String getRedtype() {
		return mRedtype;
	}

	/**
	 * @param mRedtype the mRedtype to set
	 */
	public void setRedtype(String mRedtype) {
		this.mRedtype = mRedtype;
	}

	/**
	 * @return the mRedid
	 */
	public String getRedid() {
		return mRedid;
	}

	/**
	 * @param mRedid the mRedid to set
	 */
	public void setRedid(String mRedid) {
		this.mRedid = mRedid;
	}

	/**
	 * @return the mPrice
	 */
	public String getPrice() {
		// Price is an unparsed string, and its unit is not fixed here.
		return mPrice;
	}

	/**
	 * @param mPrice the mPrice to set
	 */
	public void setPrice(String mPrice) {
		this.mPrice = mPrice;
	}

	/**
	 * @return the mWish
	 */
	public String getWish() {
		return mWish;
	}

	/**
	 * @param mWish the mWish to set
	 */
	public void setWish(String mWish) {
		this.mWish = mWish;
	}

	@Override
	public String toString() {
		// Fields are joined by "|" with no class name or brackets. A wish that itself contains "|"
		// makes the text ambiguous to split.
		return "mRedtype=" + mRedtype + "|mRedid=" + mRedid + "|mPrice=" + mPrice + "|mWish=" + mWish;
	}
}
