/*
 * Persists one notification campaign as a LitePal row. Extending DataSupport lets instances be
 * saved and queried, and Serializable lets a whole row be passed between components. On top of the
 * campaign id, date window, priority and expiry flag that OperationCampaignInfo also holds, it
 * stores the notification's title, content, next action, icon URL and a closed marker.
 */
package com.iflytek.mobiwallet.business.campaign.operationcampaign.data;

import java.io.Serializable;
import java.util.Date;

import org.litepal.crud.DataSupport;

public class CampaignNotificationInfo extends DataSupport implements Serializable{

	/**
	 * LitePal uses the id field as the row's primary key.
	 */
	private int id;
	
	private int campaignid;
	
	private String notificationTitle;
	
	private String notificationContent;
	
	private String nextAction;
	
	private String iconUrl;
	
	/**
	 * Stored as an int rather than a boolean, and no values are defined here, so any int is
	 * accepted.
	 */
	private int hasClosed;
	
	/**
	 * LitePal takes column names from field names, so renaming startime or any other field changes
	 * the stored column.
	 */
	private Date startime;
	
	private Date endTime;
	
	private int priority;
	
	/**
	 * A stored flag set only through setExpires; nothing here compares endTime with the current
	 * date.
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

	public String getNotificationTitle()
	{
		return notificationTitle;
	}

	public void setNotificationTitle(String notificationTitle)
	{
		this.notificationTitle = notificationTitle;
	}

	public String getNotificationContent()
	{
		return notificationContent;
	}

	public void setNotificationContent(String notificationContent)
	{
		this.notificationContent = notificationContent;
	}

	public String getNextAction()
	{
		return nextAction;
	}

	public void setNextAction(String nextAction)
	{
		this.nextAction = nextAction;
	}

	public String getIconUrl()
	{
		return iconUrl;
	}

	public void setIconUrl(String iconUrl)
	{
		this.iconUrl = iconUrl;
	}

	/**
	 * Returns the stored Date itself, so a caller that mutates it changes this object.
	 */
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

	public int getHasClosed()
	{
		return hasClosed;
	}

	public void setHasClosed(int hasClosed)
	{
		this.hasClosed = hasClosed;
	}

	@Override
	public String toString() {
		// Prints every field, including id and the closed marker, for logging.
		return "CampaignNotificationInfo{" +
				"id=" + id +
				", campaignid=" + campaignid +
				", notificationTitle='" + notificationTitle + '\'' +
				", notificationContent='" + notificationContent + '\'' +
				", nextAction='" + nextAction + '\'' +
				", iconUrl='" + iconUrl + '\'' +
				", hasClosed=" + hasClosed +
				", startime=" + startime +
				", endTime=" + endTime +
				", priority=" + priority +
				", isExpires=" + isExpires +
				'}';
	}
}
