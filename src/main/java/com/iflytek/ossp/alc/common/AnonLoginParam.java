/*
 * Builds the "anonlogin" request XML: prolog, <request>, the <cmd> element, then the inherited
 * <base> block, with no <param> section; parsing only reads the base fields.
 */
package com.iflytek.ossp.alc.common;

public class AnonLoginParam extends BaseParam {

	private static final String cmd = "anonlogin";
	@Override
	public String toString() {
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<request>");
		xml.append("<cmd>").append(cmd).append("</cmd>");
		xml.append(super.toString());
		xml.append("</request>");
		return xml.toString();
	}
	@Override
	public void xmlToParamObject(String xml) {
		super.xmlToParamObject(xml);
	}
}
