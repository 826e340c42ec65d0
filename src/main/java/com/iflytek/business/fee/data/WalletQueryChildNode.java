/*
 * One leaf entry under a group in WalletBillData's map, holding a name plus total, remaining and
 * used amounts as doubles.
 */
package com.iflytek.business.fee.data;

import java.io.Serializable;

public class WalletQueryChildNode implements Serializable {

	private static final long serialVersionUID = -4168763579477595735L;

	// 名字
	private String mNodeName;

	// 总流量
	private double mTotal;

	// 流量剩余
	private double mLeft;

	// 已用
	private double mUsed;

	/**
	 * Stores total, left and used independently, and nothing checks that total equals left plus
	 * used.
	 */
	public WalletQueryChildNode(String nodeName, double total, double left,
			double used) {
		super();

		mNodeName = nodeName;
		mTotal = total;
		mLeft = left;
		mUsed = used;
	}

	public String getNodeName() {
		return mNodeName;
	}

	public void setNodeName(String name) {
		mNodeName = name;
	}

	public double getTotal() {
		return mTotal;
	}

	/**
	 * Takes a long, so this path stores only whole numbers, while the constructor accepts
	 * fractional values.
	 */
	public void setTotal(long total) {
		this.mTotal = total;
	}

	public double getLeft() {
		return mLeft;
	}

	public void setLeft(long left) {
		this.mLeft = left;
	}

	public double getUsed() {
		return mUsed;
	}

	public void setUsed(long used) {
		this.mUsed = used;
	}
}
