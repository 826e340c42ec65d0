/*
 * Serializable holder for one push notice. NoticeManager.convertNotice fills it,
 * BlcNoticeDataManager stores it, and NotificationHelper.showNotice reads it to build and show a
 * notification.
 */
package com.iflytek.flow.modules.notice.entity;

import java.io.Serializable;

/**
 * 通知推送实体类
 */
public class BlcNotificationInfo implements Serializable {

    /**
     * Parsed from the notice's string id. showNotice passes it as the notification id and as the
     * PendingIntent request code, so notices with equal ids share one request code.
     */
    private int msgId;
    /**
     * Start and end of the display window as text in yyyy-MM-dd HH:mm:ss. isInDisplayPeriod parses
     * both and treats text it cannot parse as outside the window, so such a notice is not shown.
     */
    private String startTime;
    private String endTime;
    private String noticeTitle;
    private String content;
    private String actionId;
    /**
     * Click target. showNotice refuses a notice whose URL is empty; otherwise it appends appkey,
     * pkgName and aid before building the click intent.
     */
    private String openUrl;
    private String showId;
    private String typeId;
    private String picUrl;

    /**
     * Set to 1 by convertNotice and printed by toString.
     */
    private int showTimes;

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public int getShowTimes() {
        return showTimes;
    }

    public void setShowTimes(int showTimes) {
        this.showTimes = showTimes;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Prints all eleven fields, the URLs included.
     */
    @Override
    public String toString() {
        return "BlcNotificationInfo{" +
                "msgId=" + msgId +
                ", noticeTitle='" + noticeTitle + '\'' +
                ", content='" + content + '\'' +
                ", typeId='" + typeId + '\'' +
                ", actionId='" + actionId + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", showTimes=" + showTimes +
                ", openUrl='" + openUrl + '\'' +
                ", showId='" + showId + '\'' +
                ", picUrl='" + picUrl + '\'' +
                '}';
    }
}
