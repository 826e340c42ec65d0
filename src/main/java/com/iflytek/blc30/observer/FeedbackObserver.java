/*
 * Callback pair handed to JniBlc.feedbackStart: both report code, detail and versionCode, and
 * success also carries a FeedbackResParam.
 */
package com.iflytek.blc30.observer;

import com.iflytek.blc30.param.FeedbackResParam;

public interface FeedbackObserver {
	public void onFeedbackFailure(String code, String detail, String versionCode);
	public void onFeedbackSuccess(String code, String detail, String versionCode, com.iflytek.blc30.param.FeedbackResParam result);
}
