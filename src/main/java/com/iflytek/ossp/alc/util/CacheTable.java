/*
 * Per-user session state kept by the account client. The user name and AES key are fixed at
 * construction, while the sequence number and identifiers change as requests proceed.
 */
package com.iflytek.ossp.alc.util;

/**
 * 一个登录用户的缓存：序号sno、登录AES密钥、sid与userid（登录成功前为空串）。
 */
public class CacheTable {
	private final String userName;
	/**
	 * Changed only by incSno, which adds one in place.
	 */
	private long sno;
	private final String aesKey;
	/**
	 * Starts as an empty string and setSid maps null to empty, so getSid never returns null.
	 */
	private String sid = "";
	/**
	 * Same rule as sid: getUserid never returns null.
	 */
	private String userid = "";

	public CacheTable(String userName, long sno, String aesKey) {
		this.userName = userName;
		this.sno = sno;
		this.aesKey = aesKey;
	}

	public String getUserName() {
		return userName;
	}

	public void incSno() {
		sno++;
	}

	public long getSno() {
		return sno;
	}

	public String getAesKey() {
		return aesKey;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid == null ? "" : sid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid == null ? "" : userid;
	}
}
