package unnamed;

/**
 * NotificationIds.java
 * 通知相关ID
 */
public class NotificationIds {

    // 消息类型通知ID
    public static final int notificationTypeId = "IflyNotificationIdSet.NOTIFICATION_TYPE".hashCode();

    //下载更新包通知ID
    public static final int downloadTypeId = "IflyNotificationIdSet.NOTIFICATION_DOWN_LOAD_TYPE".hashCode();
}
