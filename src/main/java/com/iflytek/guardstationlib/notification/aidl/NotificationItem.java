/*
 * Parcelable notification record that carries type, subtype, priority, timeout, title, content and
 * a list of NotificationIntentData across a Parcel, and is rebuilt on the other side through
 * CREATOR and the private Parcel constructor.
 */
package com.iflytek.guardstationlib.notification.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class NotificationItem implements Parcelable {

    private int type;
    private int subType;
    private int priority;
    private int timeout;

    private String title;
    private String content;

    /** 通知的状态与进度，不随Parcel传递。 */
    private int state;
    private int process;

    private List<NotificationIntentData> intentDataList = new ArrayList<NotificationIntentData>();

    /**
     * Reads values in exactly the order writeToParcel writes them; reordering one side shifts
     * every later value. state and process keep their default zero after unparcelling.
     */
    private NotificationItem(Parcel pIn) {
        type = pIn.readInt();
        subType = pIn.readInt();
        priority = pIn.readInt();
        timeout = pIn.readInt();
        title = pIn.readString();
        content = pIn.readString();
        // Replaces the initial empty list; the class loader lets the list's elements be rebuilt.
        intentDataList = pIn.readArrayList(NotificationIntentData.class.getClassLoader());
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getPriority() {
        return priority;
    }

    public int getState() {
        return state;
    }

    public int getProcess() {
        return process;
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors are written to the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(subType);
        dest.writeInt(priority);
        dest.writeInt(timeout);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeList(intentDataList);
    }

    /**
     * The raw Creator returns Object, so createFromParcel and newArray delegate to typed helpers
     * that build the item and its array.
     */
    public static final Parcelable.Creator<NotificationItem> CREATOR = new Parcelable.Creator() {

        public NotificationItem createItem(Parcel in) {
            return new NotificationItem(in);
        }

        public NotificationItem[] createArray(int size) {
            return new NotificationItem[size];
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return createItem(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return createArray(i);
        }
    };

}
