/*
 * Serializable bean for one recommendation banner: an id, a display name and description, an image
 * URL, an int action code with its string parameter, a type id and a sort number. It holds state
 * only, and each accessor reads or writes exactly one field.
 */
package com.iflytek.guardstationlib.apprecommed;

import java.io.Serializable;

/**
 * 推荐位横幅：名称、说明、图片地址、点击动作及其参数、分类与排序号。
 */
public class RecommendBannerInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String mId;
	/**
	 * No action values are defined in this class; the code is stored and returned unchanged, and
	 * mActionParam goes with it.
	 */
	private int mAction;
	private int mTypeId;
	/**
	 * Stored only; this class does no sorting by it.
	 */
	private int mSortNo;
	private String mActionParam;
	private String mBannerUrl;
	private String mDesc;
	private String mName;

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public int getAction() {
		return mAction;
	}

	public void setAction(int action) {
		this.mAction = action;
	}

	public int getTypeId() {
		return mTypeId;
	}

	public void setTypeId(int typeId) {
		this.mTypeId = typeId;
	}

	public int getSortNo() {
		return mSortNo;
	}

	public void setSortNo(int sortNo) {
		this.mSortNo = sortNo;
	}

	public String getActionParam() {
		return mActionParam;
	}

	public void setActionParam(String actionParam) {
		this.mActionParam = actionParam;
	}

	public String getBannerUrl() {
		return mBannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.mBannerUrl = bannerUrl;
	}

	public String getDesc() {
		return mDesc;
	}

	public void setDesc(String desc) {
		this.mDesc = desc;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}
}
