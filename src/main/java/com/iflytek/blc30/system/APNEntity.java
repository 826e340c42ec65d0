/*
 * Mutable holder for one access point's settings: name, apn, numeric id, proxy and port, user and
 * password, type, mcc and mnc, and separate MMS proxy and port. Each field has one plain getter
 * and setter, with no validation or parsing. Ports stay as strings. Nothing in this class reads or
 * writes system settings; callers fill and read it.
 */
package com.iflytek.blc30.system;

public class APNEntity {
	private String name, apn;
	private int id;
	private String proxy, port, user, password, type, mcc, mnc;
	private String mmsProxy, mmsPort;

	public APNEntity(){
		// The no-argument form delegates to the full constructor, leaving every string null and id
		// at -1, so -1 marks an entity not yet tied to a stored record.
		this(null,null,-1,null,null,null,null,null,null,null,null,null);
	}

	/**
	 * Arguments are stored as given, in this order; null strings are accepted.
	 */
	public APNEntity(String name, String apn, int id, String proxy,
					 String port, String user, String password, String type, String mcc,
					 String mnc, String mmsProxy, String mmsPort) {
		this.name = name;
		this.apn = apn;
		this.id = id;
		this.proxy = proxy;
		this.port = port;
		this.user = user;
		this.password = password;
		this.type = type;
		this.mcc = mcc;
		this.mnc = mnc;
		this.mmsProxy = mmsProxy;
		this.mmsPort = mmsPort;
	}

	public String getApn() {
		return apn;
	}

	public int getId() {
		return id;
	}

	public String getMcc() {
		return mcc;
	}

	public String getMmsPort() {
		return mmsPort;
	}

	public String getMmsProxy() {
		return mmsProxy;
	}

	public String getMnc() {
		return mnc;
	}

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}

	public String getPort() {
		return port;
	}

	public String getProxy() {
		return proxy;
	}

	public String getType() {
		return type;
	}

	public String getUser() {
		return user;
	}
	
	public void setApn(String apn) {
		this.apn = apn;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMcc(String mcc) {
		this.mcc = mcc;
	}

	public void setMmsPort(String mmsPort) {
		this.mmsPort = mmsPort;
	}

	public void setMmsProxy(String mmsProxy) {
		this.mmsProxy = mmsProxy;
	}
	
	public void setMnc(String mnc) {
		this.mnc = mnc;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public void setPort(String port) {
		this.port = port;
	}

	public void setProxy(String proxy) {
		this.proxy = proxy;
	}
	
	public void setType(String type) {
		this.type = type;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
