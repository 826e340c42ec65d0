/*
 * Serializable record for one permission guide entry: a name, a path, a prompt text, a description
 * and an integer priority. All of them are plain values read and written through getters and
 * setters.
 */
package com.iflytek.permission.data;

import java.io.Serializable;

/**
 * 应用权限指导数据结构
 */
public final class PermissionGuide implements Serializable {
	private static final long serialVersionUID = -906927001580965070L;

	/** 指引名称 */
	private String mGuideName;
	/** 指引路径 */
	private String mGuidePath;
	/** Toast提示 */
	private String mGuidePrompt;
	/** 指引描述 */
	private String mGuideDescription;
	/** 指引优先级 */
	private int mGuidePriority;

	public String getGuideName() {
		return mGuideName;
	}

	public void setGuideName(String guideName) {
		mGuideName = guideName;
	}

	/**
	 * Holds the path as a plain string. Nothing here checks or resolves it.
	 */
	public String getGuidePath() {
		return mGuidePath;
	}

	public void setGuidePath(String guidePath) {
		mGuidePath = guidePath;
	}

	public String getGuidePrompt() {
		return mGuidePrompt;
	}

	public void setGuidePrompt(String guidePrompt) {
		mGuidePrompt = guidePrompt;
	}

	public String getGuideDescription() {
		return mGuideDescription;
	}

	public void setGuideDescription(String guideDescription) {
		mGuideDescription = guideDescription;
	}

	/**
	 * Defaults to 0 when unset, since the field is a primitive int.
	 */
	public int getGuidePriority() {
		return mGuidePriority;
	}

	public void setGuidePriority(int guidePriority) {
		mGuidePriority = guidePriority;
	}

	/**
	 * Prints every field, with "null" shown for any text field that was never set.
	 */
	@Override
	public String toString() {
		return "PermissionGuide [mGuideName=" + mGuideName + 
				", mGuidePath=" + mGuidePath + 
				", mGuidePrompt=" + mGuidePrompt + 
				", mGuideDescription=" + mGuideDescription + 
				", mGuidePriority=" + mGuidePriority + "]";
	}

}
