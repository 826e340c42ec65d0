/*
 * Serializable record of one account: session and user identifiers, profile fields, phone number
 * details and a list of sub-accounts of the same type. buildMainAccountData starts the sub-account
 * list empty, while buildSubAccountData sets it to null. getSubAccountData and addSubAccountData
 * recreate an empty list when it is null, and removeSubAccountData then does nothing. The null
 * state matters only to toString, which leaves out the sub-account section for it.
 */
package com.iflytek.business.account.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AccountData implements Serializable {
    /**
     * Fixed serial ID; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 5675758154893189639L;
    //security部分
    private String mSid;
    private String mUserId;
    private String mNickName;
    private String mRelation;
  //userinfo部分
    private int mGender;
    private String mPostpayflag;

    //手机部分
    private String mPhoneNumber;
    private String mAttribution;
    private String mBrand;
    private String mOperator;
    //子账户
    private List<AccountData> mSubAccountData = new ArrayList<>();

    public AccountData(){};

    /**
     * Sets the four fields through their setters; gender stays 0 and the other fields stay null.
     */
    public AccountData(String userId, String sid, String nickName, String phoneNumber) {
        this.setUserId(userId);
        this.setSid(sid);
        this.setNickName(nickName);
        this.setPhoneNumber(phoneNumber);
    }

    /**
     * Marks the instance as a sub-account by nulling the list; a later getSubAccountData call on
     * it undoes that by creating an empty list, which then shows up as "subAccount[]" in toString.
     */
    public static AccountData buildSubAccountData(){
        AccountData data = new AccountData();
        data.setSubAccountData(null);
        return data;
    }

    public static AccountData buildMainAccountData(){
        AccountData data = new AccountData();
        data.setSubAccountData(new ArrayList<>());
        return data;
    }

    public String getSid() {
        return mSid;
    }

    public void setSid(String mSid) {
        this.mSid = mSid;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String mNickName) {
        this.mNickName = mNickName;
    }

    public int getGender() {
        return mGender;
    }

    public void setGender(int mGender) {
        this.mGender = mGender;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String mPhoneNumber) {
        this.mPhoneNumber = mPhoneNumber;
    }

    public void setAttribution(String attribution) {
        this.mAttribution = attribution;
    }

    public void setBrand(String brand) {
        this.mBrand = brand;
    }

    public void setOperator(String operator) {
        this.mOperator = operator;
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes to it change this account.
     */
    public List<AccountData> getSubAccountData() {
        if(mSubAccountData == null){
            mSubAccountData = new ArrayList<>();
        }
        return mSubAccountData;
    }

    public void setSubAccountData(List<AccountData> mSubAccountData) {
        this.mSubAccountData = mSubAccountData;
    }

    public void addSubAccountData(AccountData data) {
        if(mSubAccountData == null){
            mSubAccountData = new ArrayList<>();
        }
        mSubAccountData.add(data);
    }
    
    /**
     * equals is not overridden in this class, so remove matches only the same instance, not one
     * with equal field values.
     */
    public void removeSubAccountData(AccountData data) {
        if(mSubAccountData != null) {
            mSubAccountData.remove(data);
        }
    }
    

    public String getAttribution() {
        return mAttribution;
    }

    public String getBrand() {
        return mBrand;
    }

    public String getOperator() {
        return mOperator;
    }

    public void setRelation(String relation) {
        this.mRelation = relation;
    }

    public String getRelation() {
        return mRelation;
    }

    public String getPostpayflag() {
        return mPostpayflag;
    }

    public void setPostpayflag(String mPostpayflag) {
        this.mPostpayflag = mPostpayflag;
    }

    /**
     * Fields are joined as name=value| pairs, and the postpay flag is not included. Each
     * sub-account is rendered one level deep without its gender or its own sub-accounts, e.g.
     * "subAccount[{mUserId=u2|...|}]".
     */
    @Override
    public String toString() {
        StringBuffer buffBuffer = new StringBuffer();
        buffBuffer.append("mUserId=").append(mUserId).append("|");
        buffBuffer.append("mSid=").append(mSid).append("|");
        buffBuffer.append("mNickName=").append(mNickName).append("|");
        buffBuffer.append("mGender=").append(mGender).append("|");
        buffBuffer.append("mPhoneNumber=").append(mPhoneNumber).append("|");
        buffBuffer.append("mAttribution=").append(mAttribution).append("|");
        buffBuffer.append("mBrand=").append(mBrand).append("|");
        buffBuffer.append("mOperator=").append(mOperator).append("|");
        buffBuffer.append("mRelation=").append(mRelation).append("|");
        if (mSubAccountData != null) {
            buffBuffer.append("subAccount[");
            for (AccountData accountData : mSubAccountData) {
                buffBuffer.append("{");
                buffBuffer.append("mUserId=").append(accountData.getUserId()).append("|");
                buffBuffer.append("mSid=").append(accountData.getSid()).append("|");
                buffBuffer.append("mNickName=").append(accountData.getNickName()).append("|");
                buffBuffer.append("mPhoneNumber=").append(accountData.getPhoneNumber()).append("|");
                buffBuffer.append("mAttribution=").append(accountData.getAttribution()).append("|");
                buffBuffer.append("mBrand=").append(accountData.getBrand()).append("|");
                buffBuffer.append("mOperator=").append(accountData.getOperator()).append("|");
                buffBuffer.append("mRelation=").append(accountData.getRelation()).append("|");
                buffBuffer.append("}");
            }
            buffBuffer.append("]");
        }
        
        return buffBuffer.toString();
    }
    
    
}
