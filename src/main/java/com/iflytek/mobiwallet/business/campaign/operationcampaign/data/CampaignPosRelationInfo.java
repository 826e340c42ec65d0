/*
 * LitePal model linking one campaign material to a campaign and to a position. It stores int
 * references to a campaign-info row and a position-info row, the content shown, its URL,
 * next-action and extra strings, and a splash time. Being a DataSupport subclass, it is saved and
 * queried through LitePal's CRUD methods. Each accessor reads or writes one field, and toString
 * lists all nine fields.
 */
package com.iflytek.mobiwallet.business.campaign.operationcampaign.data;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * LitePal model of one campaign material shown at one position: content, link, next action and splash time.
 */
public class CampaignPosRelationInfo extends DataSupport implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * LitePal treats a field named id as the table's primary key and assigns it when the row is
	 * saved.
	 */
	private int id;

	/**
	 * A plain int column; LitePal does not check it against any other table.
	 */
	private int campaignid;

	/**
	 * Stored as a plain int rather than a LitePal association, so the related row has to be found
	 * with a separate query.
	 */
	private int operationCampaignInfoId;

	/**
	 * Also a plain int column; nothing here checks that the referenced position row exists.
	 */
	private int operationCampaignPosInfoId;

	private String content;

	private String url;

	private String nextAction;

	/**
	 * A free-form string, stored and returned unchanged; no format is parsed here.
	 */
	private String extra;

	/**
	 * Stored and returned as given; this class applies no unit or range check.
	 */
	private long splashTime;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getCampaignid()
	{
		return campaignid;
	}

	public void setCampaignid(int campaignid)
	{
		this.campaignid = campaignid;
	}

	public int getOperationCampaignInfoId()
	{
		return operationCampaignInfoId;
	}

	public void setOperationCampaignInfoId(int operationCampaignInfoId)
	{
		this.operationCampaignInfoId = operationCampaignInfoId;
	}

	public int getOperationCampaignPosInfoId()
	{
		return operationCampaignPosInfoId;
	}

	public void setOperationCampaignPosInfoId(int operationCampaignPosInfoId)
	{
		this.operationCampaignPosInfoId = operationCampaignPosInfoId;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getNextAction()
	{
		return nextAction;
	}

	public void setNextAction(String nextAction)
	{
		this.nextAction = nextAction;
	}

	public String getExtra()
	{
		return extra;
	}

	public void setExtra(String extra)
	{
		this.extra = extra;
	}

	public long getSplashTime()
	{
		return splashTime;
	}

	public void setSplashTime(long splashTime)
	{
		this.splashTime = splashTime;
	}

	@Override
	public String toString()
	{
		return "CampaignPosRelationInfo [id=" + id + ", campaignid=" + campaignid + ", operationCampaignInfoId=" + operationCampaignInfoId + ", operationCampaignPosInfoId=" + operationCampaignPosInfoId + ", content=" + content + ", url=" + url + ", nextAction=" + nextAction + ", extra=" + extra + ", splashTime=" + splashTime + "]";
	}
}
