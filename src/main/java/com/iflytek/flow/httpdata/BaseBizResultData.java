/*
 * Holds a result code and description, set only through setters and exposed only through toString,
 * which labels them mRetCode and mDesc.
 */
package com.iflytek.flow.httpdata;

public class BaseBizResultData {
	/* 返回码 */
	private String retCode;
	/* 描述 */
	private String desc;

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	@Override
	public String toString() {
		return "BaseBizResultData{" +
				"mRetCode='" + retCode + '\'' +
				", mDesc='" + desc + '\'' +
				'}';
	}
}
