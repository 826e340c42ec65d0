package com.iflytek.guardstationlib.notification.aidl;

/**
 * 通知项的跳转数据：NotificationItem的intentDataList保存其列表，从Parcel读取时用本类的ClassLoader。
 */
public class NotificationIntentData {
}
