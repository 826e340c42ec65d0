/*
 * Request parameters for the upuser command: user name, password and user info. toString builds
 * the request XML with cmd, the BaseParam string, then the three fields, writing blank ones as
 * empty elements. xmlToParamObject fills each field from the element of the same name, but only
 * when the parsed value is non-blank. reassemble returns the same XML as the upload body.
 */
package com.iflytek.ossp.alc.common;

import com.iflytek.ossp.alc.util.StringUtils;

public class UpUserParam extends BaseParam {
	private static final String cmd = "upuser";
	private String userName;
	private String password;
	private String userInfo;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public String toString() {
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<request>");
		xml.append("<cmd>").append(cmd).append("</cmd>");
		xml.append(super.toString());
		xml.append("<param>");
		// All three elements are always present and always in this order; blank values become
		// empty elements.
		xml.append("<username>").append(StringUtils.isBlank(userName) ? "" : userName).append("</username>");
		xml.append("<password>").append(StringUtils.isBlank(password) ? "" : password).append("</password>");
		xml.append("<userinfo>").append(StringUtils.isBlank(userInfo) ? "" : userInfo).append("</userinfo>");
		xml.append("</param>");
		xml.append("</request>");
		return xml.toString();
	}

	@Override
	public void xmlToParamObject(String xml) {
		super.xmlToParamObject(xml);
		String userName = StringUtils.getNodeValue(xml, "username");
		// Each field is overwritten only by a non-blank value; a value of only spaces keeps the
		// old one.
		if (userName != null && userName.trim().length() > 0) {
			this.userName = userName;
		}
		String password = StringUtils.getNodeValue(xml, "password");
		if (password != null && password.trim().length() > 0) {
			this.password = password;
		}
		String userInfo = StringUtils.getNodeValue(xml, "userinfo");
		if (userInfo != null && userInfo.trim().length() > 0) {
			this.userInfo = userInfo;
		}
	}

	/**
	 * 上传的请求体：不带头像时即请求XML。
	 */
	public String reassemble() {
		// Returns toString's XML, so any change to the request layout there also changes the
		// upload body.
		return toString();
	}
}
