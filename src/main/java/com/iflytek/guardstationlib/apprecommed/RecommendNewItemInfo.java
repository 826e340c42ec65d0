/*
 * Serializable bean describing one recommended app. It holds id, type, title and descriptions,
 * link and image URLs, package name and version, star rating, subcategory, size, download count
 * and sort order. Every accessor reads or writes one field directly, with no validation or
 * conversion, so nulls and any numbers are kept as given.
 */
package com.iflytek.guardstationlib.apprecommed;

import java.io.Serializable;

public class RecommendNewItemInfo implements Serializable {
	private String mId;
	/**
	 * The type id and the subcategory id are separate ints, and nothing in this class relates
	 * them.
	 */
	private int mTypeId;
	
	private String mTitle;
	private String mDesc;	//具体应用的介绍
	private String mLinkUrl;	//点击对应应用的链接URL
	private String mLogoUrl;	//应用封面图logo
	private String mImgUrl;		//应用封面图
	
	private String mPkgName;
	private String mVersion;
	
	private int mStars;
	private int mSubCtg;	//应用子分类ID
	
	/**
	 * Size and download count are kept as strings, so this class does no numeric parsing of them.
	 */
	private String mPkgSize;
	private String mDownCount;
	
	/**
	 * Stored as given; this class does no sorting itself.
	 */
	private int mSortNo;
	
	private String mDetailDesc;		//URL对应的网页说明
	
	
	/**
	 * Leaves every String field null and every int at zero until the setters run.
	 */
	public RecommendNewItemInfo() {
		
	}
	
	public String getId() {
		return mId;
	}
	/**
	 * The clientId argument becomes the value that getId returns.
	 */
	public void setId(String clientId) {
		this.mId = clientId;
	}
	public int getTypeId() {
		return mTypeId;
	}
	public void setTypeId(int typeId) {
		this.mTypeId = typeId;
	}
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String title) {
		this.mTitle = title;
	}
	public String getDesc() {
		return mDesc;
	}
	public void setDesc(String desc) {
		this.mDesc = desc;
	}
	public String getLinkUrl() {
		return mLinkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		this.mLinkUrl = linkUrl;
	}
	public String getLogoUrl() {
		return mLogoUrl;
	}
	public void setLogoUrl(String logoUrl) {
		this.mLogoUrl = logoUrl;
	}
	public String getImgUrl() {
		return mImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.mImgUrl = imgUrl;
	}
	public String getPkgName() {
		return mPkgName;
	}
	public void setPkgName(String pkgName) {
		this.mPkgName = pkgName;
	}
	public String getVersion() {
		return mVersion;
	}
	public void setVersion(String version) {
		this.mVersion = version;
	}
	
	public int getStars() {
		return mStars;
	}
	public void setStars(int stars) {
		this.mStars = stars;
	}
	public int getSubCtg() {
		return mSubCtg;
	}
	public void setSubCtg(int subCtg) {
		this.mSubCtg = subCtg;
	}
	public String getPkgSize() {
		return mPkgSize;
	}
	public void setPkgSize(String pkgSize) {
		this.mPkgSize = pkgSize;
	}
	
	public String getDownCount() {
		return mDownCount;
	}

	public void setDownCount(String downCount) {
		this.mDownCount = downCount;
	}

	public int getSortNo() {
		return mSortNo;
	}

	public void setSortNo(int sortNo) {
		this.mSortNo = sortNo;
	}

	public String getDetailDesc() {
		return mDetailDesc;
	}

	public void setDetailDesc(String detailDesc) {
		this.mDetailDesc = detailDesc;
	}


}
