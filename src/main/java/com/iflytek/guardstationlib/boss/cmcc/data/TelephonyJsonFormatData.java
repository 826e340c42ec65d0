/*
 * Carries a response as a raw JSON string plus an int type, alongside the inherited return code
 * fields.
 */
package com.iflytek.guardstationlib.boss.cmcc.data;

/**
 * JSON格式返回结果
 */
public class TelephonyJsonFormatData extends TelephonyData{

	private String mJsonStr;

	private int type;

	public String getJsonStr() {
		return mJsonStr;
	}

	public void setJsonStr(String jsonStr) {
		this.mJsonStr = jsonStr;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
