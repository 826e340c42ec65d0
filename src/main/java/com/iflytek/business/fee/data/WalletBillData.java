/*
 * Holds a snapshot of grouped usage data, in which each WalletQueryGroupNode maps to its list of
 * WalletQueryChildNode entries, stamped with the time the snapshot was built.
 */
package com.iflytek.business.fee.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class WalletBillData implements Serializable{

	private static final long serialVersionUID = 7042711751674215568L;
	
	/**
	 * Set to the creation time in epoch milliseconds. Deserialization restores the stored value
	 * instead of running this initializer again.
	 */
	private long mRefreshTime = System.currentTimeMillis();
	
	private Map<WalletQueryGroupNode, List<WalletQueryChildNode>> mAllComboMap ;
	
	public WalletBillData(Map<WalletQueryGroupNode, List<WalletQueryChildNode>> allComboMap) {
		mAllComboMap = allComboMap;
	}

	public long getRefreshTime() {
		return mRefreshTime;
	}

	public void setRefreshTime(long mRefreshTime) {
		this.mRefreshTime = mRefreshTime;
	}

	public Map<WalletQueryGroupNode, List<WalletQueryChildNode>> getAllComboMap() {
		return mAllComboMap;
	}

	public void setAllComboMap(
			Map<WalletQueryGroupNode, List<WalletQueryChildNode>> mAllComboMap) {
		this.mAllComboMap = mAllComboMap;
	}
}
