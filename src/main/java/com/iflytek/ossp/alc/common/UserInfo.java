/*
 * Holds the user fields of an account reply and converts them between a flat XML fragment and this
 * object. Parsing fills all four fields from their tags. Serializing writes the same four tags
 * back inside a userinfo element.
 */
package com.iflytek.ossp.alc.common;

import com.iflytek.ossp.alc.util.StringUtils;

/**
 * 应答中的用户信息：&lt;userinfo&gt;&lt;userid/&gt;&lt;sid/&gt;&lt;nickname/&gt;&lt;phone/&gt;&lt;/userinfo&gt;
 */
public class UserInfo {
	private String userid;
	private String sid;
	private String nickName;
	private String phone;

	public String getUserid() {
		return userid;
	}

	public String getSid() {
		return sid;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * Each of the four fields is overwritten with whatever StringUtils.getNodeValue returns for
	 * its tag. Earlier values are never kept, even when a tag is absent from the input.
	 */
	public void getUserInfoFromString(String userinfo) {
		userid = StringUtils.getNodeValue(userinfo, "userid");
		sid = StringUtils.getNodeValue(userinfo, "sid");
		nickName = StringUtils.getNodeValue(userinfo, "nickname");
		phone = StringUtils.getNodeValue(userinfo, "phone");
	}

	/**
	 * A null field becomes an empty element, so the output always has all four child tags.
	 * Non-null values are appended verbatim.
	 */
	public String getStringFromUserInfo() {
		StringBuffer xml = new StringBuffer("<userinfo>");
		xml.append("<userid>").append(userid == null ? "" : userid).append("</userid>");
		xml.append("<sid>").append(sid == null ? "" : sid).append("</sid>");
		xml.append("<nickname>").append(nickName == null ? "" : nickName).append("</nickname>");
		xml.append("<phone>").append(phone == null ? "" : phone).append("</phone>");
		return xml.append("</userinfo>").toString();
	}
}
