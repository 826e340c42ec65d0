/*
 * Holds the cangetcaller flag from a response's individual section as a raw string.
 */
package com.iflytek.ossp.alc.common;

import com.iflytek.ossp.alc.util.StringUtils;

public class Individual {
	/**
	 * 用户号码是否允许使用
	 */
	private String canGetCaller;

	public String getCanGetCaller() {
		return canGetCaller;
	}

	public void setCanGetCaller(String canGetCaller) {
		this.canGetCaller = canGetCaller;
	}
	
	/**
	 * There is no blank check, so the field takes whatever value getNodeValue returns.
	 */
	public void getIndividualFromString(String individual){
		setCanGetCaller(StringUtils.getNodeValue(individual, "cangetcaller"));
	}
	
}
