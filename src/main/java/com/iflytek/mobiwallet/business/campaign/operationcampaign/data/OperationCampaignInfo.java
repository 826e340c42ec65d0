/*
 * Persists a campaign's schedule as a LitePal row: campaign id, start and end dates, priority and
 * an expiry flag. CampaignNotificationInfo repeats these same fields without sharing a base class,
 * so changes must be made in both.
 */
package com.iflytek.mobiwallet.business.campaign.operationcampaign.data;

import java.io.Serializable;
import java.util.Date;

import org.litepal.crud.DataSupport;

public class OperationCampaignInfo extends DataSupport implements Serializable{

	/**
	 * LitePal uses this field as the row's primary key.
	 */
	private int id;
	
	private int campaignid;
	
	/**
	 * Kept as mutable Date objects; the getters return the stored instances, not copies.
	 */
	private Date startime;
	
	private Date endTime;
	
	private int priority;
	
	/**
	 * The setter is named setExpires, and the flag is never computed from endTime here.
	 */
	private boolean isExpires;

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

	public Date getStartime()
	{
		return startime;
	}

	public void setStartime(Date startime)
	{
		this.startime = startime;
	}

	public Date getEndTime()
	{
		return endTime;
	}

	public void setEndTime(Date endTime)
	{
		this.endTime = endTime;
	}

	public int getPriority()
	{
		return priority;
	}

	public void setPriority(int priority)
	{
		this.priority = priority;
	}

	public boolean isExpires()
	{
		return isExpires;
	}

	public void setExpires(boolean isExpires)
	{
		this.isExpires = isExpires;
	}

	@Override
	public String toString() {
		return "OperationCampaignInfo{" +
				"id=" + id +
				", campaignid=" + campaignid +
				", startime=" + startime +
				", endTime=" + endTime +
				", priority=" + priority +
				", isExpires=" + isExpires +
				'}';
	}
}
