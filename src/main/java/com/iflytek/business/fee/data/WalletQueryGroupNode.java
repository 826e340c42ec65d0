/*
 * Top-level node holding a name, a unit string, and total, remaining and used values. It is the
 * key type of WalletBillData's map, and since it does not override equals or hashCode, map lookups
 * match only the same instance.
 */
package com.iflytek.business.fee.data;

import java.io.Serializable;

public class WalletQueryGroupNode implements Serializable {

	private static final long serialVersionUID = 6800821933841655795L;

	// 名字
	private String mNodeName;

	// 总流量
	private double mTotal;

	// 总流量的单位
	private String mUnit;

	// 流量剩余
	private double mLeft;

	// 已用
	private double mUsed;

	public WalletQueryGroupNode(String nodeName, String unit, double total, double left,
			double used) {
		super();

		mNodeName = nodeName;
		mUnit = unit;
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

	public String getUnit() {
		return mUnit;
	}

	public void setUnit(String unit) {
		this.mUnit = unit;
	}

	public double getTotal() {
		return mTotal;
	}

	/**
	 * The long parameter means only whole totals can be set here.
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
