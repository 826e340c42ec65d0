/*
 * Holds the result of one update check as a serializable bean. It carries a summary text, a
 * download URL, the target version, detail text, a show id, and an UpdateType of NoNeed, Recommend
 * or Force. Nothing validates or derives these values; each getter returns exactly what its setter
 * stored.
 */
package com.iflytek.mobiwallet.base.blc.operation.entities;

import java.io.Serializable;

import unnamed.OperationResult;

public class UpdateInfo implements Serializable, OperationResult
{
    /**
     * Pinned so that instances serialized earlier still deserialize after compatible changes to
     * the fields.
     */
    private static final long serialVersionUID = 2095738315763955799L;

    // 更新信息
    private String mUpdateInfo;

    // 下载地址
    private String mDownloadUrl;

    // 更新的版本号
    private String mUpdateVersion;

    // 更新的详细信息
    private String mUpdateDetail;
    
    //update showID
    private String mUpdateShowId;

    // 更新类型

    private UpdateType mUpdateType;

    /**
     * Returns null until setUpdateType is called, because no default such as NoNeed is applied.
     */
    public UpdateType getUpdateType()
    {
        return mUpdateType;
    }

    public void setUpdateType(UpdateType mUpdateType)
    {
        this.mUpdateType = mUpdateType;
    }
    
    public String getUpdateInfo()
    {
        return mUpdateInfo;
    }

    public void setUpdateInfo(String mUpdateInfo)
    {
        this.mUpdateInfo = mUpdateInfo;
    }

    public String getDownloadUrl()
    {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String mDownloadUrl)
    {
        this.mDownloadUrl = mDownloadUrl;
    }

    public String getUpdateVersion()
    {
        return mUpdateVersion;
    }

    public void setUpdateVersion(String mUpdateVersion)
    {
        this.mUpdateVersion = mUpdateVersion;
    }

    public String getUpdateDetail()
    {
        return mUpdateDetail;
    }

    public void setUpdateDetail(String mUpdateDetail)
    {
        this.mUpdateDetail = mUpdateDetail;
    }

    public String getUpdateShowId()
    {
        return mUpdateShowId;
    }

    public void setUpdateShowId(String mUpdateShowId)
    {
        this.mUpdateShowId = mUpdateShowId;
    }
}
