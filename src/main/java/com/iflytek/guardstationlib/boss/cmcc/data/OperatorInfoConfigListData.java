/*
 * Adds a JSON business node to the TelephonyData fields, storing and returning the exact
 * JSONObject reference passed to setBiz.
 */
package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 
 * 返回结果
 */
public class OperatorInfoConfigListData extends TelephonyData implements
		Serializable {
	private JSONObject bizNode;

	public JSONObject getJsonBizNode() {
		return bizNode;
	}

	public void setBiz(JSONObject bizNode) {
		this.bizNode = bizNode;
	}

}
