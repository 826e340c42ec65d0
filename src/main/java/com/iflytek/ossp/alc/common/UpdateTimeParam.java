/*
 * Request parameters for the updatetime command: a field type and an update time, both strings.
 * toString wraps them in request XML after the BaseParam part. xmlToParamObject reads fieldtype
 * and updatetime back, keeping the current value wherever the parsed one is missing or blank.
 */
package com.iflytek.ossp.alc.common;

import com.iflytek.ossp.alc.util.StringUtils;

public class UpdateTimeParam extends BaseParam {
	private static final String cmd = "updatetime";
	private String fieldType;
	private String updateTime;

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	public String toString() {
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<request>");
		xml.append("<cmd>").append(cmd).append("</cmd>");
		// The base class's string is inserted unchanged between the cmd and param elements.
		xml.append(super.toString());
		xml.append("<param>");
		xml.append("<fieldtype>").append(StringUtils.isBlank(fieldType) ? "" : fieldType).append("</fieldtype>");
		// The time is sent exactly as the caller set it; no format is applied or checked here.
		xml.append("<updatetime>").append(StringUtils.isBlank(updateTime) ? "" : updateTime).append("</updatetime>");
		xml.append("</param>");
		xml.append("</request>");
		return xml.toString();
	}

	@Override
	public void xmlToParamObject(String xml) {
		super.xmlToParamObject(xml);
		String fieldType = StringUtils.getNodeValue(xml, "fieldtype");
		// A missing or blank fieldtype element leaves the current field type unchanged.
		if (fieldType != null && fieldType.trim().length() > 0) {
			this.fieldType = fieldType;
		}
		String updateTime = StringUtils.getNodeValue(xml, "updatetime");
		if (updateTime != null && updateTime.trim().length() > 0) {
			this.updateTime = updateTime;
		}
	}
}
