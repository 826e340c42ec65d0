/*
 * Holds the list of user-number relation entries returned by the relation query, on top of the
 * TelephonyData base and the ResponseData2 type. The list starts empty. setUserRelationShipList
 * replaces it wholesale, null included, and addUserRelationShipList recreates it when it is null
 * before appending.
 */
package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.ResponseData2;

/**
 * CMCC-Boss接口中获取用户和设备号的关系属性接口的响应信封的响应信头和响应信息组用户和号码关系信息返回
 * 
 */
public final class TelephonyUserRelationShipList extends TelephonyData implements Serializable, ResponseData2 {
    private static final long serialVersionUID = 4076574204876712943L;

    /**
     * 用户号码关系属性列表
     */
    List<TelephonyUserRelationShip> mUserRelationShipList = new ArrayList<TelephonyUserRelationShip>();
    
    /**
     * @return the UserRelationShipList
     */
    public List<TelephonyUserRelationShip> getUserRelationShipList() {
        // Returns the stored list itself, so changes made by the caller show up in this object.
        return mUserRelationShipList;
    }
    
    /**
     * @param telephonyUserRelationShip the UserRelationShipList to set
     */
    public void setUserRelationShipList(
        List<TelephonyUserRelationShip> telephonyUserRelationShip) {
        this.mUserRelationShipList = telephonyUserRelationShip;
    }

    /**
     * 添加一条用户号码关系属性，列表为空时先创建列表
     * @param telephonyUserRelationShip 要添加的用户号码关系属性
     */
    public void addUserRelationShipList(TelephonyUserRelationShip telephonyUserRelationShip) {
        // Covers a prior setUserRelationShipList(null); duplicate and null entries are appended as
        // given.
        if (mUserRelationShipList == null) {
            mUserRelationShipList = new ArrayList<TelephonyUserRelationShip>();
        }
        mUserRelationShipList.add(telephonyUserRelationShip);
    }

}
