/*
 * Result of a config request, delivered through GetConfigObserver.onGetConfigSuccess. It holds a
 * user id, a server-time string, an extras map and a list of config maps, each mapping strings to
 * strings. Collections are stored by reference and never copied.
 */
package com.iflytek.blc30.param;

import java.util.List;
import java.util.Map;

public class GetConfigResParam {
	public GetConfigResParam() {
	}
	
	/**
	 * serverTime is stored in caller, and getCaller and setCaller read and write that same field.
	 */
	public GetConfigResParam(final String userId, final String serverTime, final Map<String, String> extras, final List<Map<String, String>> configs) {
		uid = userId;
		caller = serverTime;
		this.extras = extras;
		this.configs = configs;
	}
	
	public String getCaller() {
		return caller;
	}
	
	public List<Map<String, String>> getConfigs() {
		return configs;
	}
	
	public Map<String, String> getExtras() {
		return extras;
	}

	public String getUid() {
		return uid;
	}

	public void setCaller(final String serverTime) {
		caller = serverTime;
	}
	
	public void setConfigs(final List<Map<String, String>> configs) {
		this.configs = configs;
	}
	
	public void setExtras(final Map<String, String> extras) {
		this.extras = extras;
	}
	
	public void setUid(final String userId) {
		uid = userId;
	}
	
	private String caller;
	private List<Map<String, String>> configs; //配置数据项
	private Map<String, String> extras; //附加参数
	private String uid; //分配用户ID
}
