/*
 * Serializable carrier of four values: a query state code, the time that state was obtained, a
 * fore/back type and an operation type. The constructor sets all four. The getters and setters
 * read and write the fields without checks, so any int or long is kept as given.
 */
package com.iflytek.mobiwallet.business.query.control.data;

import java.io.Serializable;

public class MainQueryStateInfo implements Serializable{
    private int mQueryState;
    private long mGetStateTime;
    private int mForeBackType;
    private int mOperationType;
    /**
     * Arguments are stored in the order given: state, time, fore/back type, operation type.
     */
    public MainQueryStateInfo(int mQueryState, long mGetStateTime, int mForeBackType, int mOperationType) {
        this.mQueryState = mQueryState;
        this.mGetStateTime = mGetStateTime;
        this.mForeBackType = mForeBackType;
        this.mOperationType = mOperationType;
    }

    /** **********************************************
     * Get、Set函数
     *************************************************/
    public int getmQueryState() {
        return mQueryState;
    }

    public void setmQueryState(int mQueryState) {
        this.mQueryState = mQueryState;
    }

    public long getmGetStateTime() {
        return mGetStateTime;
    }

    public void setmGetStateTime(long mGetStateTime) {
        this.mGetStateTime = mGetStateTime;
    }

    public int getmForeBackType() {
        return mForeBackType;
    }

    public void setmForeBackType(int mForeBackType) {
        this.mForeBackType = mForeBackType;
    }

    public int getmOperationType() {
        return mOperationType;
    }

    public void setmOperationType(int mOperationType) {
        this.mOperationType = mOperationType;
    }
}
