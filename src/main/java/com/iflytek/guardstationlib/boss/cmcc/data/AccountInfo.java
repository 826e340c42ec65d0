/*
 * Serializable record of one phone account: nickname, gender, calling number, user id, operator,
 * number attribution, owner flag, brand, payment flag and status. Both constructors fill every
 * field, the shorter one fixing gender at 2, and the setters can change each value afterwards.
 * Apart from gender, all values are strings kept exactly as passed, including the flag-like ones.
 */
package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;

public class AccountInfo implements Serializable {
    /**
     * Fixed so that stored instances stay readable after compatible edits to the class; changing
     * it makes previously serialized objects fail to deserialize.
     */
    private static final long serialVersionUID = -4943335632152888092L;

    /** 用户昵称 */
    private String mNickname;
    /**
     * The only int field. It has no range check, and 2 is the value supplied by the nine-argument
     * constructor.
     */
    private int mGender;

    /** 主叫手机号 */
    private String mCaller;
    /** 用户ID */
    private String mUserid;
    /** 运营商 */
    private String mOperators;
    /** 号码归属地 */
    private String mAttribution;
    /** 是否主号 */
    private String mIsowner;
    /** 用户品牌 */
    private String mBrand;
    /** 付费属性 */
    private String mPostpayflag;
    /** 用户状态 */
    private String mRelatype;

    /**
     * 构造函数，性别默认为2
     * 
     * @param nickname
     *            用户昵称
     * @param caller
     *            主叫手机号
     * @param userid
     *            用户ID
     * @param operators
     *            运营商
     * @param attribution
     *            号码归属地
     * @param isowner
     *            是否主号
     * @param brand
     *            用户品牌
     * @param postpayflag
     *            付费属性
     * @param relatype
     *            用户状态
     */
    public AccountInfo(String nickname, String caller, String userid,
            String operators, String attribution, String isowner, String brand,
            String postpayflag, String relatype) {

        // Delegates with gender 2, so both constructors assign all ten fields in one place.
        this(nickname, 2, caller, userid, operators, attribution, isowner,
                brand, postpayflag, relatype);

    }

    /**
     * Assigns each argument directly. Nulls are accepted, and no field is derived from another.
     */
    public AccountInfo(String nickname, int gender, String caller,
            String userid, String operators, String attribution, String isowner,
            String brand, String postpayflag, String relatype) {
        this.mNickname = nickname;
        this.mGender = gender;
        this.mCaller = caller;
        this.mUserid = userid;
        this.mOperators = operators;
        this.mAttribution = attribution;
        this.mIsowner = isowner;
        this.mBrand = brand;
        this.mPostpayflag = postpayflag;
        this.mRelatype = relatype;
    }

    public String getNickname() {
        return mNickname;
    }

    public void setNickname(String nickname) {
        this.mNickname = nickname;
    }

    public int getGender() {
        return mGender;
    }

    public void setGender(int gender) {
        this.mGender = gender;
    }

    public String getCaller() {
        return mCaller;
    }

    public void setCaller(String caller) {
        this.mCaller = caller;
    }

    public String getUserid() {
        return mUserid;
    }

    public void setUserid(String userid) {
        this.mUserid = userid;
    }

    public String getOperators() {
        return mOperators;
    }

    public void setOperators(String operators) {
        this.mOperators = operators;
    }

    public String getAttribution() {
        return mAttribution;
    }

    public void setAttribution(String attribution) {
        this.mAttribution = attribution;
    }

    public String getIsowner() {
        return mIsowner;
    }

    public void setIsowner(String isowner) {
        this.mIsowner = isowner;
    }

    public String getBrand() {
        return mBrand;
    }

    public void setBrand(String brand) {
        this.mBrand = brand;
    }

    public String getPostpayflag() {
        return mPostpayflag;
    }

    /**
     * The parameter shadows the field, so the this. prefix is what stores the value; without it
     * the assignment would only change the parameter.
     */
    public void setPostpayflag(String mPostpayflag) {
        this.mPostpayflag = mPostpayflag;
    }

    public String getRelatype() {
        return mRelatype;
    }

    /**
     * The same shadowing as in setPostpayflag applies, so this. is required for the value to reach
     * the field.
     */
    public void setRelatype(String mRelatype) {
        this.mRelatype = mRelatype;
    }
}
