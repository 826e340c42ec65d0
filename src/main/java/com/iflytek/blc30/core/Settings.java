/*
 * Mutable holder for the options passed to BLC.init. init reads the debug flag from it directly
 * and wraps it with the work path in a JniSettings for the native side. Setters store the given
 * references as they are, without copying. Unset maps and URLs stay null; maxUploadCount defaults
 * to 10000, minTimeInterval to 0 and debugable to false.
 */
package com.iflytek.blc30.core;

import java.util.List;
import java.util.Map;

public class Settings {

	private String baseUrl;
	private String noticeUrl;
	private Map<String, String> base;
	private Map<String, String> extras;
	private Map<String, String> netGrayCtrl;
	private Map<String, Integer> ctrlCodeValue;
	private Map<String, Integer> userGrayCtrl;
	/**
	 * Per-name flags for attachment logs, stored as given; they are only read back through the
	 * getter.
	 */
	private Map<String, Boolean> attachLogEncryptMap;
	private Map<String, Boolean> attachLogGZipMap;
	private Map<String, List<String>> subGrayCtrl;
	private String logUrl;
	/**
	 * Used as 10000 unless setMaxUploadCount replaces it.
	 */
	private int maxUploadCount = 10000;
	/**
	 * Defaults to 0 unless set.
	 */
	private int minTimeInterval = 0;

	/**
	 * BLC.init applies this to Logger before it does anything else.
	 */
	private boolean debugable;

	public Map<String, Boolean> getAttachLogEncryptMap() {
		return attachLogEncryptMap;
	}

	public Map<String, Boolean> getAttachLogGZipMap() {
		return attachLogGZipMap;
	}

	public Map<String, String> getBase() {
		return base;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public Map<String, Integer> getCtrlCodeValue() {
		return ctrlCodeValue;
	}

	public boolean getDebugable() {
		return debugable;
	}

	public Map<String, String> getExtras() {
		return extras;
	}

	public String getLogUrl() {
		return logUrl;
	}

	public int getMaxUploadCount() {
		return maxUploadCount;
	}

	public int getMinTimeInterval() {
		return minTimeInterval;
	}

	public Map<String, String> getNetGrayCtrl() {
		return netGrayCtrl;
	}

	public String getNoticeUrl() {
		return noticeUrl;
	}

	public Map<String, List<String>> getSubGrayCtrl() {
		return subGrayCtrl;
	}

	public Map<String, Integer> getUserGrayCtrl() {
		return userGrayCtrl;
	}

	/**
	 * Keeps the caller's map itself, so later changes to that map are visible through the getter.
	 */
	public void setAttachLogEncryptMap(
			Map<String, Boolean> attachLogEncryptMap) {
		this.attachLogEncryptMap = attachLogEncryptMap;
	}

	public void setAttachLogGZipMap(Map<String, Boolean> attachLogGZipMap) {
		this.attachLogGZipMap = attachLogGZipMap;
	}

	public void setBase(Map<String, String> base) {
		this.base = base;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public void setCtrlCodeValue(Map<String, Integer> ctrlCodeValue) {
		this.ctrlCodeValue = ctrlCodeValue;
	}

	public void setDebugable(boolean debugable) {
		this.debugable = debugable;
	}

	public void setExtras(Map<String, String> extras) {
		this.extras = extras;
	}

	public void setLogUrl(String logUrl) {
		this.logUrl = logUrl;
	}

	public void setMaxUploadCount(int maxUploadCount) {
		this.maxUploadCount = maxUploadCount;
	}

	/**
	 * Takes any int; this class does no range check.
	 */
	public void setMinTimeInterval(int minTimeInterval) {
		this.minTimeInterval = minTimeInterval;
	}

	public void setNetGrayCtrl(Map<String, String> netGrayCtrl) {
		this.netGrayCtrl = netGrayCtrl;
	}

	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}

	public void setSubGrayCtrl(Map<String, List<String>> subGrayCtrl) {
		this.subGrayCtrl = subGrayCtrl;
	}

	/**
	 * Stored as given, like the other map setters.
	 */
	public void setUserGrayCtrl(Map<String, Integer> userGrayCtrl) {
		this.userGrayCtrl = userGrayCtrl;
	}
}
