/*
 * LitePal model of one campaign position: LitePal's id primary key, the position number posid, and
 * a campaign-type string. Each accessor maps to exactly one field.
 */
package com.iflytek.mobiwallet.business.campaign.operationcampaign.data;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * LitePal model of a campaign position (local id) and its campaign type.
 */
public class OperationCampaignPosInfo extends DataSupport implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * id is the local LitePal row key and is separate from posid, which is stored like any other
	 * column.
	 */
	private int id;

	private int posid;

	private String campaignType;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getPosid()
	{
		return posid;
	}

	public void setPosid(int posid)
	{
		this.posid = posid;
	}

	public String getCampaignType()
	{
		return campaignType;
	}

	public void setCampaignType(String campaignType)
	{
		this.campaignType = campaignType;
	}

	@Override
	public String toString()
	{
		return "OperationCampaignPosInfo [id=" + id + ", posid=" + posid + ", campaignType=" + campaignType + "]";
	}
}
