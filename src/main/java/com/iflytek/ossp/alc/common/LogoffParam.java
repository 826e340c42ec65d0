/*
 * Builds the "logoff" request with a single username parameter after the base block, and reads
 * username back alongside the base fields.
 */
package com.iflytek.ossp.alc.common;

import com.iflytek.ossp.alc.util.StringUtils;

public class LogoffParam extends BaseParam{
	
	private static final String cmd="logoff";
    private String userName; /**用户名**/
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	@Override
	public String toString() {
		StringBuffer xml=new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<request>");
		xml.append("<cmd>").append(cmd).append("</cmd>");
		xml.append(super.toString());
		xml.append("<param>");
		// A blank userName still yields an empty <username></username>, so the param section
		// always has this element.
		if(!StringUtils.isBlank(userName)){
			xml.append("<username>").append(userName).append("</username>");
		}else{
			xml.append("<username>").append("</username>");
		}
		xml.append("</param>");
		xml.append("</request>");
		return xml.toString();
	}
	@Override
	public void xmlToParamObject(String xml) {
		super.xmlToParamObject(xml);
		// Only a non-blank username replaces the current value.
		String userName=StringUtils.getNodeValue(xml, "username");
		if(userName !=null && userName.trim().length() > 0) {
			this.userName = userName;
		}
	}
}
