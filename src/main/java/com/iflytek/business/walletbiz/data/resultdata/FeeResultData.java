package com.iflytek.business.walletbiz.data.resultdata;

import java.io.Serializable;

import unnamed.BizResult2;

/**
 * 话费信息实体类
 */
public class FeeResultData extends BizResult2 implements Serializable {

	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = -8170105851031385116L;

	/** 剩余话费 */
	private String mLeftFee;

	/** 已用话费 */
	private String mUsedFee;

	public FeeResultData() {
		super();
	}

	/**
	 * Passes code to the superclass BizResult2; the fee strings are stored as given, with no
	 * parsing or null check, so callers see exactly what was supplied.
	 */
	public FeeResultData(String leftFee, String usedFee, int code) {
		super(code);
		mLeftFee = leftFee;
		mUsedFee = usedFee;
	}

	public String getLeftFee() {
		return mLeftFee;
	}

	public void setLeftFee(String leftFee) {
		mLeftFee = leftFee;
	}

	public String getUsedFee() {
		return mUsedFee;
	}

	public void setUsedFee(String usedFee) {
		mUsedFee = usedFee;
	}

	@Override
	public String toString() {
		// Only the two fee fields are printed; the code held by the superclass does not appear in
		// this text.
		return "TelephonyFee [mLeftFee=" + mLeftFee + ", mUsedFee=" + mUsedFee + "]";
	}

}
