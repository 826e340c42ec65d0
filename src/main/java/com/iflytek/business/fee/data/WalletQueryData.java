/*
 * Summarizes one user's account: operator, phone, nickname, a wallet balance split into total,
 * remaining and used, two integer type codes from the caller, and the creation timestamp. The
 * constructor derives the total, while each setter changes one figure alone.
 */
package com.iflytek.business.fee.data;

import java.io.Serializable;

public class WalletQueryData implements Serializable {

	private static final long serialVersionUID = -8032724518142121948L;
	
	private long mRefreshTime = System.currentTimeMillis();

	/** 运营商*/
	private String mOperatorName ;
	
	/** 用户手机号*/
	private String mUserId ;
	
	/** 客户昵称/联系人*/
	private String mNickName;
	
	private double mTotalWallet ;
	private double mLeftWallet ;
	private double mUsedWallet;
	
	private int mDataSourceType ; //网络数据类型
	
	private int mForeBackType ; //语音前后向类型
	

	
	/**
	 * The total is computed rather than passed, so left 30.5 and used 19.5 give a total of 50.0.
	 * The second string is the nickname and the third is the phone number.
	 */
	public WalletQueryData(String operatorName,String nickName,
			String phone,double left,double used,int sourceType,int foreBackType) {
		super();
		mOperatorName = operatorName;
		mNickName = nickName;
		mUserId = phone;
		mTotalWallet = left + used;
		mLeftWallet = left;
		mUsedWallet = used;		
		mDataSourceType = sourceType;
		mForeBackType = foreBackType;

	}
	public long getRefreshTime() {
		return mRefreshTime;
	}
	public void setRefreshTime(long mRefreshTime) {
		this.mRefreshTime = mRefreshTime;
	}		
	public String getOperatorName() {
		return mOperatorName;
	}
	public void setOperatorName(String mOperatorName) {
		this.mOperatorName = mOperatorName;
	}

	public String getUserId() {
		return mUserId;
	}
	public void setUserId(String userId) {
		mUserId = userId;
	}
	public String getNickName() {
		return mNickName;
	}
	public void setNickName(String mNickName) {
		this.mNickName = mNickName;
	}	
	
	public double getTotalWallet() {
		return mTotalWallet;
	}
	public void setTotalWallet(double mTotalWallet) {
		this.mTotalWallet = mTotalWallet;
	}
	public double getUsedWallet() {
		return mUsedWallet;
	}
	public void setUsedWallet(double mUsedWallet) {
		this.mUsedWallet = mUsedWallet;
	}
	
	public double getLeftWallet() {
		return mLeftWallet;
	}
	/**
	 * Changes only the remaining amount. Call setTotalWallet as well if the total must stay equal
	 * to left plus used.
	 */
	public void setLeftWallet(double leftWallet) {
		this.mLeftWallet = leftWallet;
	}

	/**
	 * Each label is joined to its value with no separator, and the result ends with a trailing
	 * comma, as in OperatorNameX,NickNameY,... The total and both type codes are left out.
	 */
	public String toString(){
		return "OperatorName"+mOperatorName+",NickName"+mNickName+",UserId"+mUserId+",UsedWallet"+mUsedWallet+",LeftWallet"+mLeftWallet+",";
	}
	public int getDataSourceType(){
		return mDataSourceType;
	}
	public int getmForeBackType() {
		return mForeBackType;
	}
	public void setmForeBackType(int mForeBackType) {
		this.mForeBackType = mForeBackType;
	}
}
