package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;

import unnamed.OperationResult;

/**
 * 话费充值结果
 */
public final class TelephonyFeeRecharge extends TelephonyData
        implements Serializable, OperationResult {

    private static final long serialVersionUID = 4076574204876712943L;

    /* 充值URL */
    private String mRequrl;

    /* 充值请求POST数据 */
    private byte[] mPostMethodData;

    /**
     * @return the mRequrl
     */
    public String getRequrl() {
        // The URL is stored as given, with no format check.
        return mRequrl;
    }

    /**
     * @param mRequrl the mRequrl to set
     */
    public void setRequrl(String mRequrl) {
        this.mRequrl = mRequrl;
    }

    /**
     * @return the mPostMethodData
     */
    public byte[] getPostMethodData() {
        // Returns the stored byte array itself, so writing into it changes this object's post
        // data.
        return mPostMethodData;
    }

    /**
     * @param mPostMethodData the mPostMethodData to set
     */
    public void setPostMethodData(byte[] mPostMethodData) {
        // The caller's array is kept without copying.
        this.mPostMethodData = mPostMethodData;
    }
}
