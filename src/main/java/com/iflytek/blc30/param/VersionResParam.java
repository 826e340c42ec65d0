/*
 * Result of a version check, delivered through VersionObserver.onVersionSuccess. Most fields are
 * strings kept as given, but needUpdate, thirdAssistant and downloadCtrl are ints. The full
 * constructor parses those three from strings and turns any unparsable input into 0. The int
 * setters skip that parsing and store their argument directly, so any int set there, negative
 * included, is kept.
 */
package com.iflytek.blc30.param;

import java.util.Map;

public class VersionResParam {
	/**
	 * The three int fields start at 0, the same value the parsing constructor falls back to. An
	 * empty result and one with unparsable numbers therefore look alike.
	 */
	public VersionResParam() {
		needUpdate = 0;
		thirdAssistant = 0;
		downloadCtrl = 0;
	}
	
	/**
	 * Takes every value as a string and stores extras by reference. Three values go through
	 * Integer.parseInt, each in its own try block, so a failure in one leaves the others
	 * unaffected.
	 */
	public VersionResParam(final String needUpdate, final String updateInfo, final String downloadUrl, final String updateVersion, final String updateDetail,
			final String thirdAssistant, final String showId, final String assistantUrl, final String fileCheck, final String assistantVersion,
			final String downloadCtrl, final String noticeDesc, final String bdTimeWin, final Map<String, String> extras) {
		// parseInt turns "1" into 1 and "-1" into -1. null, "", " 1" with a leading space, "yes"
		// and "99999999999" (past int range) all throw NumberFormatException, and the catch turns
		// each of them into 0.
		try {
			this.needUpdate = Integer.parseInt(needUpdate);
		} catch (Exception e) {
			this.needUpdate = 0;
		}
		this.updateInfo = updateInfo;
		this.downloadUrl = downloadUrl;
		this.updateVersion = updateVersion;
		this.updateDetail = updateDetail;
		try {
			this.thirdAssistant = Integer.parseInt(thirdAssistant);
		} catch (Exception e) {
			this.thirdAssistant = 0;
		}
		this.showId = showId;
		this.assistantUrl = assistantUrl;
		this.fileCheck = fileCheck;
		this.assistantVersion = assistantVersion;
		try {
			this.downloadCtrl = Integer.parseInt(downloadCtrl);
		} catch (Exception e) {
			this.downloadCtrl = 0;
		}
		this.noticeDesc = noticeDesc;
		this.bdTimeWin = bdTimeWin;
		this.extras = extras;
	}
	
	public String getAssistantUrl() {
		return assistantUrl;
	}

	public String getAssistantVersion() {
		return assistantVersion;
	}

	public String getBdTimeWin() {
		return bdTimeWin;
	}

	public int getDownloadCtrl() {
		return downloadCtrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public Map<String, String> getExtras() {
		return extras;
	}

	public String getFileCheck() {
		return fileCheck;
	}

	public int getNeedUpdate() {
		return needUpdate;
	}

	public String getNoticeDesc() {
		return noticeDesc;
	}

	public String getShowId() {
		return showId;
	}

	public int getThirdAssistant() {
		return thirdAssistant;
	}

	public String getUpdateDetail() {
		return updateDetail;
	}

	public String getUpdateInfo() {
		return updateInfo;
	}

	public String getUpdateVersion() {
		return updateVersion;
	}
	
	public void setAssistantUrl(final String assistantUrl) {
		this.assistantUrl = assistantUrl;
	}

	public void setAssistantVersion(final String assistantVersion) {
		this.assistantVersion = assistantVersion;
	}

	/**
	 * The parameter name differs from the field; the argument is simply stored in bdTimeWin, which
	 * getBdTimeWin returns.
	 */
	public void setBdTimeWin(final String blueToothPingRule) {
		this.bdTimeWin = blueToothPingRule;
	}

	public void setDownloadCtrl(final int downloadCtrl) {
		this.downloadCtrl = downloadCtrl;
	}

	public void setDownloadUrl(final String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setExtras(final Map<String, String> extras) {
		this.extras = extras;
	}

	public void setFileCheck(final String mustAssistant) {
		this.fileCheck = mustAssistant;
	}

	public void setNeedUpdate(final int needUpdate) {
		this.needUpdate = needUpdate;
	}

	public void setNoticeDesc(final String noticeDesc) {
		this.noticeDesc = noticeDesc;
	}

	public void setShowId(final String showId) {
		this.showId = showId;
	}

	public void setThirdAssistant(final int thirdAssistant) {
		this.thirdAssistant = thirdAssistant;
	}

	public void setUpdateDetail(final String updateDetail) {
		this.updateDetail = updateDetail;
	}

	public void setUpdateInfo(final String updateInfo) {
		this.updateInfo = updateInfo;
	}

	public void setUpdateVersion(final String updateVersion) {
		this.updateVersion = updateVersion;
	}

	private String assistantUrl; //助手下载地址
	private String assistantVersion; //助手版本号
	private String bdTimeWin;
	private int downloadCtrl; //下载方式
	private String downloadUrl; //安装包下载地址
	private Map<String, String> extras; //附加参数
	private String fileCheck; //完整性校验值
	private int needUpdate; //是否需要更新
	private String noticeDesc; //提示语
	private String showId; //展示ID
	private int thirdAssistant; //第三方助手
	private String updateDetail; //更新内容
	private String updateInfo; //更新子信息
	private String updateVersion; //升级版本号
}
