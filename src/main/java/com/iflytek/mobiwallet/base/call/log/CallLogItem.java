/*
 * Holds one call-log entry as a serializable bean. Number, date, duration and name are strings,
 * while type, read flag and id are ints. The class does no parsing, so callers must keep date and
 * duration in whatever text form they chose.
 */
package com.iflytek.mobiwallet.base.call.log;

import java.io.Serializable;

/**
 * 通话记录中每一条记录
 */
public class CallLogItem implements Serializable {

	/**
	 * Fixed so that serialized entries stay readable after compatible edits to the class.
	 */
	private static final long serialVersionUID = 4653247179191163884L;

	private String mCallLogNumber; // 电话号码

    private String mCallLogDate;

    /**
     * A plain int with no range check, so any value the caller passes is kept as is.
     */
    private int mCallLogType;

    private String mCallLogDuration; // 通话时间

    private String mCallLogName; // 姓名

    /**
     * Only setID writes this field, so it stays 0 until setID is called.
     */
    private int mID;

    private int mCallLogIsRead; // 是否已读

    public void setCallLogIsRead(int mCallLogIsRead)
    {
        this.mCallLogIsRead = mCallLogIsRead;
    }

    public int getCallLogIsRead()
    {
        return mCallLogIsRead;
    }

    /**
     * 生成get/set方法
     */
    public String getCallLogNumber()
    {
        return mCallLogNumber;
    }

    public String getCallLogDate()
    {
        return mCallLogDate;
    }

    public int getCallLogType()
    {
        return mCallLogType;
    }

    public String getCallLogName()
    {
        return mCallLogName;
    }

    public void setCallLogNumber(String mCallLogNumber)
    {
        this.mCallLogNumber = mCallLogNumber;
    }

    public void setCallLogDate(String mCallLogDate)
    {
        this.mCallLogDate = mCallLogDate;
    }

    public void setCallLogType(int mCallLogType)
    {
        this.mCallLogType = mCallLogType;
    }

    public void setCallLogName(String mCallLogName)
    {
        this.mCallLogName = mCallLogName;
    }

    public String getCallLogDuration()
    {
        return mCallLogDuration;
    }

    public void setCallLogDuration(String mCallLogDuration)
    {
        this.mCallLogDuration = mCallLogDuration;
    }

    public void setID(int pID)
    {
        mID = pID;
    }

    public int getID()
    {
        return mID;
    }

    @Override
    public String toString()
    {
        // Leaves out mID and the read flag, so two entries that differ only in those fields print
        // the same.
        return "CallLogItem [mCallLogNumber=" + mCallLogNumber + ", mCallLogDate=" + mCallLogDate + ", mCallLogType="
                + mCallLogType + ", mCallLogDuration=" + mCallLogDuration + ", mCallLogName=" + mCallLogName + "]";
    }

}
