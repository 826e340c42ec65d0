/*
 * Builds the "bindtaccount" request, adding optional topenid and bindtype elements to the base
 * block, and reads them back on top of the base fields.
 */
package com.iflytek.ossp.alc.common;

import com.iflytek.ossp.alc.util.StringUtils;

public class BindAccountParam extends BaseParam {

	private static final String cmd = "bindtaccount";

	private String topenId;
	private String bindType;

	public String getTopenId() {
		return topenId;
	}

	public void setTopenId(String topenId) {
		this.topenId = topenId;
	}

	public String getBindType() {
		return bindType;
	}

	public void setBindType(String bindType) {
		this.bindType = bindType;
	}

	@Override
	public String toString() {
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<request>");
		xml.append("<cmd>"+cmd+"</cmd>");
		xml.append(super.toString());
		// Unlike the other requests, a blank topenId or bindType is left out entirely instead of
		// being written as an empty element, so an unset pair yields <param></param>.
		xml.append("<param>");
		if (!StringUtils.isBlank(topenId)) {
			xml.append("<topenid>"+topenId+"</topenid>");
		}
		if (!StringUtils.isBlank(bindType)) {
			xml.append("<bindtype>"+bindType+"</bindtype>");
		}
		xml.append("</param></request>");
		return xml.toString();
	}

	@Override
	public void xmlToParamObject(String xml) {
		super.xmlToParamObject(xml);
		// Each tag overwrites its field only when non-blank, so values already set survive a
		// string that omits them.
		String bindType = StringUtils.getNodeValue(xml, "bindtype");
		if (bindType != null && bindType.trim().length() > 0) {
			this.bindType = bindType;
		}
		String topenid = StringUtils.getNodeValue(xml, "topenid");
		if (topenid != null && topenid.trim().length() > 0) {
			this.topenId = topenid;
		}
	}

}
