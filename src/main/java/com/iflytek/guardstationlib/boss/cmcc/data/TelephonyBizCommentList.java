/*
 * Result holding a list of TelephonyBizComment entries along with the inherited return code,
 * description and request id. The list starts empty and is filled through addBizCommentList or
 * replaced whole through setBizCommentList.
 */
package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.OperationResult;

/**
 * 云信评价列表
 */
public final class TelephonyBizCommentList extends TelephonyData implements Serializable, OperationResult {

    private static final long serialVersionUID = -8834229477429624414L;

    /*评价列表*/
    List<TelephonyBizComment> mBizCommentList = new ArrayList<TelephonyBizComment>();

    public List<TelephonyBizComment> getBizCommentList() {
        return mBizCommentList;
    }

    public void setBizCommentList(List<TelephonyBizComment> mBizCommentList) {
        this.mBizCommentList = mBizCommentList;
    }

    public void addBizCommentList(TelephonyBizComment mBizComment) {
        // A null list, left by setBizCommentList(null), is replaced with a new empty one before
        // the add, so the comment is never dropped.
        if (mBizCommentList == null) {
            mBizCommentList = new ArrayList<TelephonyBizComment>();
        }
        mBizCommentList.add(mBizComment);
    }

}
