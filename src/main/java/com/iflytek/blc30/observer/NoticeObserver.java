/*
 * Callback pair handed to JniBlc.noticeStart; success delivers the result as a list of Notice
 * objects.
 */
package com.iflytek.blc30.observer;

import com.iflytek.blc30.param.Notice;

import java.util.List;

public interface NoticeObserver {
	public void onNoticeFailure(String code, String detail, String versionCode);
	public void onNoticeSuccess(String code, String detail, String versionCode, List<Notice> result);
}
