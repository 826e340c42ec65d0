/*
 * Callback pair handed to JniBlc.getConfigStart; success adds a GetConfigResParam to the code,
 * detail and versionCode strings.
 */
package com.iflytek.blc30.observer;

import com.iflytek.blc30.param.GetConfigResParam;

public interface GetConfigObserver {
	public void onGetConfigFailure(String code, String detail, String versionCode);
	public void onGetConfigSuccess(String code, String detail, String versionCode, GetConfigResParam result);
}
