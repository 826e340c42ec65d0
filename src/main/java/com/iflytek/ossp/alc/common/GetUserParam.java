/*
 * Request parameters for the getuser command. toString writes the XML request: the XML
 * declaration, cmd getuser, the BaseParam string, then a username element inside param.
 * xmlToParamObject reads the base fields and then the user name back from such XML.
 */
package com.iflytek.ossp.alc.common;

import com.iflytek.ossp.alc.util.StringUtils;

public class GetUserParam extends BaseParam {
	private static final String cmd = "getuser";
	private String userName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String toString() {
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<request>");
		xml.append("<cmd>").append(cmd).append("</cmd>");
		xml.append(super.toString());
		xml.append("<param>");
		// A null or blank name is written as an empty username element; any other value is
		// appended unchanged.
		xml.append("<username>").append(StringUtils.isBlank(userName) ? "" : userName).append("</username>");
		xml.append("</param>");
		xml.append("</request>");
		return xml.toString();
	}

	@Override
	public void xmlToParamObject(String xml) {
		super.xmlToParamObject(xml);
		String userName = StringUtils.getNodeValue(xml, "username");
		// Only a non-blank parsed value replaces the field, so parsing XML that has no username
		// keeps a previously set name.
		if (userName != null && userName.trim().length() > 0) {
			this.userName = userName;
		}
	}
}
