/*
 * Declares the native entry points of a logging and request library reached through JNI. Every
 * method here is native, so its body lives in native code, and calling one before that library is
 * loaded throws UnsatisfiedLinkError. The methods ending in Start take an observer plus key arrays
 * and return an int, and cancel takes an int request id.
 */
package com.iflytek.blc30.jni;

import com.iflytek.blc30.core.PlatformInfoProvider;
import com.iflytek.blc30.observer.AnonLoginObserver;
import com.iflytek.blc30.observer.FeedbackObserver;
import com.iflytek.blc30.observer.GetConfigObserver;
import com.iflytek.blc30.observer.LogUploadObserver;
import com.iflytek.blc30.observer.NoticeObserver;
import com.iflytek.blc30.observer.VersionObserver;
import com.iflytek.blc30.param.Attachment;

public class JniBlc {
	public native void addAttachLog(String type, int compress, byte[] content);
	public native void addLog(String file, String func, int line, String[] keys, String[] values);
	public native void addUserGrayCtrl(String ctrlCode, int ctrlValue);
	public native int anonLoginStart(AnonLoginObserver observer, String[] keys, String[] values);
	public native void cancel(int requestId);
	public native void destroy();
	public native int feedbackStart(FeedbackObserver observer, String[] keys, String[] values, Attachment[] attachs, boolean log);
	public native void forceUpload();
	public native int getConfigStart(GetConfigObserver observer, String[] keys, String[] types);
	public native String getValue(String key);
	/**
	 * The JniSettings argument carries only strings, ints, a boolean and arrays, because
	 * JniSettings flattens every map into key and value arrays before it gets here.
	 */
	public native void init(JniSettings settings);
	public native int noticeStart(NoticeObserver observer, String[] keys, String[] values);
	public native void saveLog();
	public native void setPlatformInfoProvider(PlatformInfoProvider provider);
	public native void setValue(String key, String value);
	public native void triggerUpload(LogUploadObserver observer);
	public native int versionStart(VersionObserver observer, String[] keys, String[] values);
}
