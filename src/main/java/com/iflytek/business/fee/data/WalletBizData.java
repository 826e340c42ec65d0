/*
 * Bundles a customer's business items into four category lists of the nested BizItem (billing,
 * add-on, value-added and other), plus a refresh timestamp. The constructor fills in each
 * BizItem's descriptive fields. The operation type, the agree and disagree counts and the checked
 * flag are set afterwards through setters.
 */
package com.iflytek.business.fee.data;

import java.io.Serializable;
import java.util.List;

public class WalletBizData implements Serializable{

	/**
	 * A fixed value keeps previously serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 2300818102470744163L;
	
	/** 刷新时间*/
	private long mRefreshTime = System.currentTimeMillis();

	/** 账单业务*/	
	private List<BizItem> mBillBiz;
	/** 附加业务*/
	private List<BizItem> mAddedBiz ;
	/** 增值业务*/
	private List<BizItem> mServicesBiz ;
	/** 其他业务*/
	private List<BizItem> mOthersBiz ;
	
	/**
	 * Stores the four list references as given, without copying or null checks. Changes a caller
	 * later makes to the lists it passed in show through the getters.
	 */
	public WalletBizData(List<BizItem> billBiz, List<BizItem> addedBiz,
			List<BizItem> servicesBiz, List<BizItem> othersBiz) {
		super();
		mBillBiz = billBiz;
		mAddedBiz = addedBiz;
		mServicesBiz = servicesBiz;
		mOthersBiz = othersBiz;
	}

	public long getRefreshTime() {
		return mRefreshTime;
	}

	public void setRefreshTime(long mRefreshTime) {
		this.mRefreshTime = mRefreshTime;
	}

	public List<BizItem> getBillBiz() {
		return mBillBiz;
	}

	public void setBillBiz(List<BizItem> billBiz) {
		this.mBillBiz = billBiz;
	}

	public List<BizItem> getAddedBiz() {
		return mAddedBiz;
	}

	public void setAddedBiz(List<BizItem> addedBiz) {
		this.mAddedBiz = addedBiz;
	}

	public List<BizItem> getServicesBiz() {
		return mServicesBiz;
	}

	public void setServicesBiz(List<BizItem> servicesBiz) {
		this.mServicesBiz = servicesBiz;
	}

	public List<BizItem> getOthersBiz() {
		return mOthersBiz;
	}

	public void setmOthersBiz(List<BizItem> othersBiz) {
		this.mOthersBiz = othersBiz;
	}
	
	/**
	 * One business entry. Every descriptive value, including the dates and the fee, is kept as a
	 * string exactly as passed, so nothing is parsed or validated here.
	 */
	public static class BizItem implements Serializable{
		
		private static final long serialVersionUID = 4522400996917867719L;
		/** 业务名称*/
		private String mBizName ;
		/** 业务ID*/
		private String mBizId;
		/** 生效时间*/
		private String mValidDate ;
		/** 失效时间*/
		private String mExpireDate ;
		/** 业务费用*/
		private String mBizFee;
		/** 扣费类型*/
		private String mFeeType;
		
		/**
		 * Defaults to 0 and changes only through setMyoptype, because the constructor never sets
		 * it.
		 */
		private int mMyoptype = 0;
		
		/**
		 * The constructor does not set either count, so each stays null until its setter is
		 * called.
		 */
		private String mAgreecount;
		private String mDisagreecount;

		/**
		 * Starts false and changes only through setIsCheck.
		 */
		private boolean isCheck;
		
		/**
		 * Parameter order is name, id, valid date, expire date, fee, fee type. The id comes
		 * second, ahead of the dates.
		 */
		public BizItem(String bizName,String bizId,
				String validdate,String expireDate,String bizFee,String feeType) {
			super();
			mBizName = bizName;
			mBizId = bizId;
			mValidDate = validdate;
			mExpireDate = expireDate;
			mBizFee = bizFee;
			mFeeType = feeType;
		}
		public String getBizName() {
			return mBizName;
		}
		public void setBizName(String bizName) {
			this.mBizName = bizName;
		}
		public String getValidDate() {
			return mValidDate;
		}
		public void setValidDate(String validDate) {
			this.mValidDate = validDate;
		}
		public String getExpireDate() {
			return mExpireDate;
		}
		public void setExpireDate(String expireDate) {
			this.mExpireDate = expireDate;
		}
		public String getBizFee() {
			return mBizFee;
		}
		public void setBizFee(String bizFee) {
			this.mBizFee = bizFee;
		}
		public String getFeeType() {
			return mFeeType;
		}
		public void setFeeType(String feeType) {
			this.mFeeType = feeType;
		}
		public int getMyoptype() {
			return mMyoptype;
		}
		public void setMyoptype(int optype) {
			mMyoptype = optype;
		}
		public String getAgreecount() {
			return mAgreecount;
		}
		public void setAgreecount(String agreecount) {
			mAgreecount = agreecount;
		}
		public String getDisagreecount() {
			return mDisagreecount;
		}
		public void setDisagreecount(String disagreecount) {
			mDisagreecount = disagreecount;
		}
		public String getBizId() {
			return mBizId;
		}
		public void setBizId(String bizId) {
			mBizId = bizId;
		}
		public void setIsCheck(boolean isCheck) {
			this.isCheck = isCheck;
		}
		public boolean getIsCheck() {
			return isCheck;
		}

	}
}
