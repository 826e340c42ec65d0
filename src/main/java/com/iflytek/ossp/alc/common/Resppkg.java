/*
 * Represents a parsed response: status, descinfo and sequenceNo as strings, plus nested UserInfo
 * and Individual objects built from their own XML sections. getResppkgFromString fills it from a
 * response string and hands the inner sections to those classes. getStringFromResppkg writes part
 * of it back as XML.
 */
package com.iflytek.ossp.alc.common;

import com.iflytek.ossp.alc.util.StringUtils;

public class Resppkg {
	private String status;
	private String descinfo;
	/**
	 * 用户token信息，格式为XML
	 */
	private UserInfo userinfo;
	private String sequenceNo;
	/**
	 * 用户个性化信息，格式为XML
	 */
	private Individual individual;
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getDescinfo() {
		return descinfo;
	}
	public void setDescinfo(String descinfo) {
		this.descinfo = descinfo;
	}
	
	public UserInfo getUserinfo() {
		return userinfo;
	}
	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}
	public String getSequenceNo() {
		return sequenceNo;
	}
	public void setSequenceNo(String sequenceNo) {
		this.sequenceNo = sequenceNo;
	}
	
	public void getResppkgFromString(String response){
		// status, descinfo and sequenceNo are assigned whatever getNodeValue returns, with no
		// blank check, so earlier values are always replaced.
		setStatus(StringUtils.getNodeValue(response, "status"));
		setDescinfo(StringUtils.getNodeValue(response,"descinfo"));
		setSequenceNo(StringUtils.getNodeValue(response, "sequenceNo"));
		String userinfo=StringUtils.getNodeValue(response, "userinfo");
		// A UserInfo or Individual is created only when its section has non-whitespace content;
		// otherwise the field keeps its earlier value, which is null for a new instance.
		if(userinfo!=null && userinfo.trim().length()>0){
			UserInfo userInfo=new UserInfo();
			userInfo.getUserInfoFromString(userinfo);
			setUserinfo(userInfo);
		}
		String individual=StringUtils.getNodeValue(response, "individual");
		if(individual!=null && individual.trim().length()>0){
			Individual indi=new Individual();
			indi.getIndividualFromString(individual);
			setIndividual(indi);
		}
	}
	
	public Individual getIndividual() {
		return individual;
	}
	public void setIndividual(Individual individual) {
		this.individual = individual;
	}
	
	public String getStringFromResppkg(){
		StringBuilder stringBuffer=new StringBuilder();
		stringBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		// Output is the prolog followed by status, descinfo and the UserInfo's own XML, with no
		// enclosing element; sequenceNo and individual are not written. The check here uses
		// length(), so a whitespace-only status is written as is.
		if(status!=null && status.length()>0){
			stringBuffer.append("<status>").append(status).append("</status>");
		}else{
			stringBuffer.append("<status></status>");
		}
		if(descinfo!=null && descinfo.length()>0){
			stringBuffer.append("<descinfo>").append(descinfo).append("</descinfo>");
		}else{
			stringBuffer.append("<descinfo></descinfo>");
		}
		if(userinfo!=null){
			stringBuffer.append(userinfo.getStringFromUserInfo());
		}
		return stringBuffer.toString();
	}
}
