/*
 * Persists one position setting as a LitePal row. It links a campaign record and a position record
 * by their int ids and keeps an int canBeCloseNum alongside them.
 */
package com.iflytek.mobiwallet.business.campaign.operationcampaign.data;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class CampaignPosSettingInfo extends DataSupport implements Serializable {

	private int id;
	
	/**
	 * These are plain int ids, not object references. LitePal keeps them as ordinary columns, and
	 * nothing here checks that the referenced rows exist.
	 */
	private int operationCampaignInfoId;
	
	private int operationCampaignPosInfoId;
	
	/**
	 * An int with no range check; negative or zero values are stored unchanged.
	 */
	private int canBeCloseNum;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getCanBeCloseNum()
	{
		return canBeCloseNum;
	}

	public void setCanBeCloseNum(int canBeCloseNum)
	{
		this.canBeCloseNum = canBeCloseNum;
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

	@Override
	public String toString() {
		return "CampaignPosSettingInfo{" +
				"id=" + id +
				", operationCampaignInfoId=" + operationCampaignInfoId +
				", operationCampaignPosInfoId=" + operationCampaignPosInfoId +
				", canBeCloseNum=" + canBeCloseNum +
				'}';
	}
}
