/*
 * Builds the "login" request XML from credential, third-party and key fields plus the inherited
 * base block, and parses the same tags back into an instance. Every param element is always
 * written, empty when unset, in the order username, topenid, password, regfrom, mode, userinfo,
 * code, aeskey. The two single-character codes regFrom and mode treat the char value 0 as unset:
 * serialization writes an empty element for it, and parsing keeps only the first character of a
 * tag's text.
 */
package com.iflytek.ossp.alc.common;

import com.iflytek.ossp.alc.util.StringUtils;

public class LoginParam extends BaseParam {

	private static final String cmd = "login";
	/**
	 * 用户名
	 */
	private String userName;
	/**
	 * 用户openid
	 */
	private String topenid;
	/**
	 * 登录密码
	 */
	private String password;
	/**
	 * 用户注册来源
	 */
	private char regFrom;
	/**
	 * 用户token信息
	 */
	private String userInfo;
	/**
	 * 临时授权码
	 */
	private String code;
	/**
	 * 登录方式
	 */
	private char mode;
	/**
	 * AESKEY
	 */
	private String aesKey;

	@Override
	public String toString() {
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<request>");
		xml.append("<cmd>").append(cmd).append("</cmd>");
		// The base block goes between <cmd> and <param>, so the request reads prolog, request,
		// cmd, base, then param.
		xml.append(super.toString());
		xml.append("<param>");
		if (!StringUtils.isBlank(userName)) {
			xml.append("<username>").append(userName).append("</username>");
		} else {
			xml.append("<username>").append("</username>");
		}

		if (!StringUtils.isBlank(topenid)) {
			xml.append("<topenid>").append(topenid).append("</topenid>");
		} else {
			xml.append("<topenid>").append("</topenid>");
		}

		if (!StringUtils.isBlank(password)) {
			xml.append("<password>").append(password).append("</password>");
		} else {
			xml.append("<password>").append("</password>");
		}

		// A char field is unset when it equals the char 0, the default for a new instance. For
		// example, setRegFrom('2') writes <regfrom>2</regfrom>; otherwise <regfrom></regfrom> is
		// written.
		if (regFrom != 0) {
			xml.append("<regfrom>").append(regFrom).append("</regfrom>");
		} else {
			xml.append("<regfrom>").append("</regfrom>");
		}
		// mode is written before userinfo, which differs from field declaration order; this
		// sequence is the tag order the request carries.
		if (mode != 0) {
			xml.append("<mode>").append(mode).append("</mode>");
		} else {
			xml.append("<mode>").append("</mode>");
		}

		if (!StringUtils.isBlank(userInfo)) {
			xml.append("<userinfo>").append(userInfo).append("</userinfo>");
		} else {
			xml.append("<userinfo>").append("</userinfo>");
		}

		if (!StringUtils.isBlank(code)) {
			xml.append("<code>").append(code).append("</code>");
		} else {
			xml.append("<code>").append("</code>");
		}

		if (!StringUtils.isBlank(aesKey)) {
			xml.append("<aeskey>").append(aesKey).append("</aeskey>");
		} else {
			xml.append("<aeskey>").append("</aeskey>");
		}

		xml.append("</param>");
		xml.append("</request>");
		return xml.toString();
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTopenid() {
		return topenid;
	}

	public void setTopenid(String topenid) {
		this.topenid = topenid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public char getRegFrom() {
		return regFrom;
	}

	public void setRegFrom(char regFrom) {
		this.regFrom = regFrom;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public char getMode() {
		return mode;
	}

	public void setMode(char mode) {
		this.mode = mode;
	}

	public String getAesKey() {
		return aesKey;
	}

	public void setAesKey(String aesKey) {
		this.aesKey = aesKey;
	}

	@Override
	public void xmlToParamObject(String xml) {
		// Base fields are read first from the same string, then the login-specific tags; each
		// overwrites its field only when non-blank.
		super.xmlToParamObject(xml);

		String userName = StringUtils.getNodeValue(xml, "username");
		if (userName != null && userName.trim().length() > 0) {
			this.userName = userName;
		}

		String topenid = StringUtils.getNodeValue(xml, "topenid");
		if (topenid != null && topenid.trim().length() > 0) {
			this.topenid = topenid;
		}
		String password = StringUtils.getNodeValue(xml, "password");
		if (password != null && password.trim().length() > 0) {
			this.password = password;
		}

		String regFrom = StringUtils.getNodeValue(xml, "regfrom");
		if (regFrom != null && regFrom.trim().length() > 0) {
			// Only the first character is kept, and it is taken before any trimming: "12" stores
			// '1', and " 2" stores a space.
			this.regFrom = regFrom.charAt(0);
		}

		String userInfo = StringUtils.getNodeValue(xml, "userinfo");
		if (userInfo != null && userInfo.trim().length() > 0) {
			this.userInfo = userInfo;
		}

		String code = StringUtils.getNodeValue(xml, "code");
		if (code != null && code.trim().length() > 0) {
			this.code = code;
		}

		String mode = StringUtils.getNodeValue(xml, "mode");
		if (mode != null && mode.trim().length() > 0) {
			// Same single-character rule as regFrom: "3" stores '3', and a longer value is cut to
			// its first character.
			this.mode = mode.charAt(0);
		}

		String aesKey = StringUtils.getNodeValue(xml, "aeskey");
		if (aesKey != null && aesKey.trim().length() > 0) {
			this.aesKey = aesKey;
		}

	}

}
