/*
 * Builds and parses the "verifysid" request, which has no parameters of its own beyond the
 * BaseParam fields.
 */
package com.iflytek.ossp.alc.common;

import com.iflytek.ossp.alc.util.StringUtils;

public class VerifySidParam extends BaseParam {
	private static final String cmd = "verifysid";

	@Override
	public String toString() {
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<request>");
		xml.append("<cmd>").append(cmd).append("</cmd>");
		xml.append(super.toString());
		// An empty param element is still written, so the request keeps the same shape as the
		// other commands.
		xml.append("<param>");
		xml.append("</param>");
		xml.append("</request>");
		return xml.toString();
	}

	@Override
	public void xmlToParamObject(String xml) {
		super.xmlToParamObject(xml);
	}
}
