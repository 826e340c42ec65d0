/*
 * Single callback handed to JniBlc.triggerUpload, reporting code, detail and versionCode strings.
 */
package com.iflytek.blc30.observer;

public interface LogUploadObserver {
	public void onUploadCallback(String code, String detail, String versionCode);
}
