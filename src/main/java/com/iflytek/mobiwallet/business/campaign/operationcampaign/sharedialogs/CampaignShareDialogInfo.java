/*
 * Holds what a campaign's share dialog needs: a show title, two share texts (wxShowContent and
 * defaultShowContent), a share image path URI, a dialog title, and the ids linking it to a
 * campaign and a dialog type. Extending LitePal's DataSupport lets instances be saved to and
 * queried from the local SQLite database. Implementing Serializable lets them travel in Intent
 * extras or Bundles. The class has no logic beyond field access and a debug string.
 */
package com.iflytek.mobiwallet.business.campaign.operationcampaign.sharedialogs;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 对应活动分享对话框分享所需要的数据实体类
 * */
public class CampaignShareDialogInfo extends DataSupport implements Serializable {
    /**
     * LitePal treats a field named id as the table's auto-increment primary key and fills it in
     * after a save, so callers normally read it rather than set it.
     */
    private int id;
    //对应的活动内部ID
    private int campaignid;
    //分享对话框title
    private String showTitle;
    //微信分享内容
    private String wxShowContent;
    //默认的分享内容
    private String defaultShowContent;
    //活动分享图标图片的PathUri
    private String shareImagePathUri;
    //对话框title
    private String dialogTitle;
    //对应的对话框类型ID
    private int dialogLocalid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCampaignid() {
        return campaignid;
    }

    public void setCampaignid(int campaignid) {
        this.campaignid = campaignid;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public String getWxShowContent() {
        return wxShowContent;
    }

    public void setWxShowContent(String wxShowContent) {
        this.wxShowContent = wxShowContent;
    }

    public String getDefaultShowContent() {
        return defaultShowContent;
    }

    public void setDefaultShowContent(String defaultShowContent) {
        this.defaultShowContent = defaultShowContent;
    }

    public String getShareImagePathUri() {
        return shareImagePathUri;
    }

    public void setShareImagePathUri(String shareImagePathUri) {
        this.shareImagePathUri = shareImagePathUri;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public int getDialogLocalid() {
        return dialogLocalid;
    }

    public void setDialogLocalid(int dialogLocalid) {
        this.dialogLocalid = dialogLocalid;
    }

    @Override
    public String toString() {
        // Builds a one-line summary for logs. String fields are wrapped in single quotes, and a
        // null field prints as the text null, for example showTitle='null'. The int dialogLocalid
        // is quoted too, so 3 prints as dialogLocalid='3'.
        return "CampaignShareDialogInfo{" +
                "id=" + id +
                ", campaignid=" + campaignid +
                ", showTitle='" + showTitle + '\'' +
                ", wxShowContent='" + wxShowContent + '\'' +
                ", defaultShowContent='" + defaultShowContent + '\'' +
                ", shareImagePathUri='" + shareImagePathUri + '\'' +
                ", dialogTitle='" + dialogTitle + '\'' +
                ", dialogLocalid='" + dialogLocalid + '\'' +
                '}';
    }


}
