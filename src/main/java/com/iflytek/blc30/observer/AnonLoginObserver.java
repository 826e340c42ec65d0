/*
 * Callback pair handed to JniBlc.anonLoginStart: failure gets code, detail and versionCode, and
 * success adds an AnonLoginResParam.
 */
package com.iflytek.blc30.observer;

import com.iflytek.blc30.param.AnonLoginResParam;

public interface AnonLoginObserver {
	public void onAnonLoginFailure(String code, String detail, String versionCode);
	public void onAnonLoginSuccess(String code, String detail, String versionCode, AnonLoginResParam result);
}
