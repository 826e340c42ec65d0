package com.iflytek.notification.service;

/**
 * Holds the event types reported back when a notification entry is clicked or deleted.
 */
public class NotificationBuilder {

    // 通知条目点击事件类型
    public static enum CallBackType {
        BODY,// 主体部分点击
        LEFT_BTN,// 左按钮点击
        RIGHT_BTN,// 右按钮点击
        DELETE_NOTIFY,// 通知被删除
        STATISTICS,// 查帐click
        SUGGESTION,// 建议click
        ADJUST,// 调额click
        RECHARGE,// 充值click
        ABOUT,// 帮助click
        QUERY,// 查余额
        OTHER;
    }

}
