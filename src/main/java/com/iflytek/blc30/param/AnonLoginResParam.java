/*
 * Holds an anonymous-login result delivered through AnonLoginObserver.onAnonLoginSuccess: user id,
 * session id, a server-time string and an extras map. The constructor and the setters store
 * references as given, so the extras map is shared with its source, not copied.
 */
package com.iflytek.blc30.param;

import java.util.Map;

public class AnonLoginResParam {
	public AnonLoginResParam() {
	}
	
	public AnonLoginResParam(final String userId, final String sessionId, final String serverTime, final Map<String, String> extras) {
		uid = userId;
		sid = sessionId;
		// The serverTime argument is kept in caller, so getCaller returns whatever was passed as
		// serverTime.
		caller = serverTime;
		this.extras = extras;
	}
	
	public String getCaller() {
		return caller;
	}

	public Map<String, String> getExtras() {
		return extras;
	}

	public String getSid() {
		return sid;
	}

	public String getUid() {
		return uid;
	}

	public void setCaller(final String serverTime) {
		caller = serverTime;
	}

	public void setExtras(final Map<String, String> extras) {
		this.extras = extras;
	}
	
	public void setSid(final String sessionId) {
		sid = sessionId;
	}
	
	public void setUid(final String userId) {
		uid = userId;
	}
	
	private String caller;
	private Map<String, String> extras; //附加参数
	private String sid; //分配会话ID
	private String uid; //分配用户ID
}
