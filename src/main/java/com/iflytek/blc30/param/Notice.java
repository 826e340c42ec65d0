/*
 * One notice in the list delivered through NoticeObserver.onNoticeSuccess: title, content,
 * message, type and action ids, an overall start and end time, a list of ValidTime windows and an
 * extras map. Every time is a plain string, and nothing here parses, orders or checks it. The
 * class is a mutable holder with a getter and setter per field and no other logic.
 */
package com.iflytek.blc30.param;

import java.util.List;
import java.util.Map;

public class Notice {
	public Notice() {
	}
	
	/**
	 * Arguments are stored as given. The validTimes list and extras map are kept by reference, so
	 * later changes the caller makes to them show through this notice.
	 */
	public Notice(final String title, final String content, final String msgID, final String typeID, final String actionID, final String startTime, final String endTime, final List<ValidTime> validTimes, final Map<String, String> extras) {
		this.title = title;
		this.content = content;
		this.msgID = msgID;
		this.typeID = typeID;
		this.actionID = actionID;
		this.startTime = startTime;
		this.endTime = endTime;
		this.validTimes = validTimes;
		this.extras = extras;
	}
	
	public String getActionID() {
		return actionID;
	}

	public String getContent() {
		return content;
	}
	
	public String getEndTime() {
		return endTime;
	}
	
	public Map<String, String> getExtras() {
		return extras;
	}
	
	public String getMsgID() {
		return msgID;
	}

	public String getStartTime() {
		return startTime;
	}
	
	public String getTitle() {
		return title;
	}

	public String getTypeID() {
		return typeID;
	}
	
	public List<ValidTime> getValidTimes() {
		return validTimes;
	}
	
	public void setActionID(final String actionID) {
		this.actionID = actionID;
	}
	
	public void setContent(final String content) {
		this.content = content;
	}
	
	public void setEndTime(final String endTime) {
		this.endTime = endTime;
	}
	
	public void setExtras(final Map<String, String> extras) {
		this.extras = extras;
	}
	
	public void setMsgID(final String msgID) {
		this.msgID = msgID;
	}
	
	public void setStartTime(final String startTime) {
		this.startTime = startTime;
	}
	
	public void setTitle(final String title) {
		this.title = title;
	}
	
	public void setTypeID(final String typeID) {
		this.typeID = typeID;
	}
	
	public void setValidTimes(final List<ValidTime> validTimes) {
		this.validTimes = validTimes;
	}
	
	private String actionID; //消息指示
	private String content; //消息内容
	private String endTime; //有效期结束时间
	private Map<String, String> extras; //附加参数
	private String msgID; //消息ID
	private String startTime; //有效期开始时间
	private String title; //消息标题
	private String typeID; //消息分类
	/**
	 * Each ValidTime holds its own start and end strings, separate from the notice-wide startTime
	 * and endTime fields.
	 */
	private List<ValidTime> validTimes;
}
