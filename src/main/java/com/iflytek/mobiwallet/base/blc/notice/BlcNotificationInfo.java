/*
 * Holds one operator-pushed notice as a LitePal DataSupport record, so instances can be saved to
 * and loaded from the local database, and as Serializable so they can be serialized. The class
 * only stores values: validity dates, status bar title and content, a show count, and action,
 * link, show and type identifiers, with plain getters and setters and a toString for logging.
 */
package com.iflytek.mobiwallet.base.blc.notice;

import java.io.Serializable;
import java.util.Date;

import org.litepal.crud.DataSupport;

/*
* 支持运营推送的消息实体类，需实现Serializable类
* id:本地数据库的id
*
* */
public class BlcNotificationInfo extends DataSupport implements Serializable {
	/**
	 * Local database id, as the class comment states; msgId is a separate message id.
	 */
	private int id;
	private int msgId;
	/**
	 * Date fields stay null until set; toString prints them with Date.toString.
	 */
	private Date startTime;
	private Date endTime;
	private String noticeBarTitle;
	/**
	 * Stays 0 until set, since int fields default to zero.
	 */
	private int showTimes;
	private String noticeBarContent;
	private String extra;
	private String actionId;
	private String openUrl;
	private String showId;
	private String typeId;


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getNoticeBarTitle() {
		return noticeBarTitle;
	}

	public void setNoticeBarTitle(String noticeBarTitle) {
		this.noticeBarTitle = noticeBarTitle;
	}

	public int getShowTimes() {
		return showTimes;
	}

	public void setShowTimes(int showTimes) {
		this.showTimes = showTimes;
	}

	public String getNoticeBarContent() {
		return noticeBarContent;
	}

	public void setNoticeBarContent(String noticeBarContent) {
		this.noticeBarContent = noticeBarContent;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getActionId() {
		return actionId;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public String getOpenUrl() {
		return openUrl;
	}

	public void setOpenUrl(String openUrl) {
		this.openUrl = openUrl;
	}

	public String getShowId() {
		return showId;
	}

	public void setShowId(String showId) {
		this.showId = showId;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	@Override
	public String toString() {
		// Two labels differ from their field names: showTimes prints as showTime and
		// noticeBarContent as noticeBarTitleContent, so searches in logs must use those labels.
		return "BlcNotificationInfo{" +
				"id=" + id +
				", msgId=" + msgId +
				", startTime=" + startTime +
				", endTime=" + endTime +
				", noticeBarTitle='" + noticeBarTitle + '\'' +
				", showTime=" + showTimes +
				", noticeBarTitleContent='" + noticeBarContent + '\'' +
				", extra='" + extra + '\'' +
				", actionId='" + actionId + '\'' +
				", openUrl='" + openUrl + '\'' +
				", showId='" + showId + '\'' +
				", typeId='" + typeId + '\'' +
				'}';
	}
}
