/*
 * Builds the "register" request from username, nickname and password plus the single-character
 * regFrom and gender codes, placed in <param> after the inherited base block, and parses those
 * tags back. All five param elements are always written, empty when unset, and a char equal to 0
 * counts as unset. Parsing reads the base fields first, then reads each tag only when it is
 * non-blank, keeping the first character for the char fields.
 */
package com.iflytek.ossp.alc.common;

import com.iflytek.ossp.alc.util.StringUtils;

public class RegisterParam extends BaseParam {

	private static final String cmd = "register";
	/**
	 * 用户名
	 */
	private String userName;
	/**
	 * 用户昵称
	 */
	private String nickName;
	/**
	 * 登录密码
	 */
	private String password;
	/**
	 * 用户注册来源
	 */
	private char regFrom;
	/**
	 * 用户性别
	 */
	private char gender;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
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

	public char getGender() {
		return gender;
	}

	public void setGender(char gender) {
		this.gender = gender;
	}

	@Override
	public String toString() {
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<request>");
		xml.append("<cmd>").append(cmd).append("</cmd>");
		xml.append(super.toString());
		xml.append("<param>");
		if (!StringUtils.isBlank(userName)) {
			xml.append("<username>").append(userName).append("</username>");
		} else {
			xml.append("<username>").append("</username>");
		}

		if (!StringUtils.isBlank(nickName)) {
			xml.append("<nickname>").append(nickName).append("</nickname>");
		} else {
			xml.append("<nickname>").append("</nickname>");
		}

		if (!StringUtils.isBlank(password)) {
			xml.append("<password>").append(password).append("</password>");
		} else {
			xml.append("<password>").append("</password>");
		}

		// regFrom and gender start as the char 0 in a new instance, so unset codes serialize as
		// empty elements; setGender('1') gives <gender>1</gender>.
		if (regFrom != 0) {
			xml.append("<regfrom>").append(regFrom).append("</regfrom>");
		} else {
			xml.append("<regfrom>").append("</regfrom>");
		}
		if (gender != 0) {
			xml.append("<gender>").append(gender).append("</gender>");
		} else {
			xml.append("<gender>").append("</gender>");
		}

		xml.append("</param>");
		xml.append("</request>");
		return xml.toString();
	}

	@Override
	public void xmlToParamObject(String xml) {
		super.xmlToParamObject(xml);
		// Parsing order differs from writing order (password before nickname, gender before
		// regfrom), but each tag is looked up independently into its own field, so the order has
		// no effect.
		String userName = StringUtils.getNodeValue(xml, "username");
		if (userName != null && userName.trim().length() > 0) {
			this.userName = userName;
		}
		String password = StringUtils.getNodeValue(xml, "password");
		if (password != null && password.trim().length() > 0) {
			this.password = password;
		}
		String nickname = StringUtils.getNodeValue(xml, "nickname");
		if (nickname != null && nickname.trim().length() > 0) {
			this.nickName = nickname;
		}
		String gender = StringUtils.getNodeValue(xml, "gender");
		if (gender != null && gender.trim().length() > 0) {
			// Only the first character survives: "10" stores '1', and a value with leading spaces
			// stores a space.
			this.gender = gender.charAt(0);
		}
		String regfrom = StringUtils.getNodeValue(xml, "regfrom");
		if (regfrom != null && regfrom.trim().length() > 0) {
			this.regFrom = regfrom.charAt(0);
		}
	}

}
