package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;

/**
 * 手机短信信息
 */
public class SmsInfo implements Serializable {

	/**
	 * Fixed serial version: stored forms stay readable while the fields stay compatible, and
	 * changing the value makes older serialized data fail to load.
	 */
	private static final long serialVersionUID = -4146199535098891087L;

	/**
	 * Every field here is a plain string with no validation, and each stays null until its setter
	 * is called.
	 */
	private String mOperators;

	private String mAttribution;

	private String mBrand;

	/**
	 * @return  the mOperators
	 */
	public String getOperators() {
		return mOperators;
	}

	/**
	 * @param mOperators  the mOperators to set
	 */
	public void setOperators(String mOperators) {
		this.mOperators = mOperators;
	}
	/**
	 * @return the mAttribution
	 */
	public String getAttribution() {
		return mAttribution;
	}

	/**
	 * @param mAttribution the mAttribution to set
	 */
	public void setAttribution(String mAttribution) {
		this.mAttribution = mAttribution;
	}

	/**
	 * @return the mBrand
	 */
	public String getBrand() {
		return mBrand;
	}

	/**
	 * @param mBrand the mBrand to set
	 */
	public void setBrand(String mBrand) {
		this.mBrand = mBrand;
	}

	//短信中的userid    
	private String mUserid;

	// 发信号码
	private String mReqphone;

	// 消息编码
	private String mMsgcontent;

	// 对发信号码是否有管理权限
	private String mIsowner;

	/**
	 * @return the mUserid
	 */
	public String getUserid() {
		return mUserid;
	}

	/**
	 * @param mUserid the mUserid to set
	 */
	public void setUserid(String mUserid) {
		this.mUserid = mUserid;
	}
	/**
	 * @return the mReqphone
	 */
	public String getReqphone() {
		return mReqphone;
	}

	/**
	 * @param mReqphone the mReqphone to set
	 */
	public void setReqphone(String mReqphone) {
		this.mReqphone = mReqphone;
	}

	/**
	 * @return the mMsgcontent
	 */
	public String getMsgcontent() {
		return mMsgcontent;
	}

	/**
	 * @param mMsgcontent the mMsgcontent to set
	 */
	public void setMsgcontent(String mMsgcontent) {
		this.mMsgcontent = mMsgcontent;
	}

	/**
	 * @return the mIsowner
	 */
	public String getIsowner() {
		return mIsowner;
	}

	/**
	 * @param mIsowner the mIsowner to set
	 */
	public void setIsowner(String mIsowner) {
		this.mIsowner = mIsowner;
	}

	@Override
	public String toString() {
        // Null fields print as the text null. Every field, the last included, is followed by a
        // comma, so the output ends in ",]". The label is "TelephonySmsInfo[", not this class's
        // name.
        StringBuffer smsInfoStr = new StringBuffer();
        smsInfoStr.append("TelephonySmsInfo[");
        smsInfoStr.append("mOperators=");
        smsInfoStr.append(mOperators);
        smsInfoStr.append(",");
        smsInfoStr.append("mBrand=");
        smsInfoStr.append(mBrand);
        
        smsInfoStr.append(",");
        smsInfoStr.append("mAttribution=");
        smsInfoStr.append(mAttribution);
        smsInfoStr.append(",");
        
        smsInfoStr.append("mUserid=");
        smsInfoStr.append(mUserid);
        smsInfoStr.append(",");
            
        smsInfoStr.append("mReqphone=");
        smsInfoStr.append(mReqphone);
        smsInfoStr.append(",");
        
        smsInfoStr.append("mMsgcontent=");
        smsInfoStr.append(mMsgcontent);
        smsInfoStr.append(",");
        
        smsInfoStr.append("mIsowner=");
        smsInfoStr.append(mIsowner);
        smsInfoStr.append(",");
        smsInfoStr.append("]");
        return smsInfoStr.toString();
	}
}
