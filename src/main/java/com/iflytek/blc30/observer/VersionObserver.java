/*
 * Callback pair handed to JniBlc.versionStart; success adds a VersionResParam to the code, detail
 * and versionCode strings.
 */
package com.iflytek.blc30.observer;

import com.iflytek.blc30.param.VersionResParam;

public interface VersionObserver {
	public void onVersionFailure(String code, String detail, String versionCode);
	public void onVersionSuccess(String code, String detail, String versionCode, com.iflytek.blc30.param.VersionResParam result);
}
