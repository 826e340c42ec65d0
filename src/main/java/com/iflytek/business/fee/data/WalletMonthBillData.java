/*
 * Wraps a single SixBillMonthResource together with the time the wrapper was created, in epoch
 * milliseconds. The resource reference is stored and returned as given.
 */
package com.iflytek.business.fee.data;

import com.iflytek.guardstationlib.boss.cmcc.data.SixBillMonthResource;

import java.io.Serializable;

public class WalletMonthBillData implements Serializable {

	private long mRefreshTime = System.currentTimeMillis();
	private SixBillMonthResource mMonthResource;
	
	/**
	 * A null resource is accepted, and getMonthResource then returns null until setMonthResource
	 * is called.
	 */
	public WalletMonthBillData(SixBillMonthResource monthResource) {
		super();
		mMonthResource = monthResource;
	}
	
	public long getRefreshTime() {
		return mRefreshTime;
	}
	public void setRefreshTime(long mRefreshTime) {
		this.mRefreshTime = mRefreshTime;
	}
	public SixBillMonthResource getMonthResource() {
		return mMonthResource;
	}
	public void setMonthResource(SixBillMonthResource mMonthResource) {
		this.mMonthResource = mMonthResource;
	}
	
}
