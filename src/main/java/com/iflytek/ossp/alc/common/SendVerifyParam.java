/*
 * Builds the "sendverify" request with a username and a one-character flow code after the base
 * block, and reads both back from XML.
 */
package com.iflytek.ossp.alc.common;

import com.iflytek.ossp.alc.util.StringUtils;

public class SendVerifyParam extends BaseParam {

	private static final String cmd = "sendverify";
	private String userName; /** 用户名 **/
	private char flowNo; /** 业务标识 **/

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public char getFlowNo() {
		return flowNo;
	}

	public void setFlowNo(char flowNo) {
		this.flowNo = flowNo;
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
		// flowNo is unset when it is the char 0, its default, which writes an empty
		// <flowno></flowno>; setFlowNo('1') writes <flowno>1</flowno>.
		if (flowNo != 0) {
			xml.append("<flowno>").append(flowNo).append("</flowno>");
		} else {
			xml.append("<flowno>").append("</flowno>");
		}
		xml.append("</param>");
		xml.append("</request>");
		return xml.toString();
	}

	@Override
	public void xmlToParamObject(String xml) {
		// Base fields are parsed from the same string before the two param tags.
		super.xmlToParamObject(xml);
		String userName = StringUtils.getNodeValue(xml, "username");
		if (userName != null && userName.trim().length() > 0) {
			this.userName = userName;
		}
		// Only the first character of a non-blank flowno is kept, taken before trimming, so "12"
		// stores '1'.
		String flowNo = StringUtils.getNodeValue(xml, "flowno");
		if (flowNo != null && flowNo.trim().length() > 0) {
			this.flowNo = flowNo.charAt(0);
		}
	}
}
