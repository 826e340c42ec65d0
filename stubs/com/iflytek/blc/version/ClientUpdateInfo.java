/*
 * Stand-in for the BLC client SDK (not served by the registry): the version server's answer.
 */
package com.iflytek.blc.version;

public class ClientUpdateInfo {

    private final String downloadUrl;
    private final int updateType;
    private final String updateVersion;
    private final String updateInfo;
    private final String updateDetail;
    private final String showId;

    public ClientUpdateInfo(String downloadUrl, int updateType, String updateVersion, String updateInfo,
            String updateDetail, String showId) {
        this.downloadUrl = downloadUrl;
        this.updateType = updateType;
        this.updateVersion = updateVersion;
        this.updateInfo = updateInfo;
        this.updateDetail = updateDetail;
        this.showId = showId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getUpdateType() {
        return updateType;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public String getUpdateDetail() {
        return updateDetail;
    }

    public String getShowId() {
        return showId;
    }
}
