/*
 * Turns a campaign JSON payload into database rows and tells registered listeners once parsing
 * ends. parse walks biz.actinfo, and each entry becomes an OperationCampaignInfo that must have
 * both start and end dates. Before that campaign is stored, any change to its dates, expiry flag
 * or priority resets the pos settings of its stored relations. Each entry's materials are then
 * split by type: splash, campaign and share-dialog materials yield pos, relation and setting rows
 * per local id, while notification materials yield one notification row bound to the campaign.
 * Listeners hear onParsed from a finally block, so they fire after failures as well as successes.
 */
package unnamed;

import android.text.TextUtils;

import com.iflytek.mobiwallet.business.campaign.operationcampaign.constant.OperationCampaignType;
import com.iflytek.mobiwallet.business.campaign.operationcampaign.data.CampaignNotificationInfo;
import com.iflytek.mobiwallet.business.campaign.operationcampaign.data.CampaignPosRelationInfo;
import com.iflytek.mobiwallet.business.campaign.operationcampaign.data.CampaignPosSettingInfo;
import com.iflytek.mobiwallet.business.campaign.operationcampaign.data.OperationCampaignInfo;
import com.iflytek.mobiwallet.business.campaign.operationcampaign.data.OperationCampaignPosInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 对json文本进行解析，其中包含的对象包括:OperationCampaignInfo,CampaignNotificationInfo,
 * CampaignPosRelationInfo,OperationCampaignPosInfo等，然后在数据库中构建相应数据表中。
 */
public class CampaignJsonStrParser
{
	/**
	 * Callbacks run by notifyListeners in registration order after every parse call with a
	 * non-empty string; the list is created here and never reassigned.
	 */
	private List<CampaignParseListener> listeners = new ArrayList<CampaignParseListener>();
	
	/**
	 * Appends without checking for duplicates, so a listener added twice is told twice per parse.
	 */
	public void addListener(CampaignParseListener ilistener)
	{
		if(listeners != null)
		{
			listeners.add(ilistener);
		}
	}
	
	public CampaignJsonStrParser()
	{
		
	}
	
	
	/**
	 * 对jsonStr 进行解析
	 */
	public void parse(String jsonStr)
	{
		// A null or empty string skips everything, including listener notification.
		if(!TextUtils.isEmpty(jsonStr))
		{
			try
			{
				// Malformed JSON throws JSONException here and jumps to the catch; a missing biz
				// object or actinfo array is not an error and simply stores nothing.
				JSONObject jsonObject = new JSONObject(jsonStr);
				JSONObject bizJsonObject = jsonObject.optJSONObject("biz");
				if(bizJsonObject != null)
				{
					JSONArray actinfoJsonArray = bizJsonObject.optJSONArray("actinfo");
					if(actinfoJsonArray != null)
					{
						for(int i = 0; i < actinfoJsonArray.length(); ++i)
						{
							// getJSONObject throws JSONException when an element is not an object,
							// which ends the whole parse rather than just this entry; entries
							// already stored stay stored.
							JSONObject actinfoJsonObject = actinfoJsonArray.getJSONObject(i);
							if(actinfoJsonObject != null)
							{
								// 解析 CampaignInfo
								OperationCampaignInfo operationCampaignInfo = parseCampaignInfo(actinfoJsonObject);
								// 判断operationCampaignInfo是否有效
								if(isCampaignValid(operationCampaignInfo))
								{
									// 判断posSettingInfo是否需要重置
									resetPosSettingsOnCampaignChange(operationCampaignInfo);								
									// 进行数据库操作
									OperationCampaignInfoHelper.insertOrUpdate(operationCampaignInfo);
									// Materials are read only for a valid campaign, and the
									// campaign row is already written at this point, so a failure
									// below leaves it stored without its materials.
									JSONArray materialsJsonArray = actinfoJsonObject.optJSONArray("materials");
									if(materialsJsonArray != null)
									{
										for(int j = 0; j < materialsJsonArray.length(); ++j)
										{
											JSONObject materialsJsonObject = materialsJsonArray.getJSONObject(j);
											if(materialsJsonObject != null)
											{
												// type is a string in the JSON and is parsed on each
												// comparison; a missing or non-numeric value makes
												// Integer.parseInt throw NumberFormatException,
												// which the JSONException catch does not take, so it
												// leaves parse after the finally block has notified
												// listeners. A numeric type matching no branch is
												// skipped silently.
												String type = materialsJsonObject.optString("type");
												if(OperationCampaignType.SPLASH.mId == Integer.parseInt(type) ||
														OperationCampaignType.CAMPAIGN.mId == Integer.parseInt(type) ||
														OperationCampaignType.SHARE_DIALOGS.mId == Integer.parseInt(type)) 
												{
													// 得到 PosInfos
													List<OperationCampaignPosInfo> operationCampaignPosInfoList = parsePosInfos(materialsJsonObject);
													// 得到PosRelationInfos->To->CampaignInfos
													CampaignPosRelationInfo baseCampaignPosRelationInfo = parsePosRelationInfo(materialsJsonObject);
													// Both lists are built from the same pos list, so
													// they hold one entry per local id in the same
													// order, and both are empty when the pos list is.
													List<CampaignPosRelationInfo> campaignPosRelationInfoList = buildPosRelationInfos(baseCampaignPosRelationInfo, operationCampaignInfo, operationCampaignPosInfoList);
													List<CampaignPosSettingInfo> campaignPosSettingInfoList = buildPosSettingInfos(baseCampaignPosRelationInfo, operationCampaignInfo, operationCampaignPosInfoList);
													// 判断PosRelation是否需要重置
													if(OperationCampaignType.SHARE_DIALOGS.mId != Integer.parseInt(type)) 
													{
														// Runs before the relation rows are written so the
														// comparison sees the previously stored content,
														// action and splash time; share-dialog materials
														// skip this check.
														resetPosSettingsOnRelationChange(campaignPosRelationInfoList);
													}
													// 进行数据库操作
													CampaignPosRelationInfoHelper.insertOrUpdateAll(campaignPosRelationInfoList);
													OperationCampaignPosInfoHelper.insertOrUpdateAll(operationCampaignPosInfoList);		
													CampaignPosSettingInfoHelper.insertOrUpdateAll(campaignPosSettingInfoList);
												}
												else if(OperationCampaignType.NOTIFICATION.mId == Integer.parseInt(type))
												{
													// Notification materials bypass the pos tables: the
													// material is read into a bare notification, then
													// copied into a new one that carries the campaign's
													// id, dates, priority and expiry.
													CampaignNotificationInfo baseCampaignNotificationInfo = buildNotificationInfo(materialsJsonObject);
													CampaignNotificationInfo campaignNotificationInfo = attachCampaignToNotification(baseCampaignNotificationInfo,operationCampaignInfo);
													CampaignNotificationHelper.insertOrUpdate(campaignNotificationInfo);
												}
											}
										}
									}
								}
							}
						}
						
					}
				}
			}
			catch(JSONException e)
			{
				// bizJsonStr 不能解析
				GuardLogger.logWarn("CampaignJsonStrParser", e.getMessage(),e.getCause());
			}
			finally
			{
				// Placed in finally so listeners are told whether the batch succeeded, stopped on
				// bad JSON or threw a runtime exception.
				notifyListeners();
			}
		}
	}
	
	
	/**
	 * Reads only content, action, url and extra; the title comes from the extra string via
	 * CampaignNotificationJsonParser, and missing keys give empty strings because optString
	 * defaults to "".
	 */
	private CampaignNotificationInfo buildNotificationInfo(JSONObject notificationObject)
	{
		CampaignNotificationInfo campaignNotificationInfo  = new CampaignNotificationInfo();
		String notificationContent = notificationObject.optString("content");
		String nextAction = notificationObject.optString("action");
		String iconUrl = notificationObject.optString("url");
		String extra = notificationObject.optString("extra");
		campaignNotificationInfo.setNotificationTitle(CampaignNotificationJsonParser.parseTitle(extra));
		campaignNotificationInfo.setNotificationContent(notificationContent);
		campaignNotificationInfo.setNextAction(nextAction);
		campaignNotificationInfo.setIconUrl(iconUrl);
		return campaignNotificationInfo;
	}
	
	/**
	 * Builds a fresh object instead of changing the input: it copies the four display fields and
	 * stamps the campaign fields from operationCampaignInfo, which must not be null. hasClosed is
	 * always set to 1.
	 */
	private CampaignNotificationInfo attachCampaignToNotification(CampaignNotificationInfo campaignNotificationInfo,OperationCampaignInfo operationCampaignInfo)
	{
		CampaignNotificationInfo info = new CampaignNotificationInfo();
		String notificationContent = campaignNotificationInfo.getNotificationContent();
		String nextAction = campaignNotificationInfo.getNextAction();
		String iconUrl = campaignNotificationInfo.getIconUrl();
		String title = campaignNotificationInfo.getNotificationTitle();
		info.setNotificationTitle(title);
		info.setNotificationContent(notificationContent);
		info.setNextAction(nextAction);
		info.setIconUrl(iconUrl);
		info.setCampaignid(operationCampaignInfo.getCampaignid());
		info.setStartime(operationCampaignInfo.getStartime());
		info.setEndTime(operationCampaignInfo.getEndTime());
		info.setPriority(operationCampaignInfo.getPriority());
		info.setExpires(operationCampaignInfo.isExpires());
		info.setHasClosed(1);
		return info;
	}
	
	/**
	 * 判断OperationCampaignInfo是否有效
	 */
	private boolean isCampaignValid(OperationCampaignInfo operationCampaignInfo)
	{
		// True only when the campaign exists and both dates parsed; parseDate yields null for an
		// empty or unmatched time string, so such a campaign is dropped together with its
		// materials.
		boolean valid = false;
		
		if(operationCampaignInfo == null)
		{
			GuardLogger.logInfo("CampaignJsonStrParser", "method isOperationCampaignInfoValid operationCampaignInfo==null,return false");
			valid = false;
		}
		else if(operationCampaignInfo.getStartime() == null)
		{
			GuardLogger.logInfo("CampaignJsonStrParser", "method isOperationCampaignInfoValid operationCampaignInfo.getStartime()==null,return false");

			valid = false;
		}
		else if(operationCampaignInfo.getEndTime() == null)
		{
			GuardLogger.logInfo("CampaignJsonStrParser", "method isOperationCampaignInfoValid operationCampaignInfo.getEndTime()==null,return false");

			valid = false;
		}
		else
		{
			GuardLogger.logInfo("CampaignJsonStrParser", "method isOperationCampaignInfoValid return true");

			valid = true;
		}
		return valid;
	}
	
	private void notifyListeners()
	{
		if(listeners!=null)
		{
			// Listeners must not call addListener from onParsed, because the list is iterated
			// directly and ArrayList's iterator fails fast on modification.
			for(CampaignParseListener ilistener:listeners)
			{
				ilistener.onParsed();
			}
			
		}
		
	}
	
	/**
	 * 比较旧OperationCampaignInfo和新的OperationCampaignInfo进行比较，若有不同，则对OperationCampaignPosSettingInfo进行重置。<br>
	 * 这两个的参数应当是相等的，startime,endTime.isExpires,priority
	 */
	private void resetPosSettingsOnCampaignChange(OperationCampaignInfo operationCampaignInfo)
	{
		// Called before the new campaign row is stored, so the query finds the previous version
		// with the same campaignid. If a stored row differs in start, end, expiry flag or
		// priority, every relation of that campaign gets its setting reset to canBeCloseNum 1. An
		// unseen campaignid finds no rows and resets nothing.
		if(operationCampaignInfo != null)
		{
			List<OperationCampaignInfo> operationCampaignInfoDbList = null;
			String where = null;
			GuardLogger.logInfo("CampaignJsonStrParser", "method resetCampaignPosSettingInfoCampaignChange");
			where = String.format("campaignid=%s", operationCampaignInfo.getCampaignid()).toLowerCase();
			operationCampaignInfoDbList = DataSupport.where(where).find(OperationCampaignInfo.class);
			for(OperationCampaignInfo operationCampaignInfoSub:operationCampaignInfoDbList)
			{
				// Stored rows missing either date are skipped rather than treated as changed.
				if(operationCampaignInfoSub.getStartime() != null && operationCampaignInfoSub.getEndTime() != null)
				{
					if(!operationCampaignInfoSub.getStartime().equals(operationCampaignInfo.getStartime())
							|| !operationCampaignInfoSub.getEndTime().equals(operationCampaignInfo.getEndTime())
							|| operationCampaignInfoSub.isExpires() != operationCampaignInfo.isExpires()
							|| operationCampaignInfoSub.getPriority() != operationCampaignInfo.getPriority())
					{
						GuardLogger.logInfo("CampaignJsonStrParser", "method resetCampaignPosSettingInfoCampaignChange campaignPosRelationInfoDb="+operationCampaignInfoSub.toString()+" reset campaignPosSettingInfo");
						// 进行重置布局情况
						List<CampaignPosRelationInfo> campaignPosRelationInfoDbList = DataSupport.where("operationcampaigninfoid=?", String.valueOf(operationCampaignInfo.getCampaignid())).find(CampaignPosRelationInfo.class);
						// Relations are found by campaign id through a bound parameter, and one
						// reset is issued per relation, keyed by its campaign id and pos id.
						for(CampaignPosRelationInfo campaignPosRelationInfoDb:campaignPosRelationInfoDbList)
						{
							CampaignPosSettingInfo campaignPosSettingInfo = new CampaignPosSettingInfo();
							campaignPosSettingInfo.setOperationCampaignInfoId(campaignPosRelationInfoDb.getOperationCampaignInfoId());
							campaignPosSettingInfo.setOperationCampaignPosInfoId(campaignPosRelationInfoDb.getOperationCampaignPosInfoId());
							campaignPosSettingInfo.setCanBeCloseNum(1);
							CampaignPosSettingInfoHelper.update(campaignPosSettingInfo);
						}
					}
				}
			}
			
		}
	}
	
	/**
	 * 与数据库中对应的CampaignPosRelationInfo进行比较，多个字段出现问题则对PosSettingInfo进行重置
	 */
	private void resetPosSettingsOnRelationChange(List<CampaignPosRelationInfo> campaignPosRelationInfoList)
	{
		if(campaignPosRelationInfoList != null)
		{
			// 判断内容是否发生变化，若变化，则需要重置CampaignPosSettingInfo
			List<CampaignPosRelationInfo> campaignPosRelationInfoListDbList = null;
			GuardLogger.logInfo("CampaignJsonStrParser", "method resetCampaignPosSettingInfoWithPosRelatinoChange");
			String where = null;
			// For each new relation, fetch the stored rows with the same campaign and pos ids,
			// e.g. operationcampaigninfoid=42 and operationcampaignposinfoid=3; a relation with no
			// stored row is new and needs no reset.
			for(CampaignPosRelationInfo campaignPosRelationInfo:campaignPosRelationInfoList)
			{
				where = String.format("operationCampaigninfoid=%s and operationCampaignPosinfoid=%s", campaignPosRelationInfo.getOperationCampaignInfoId(),campaignPosRelationInfo.getOperationCampaignPosInfoId()).toLowerCase();
				campaignPosRelationInfoListDbList = DataSupport.where(where).find(CampaignPosRelationInfo.class);
				if(campaignPosRelationInfoListDbList != null && campaignPosRelationInfoListDbList.size() !=0 )
				{
					// A reset happens only when both the new relation and a stored row have
					// non-empty content and action, and they differ in content, action or splash
					// time; that pos's setting then goes back to canBeCloseNum 1.
					if(!TextUtils.isEmpty(campaignPosRelationInfo.getContent()) && !TextUtils.isEmpty(campaignPosRelationInfo.getNextAction()))
					{
						for(CampaignPosRelationInfo campaignPosRelationInfoDb:campaignPosRelationInfoListDbList)
						{
							if(!TextUtils.isEmpty(campaignPosRelationInfoDb.getContent()) && !TextUtils.isEmpty(campaignPosRelationInfoDb.getNextAction()))
							{
								// 若以下字段不一样，则进行重置
								if(!campaignPosRelationInfoDb.getContent().equals(campaignPosRelationInfo.getContent())
										|| (!campaignPosRelationInfoDb.getNextAction().equals(campaignPosRelationInfo.getNextAction()))
										|| (campaignPosRelationInfoDb.getSplashTime() != campaignPosRelationInfo.getSplashTime())
										)
								{
									GuardLogger.logInfo("CampaignJsonStrParser", "method resetCampaignPosSettingInfoWithPosRelatinoChange campaignPosRelationInfoDb="+campaignPosRelationInfoDb.toString()+" reset campaignPosSettingInfo");
									// 进行重置布局情况
									CampaignPosSettingInfo campaignPosSettingInfo = new CampaignPosSettingInfo();
									campaignPosSettingInfo.setOperationCampaignInfoId(campaignPosRelationInfoDb.getOperationCampaignInfoId());
									campaignPosSettingInfo.setOperationCampaignPosInfoId(campaignPosRelationInfoDb.getOperationCampaignPosInfoId());
									campaignPosSettingInfo.setCanBeCloseNum(1);
									CampaignPosSettingInfoHelper.update(campaignPosSettingInfo);
								}
							}						
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * One setting per pos, keyed by campaign id and pos id with canBeCloseNum 1. A null argument
	 * yields an empty list, and baseCampaignPosRelationInfo is only null-checked, never read.
	 */
	private List<CampaignPosSettingInfo> buildPosSettingInfos(CampaignPosRelationInfo baseCampaignPosRelationInfo,OperationCampaignInfo operationCampaignInfo,List<OperationCampaignPosInfo> operationCampaignPosInfoList)
	{
		List<CampaignPosSettingInfo> campaignPosSettingInfoList = new ArrayList<CampaignPosSettingInfo>();
		if(baseCampaignPosRelationInfo != null && operationCampaignInfo != null && operationCampaignPosInfoList != null)
		{
			CampaignPosSettingInfo campaignPosSettingInfo = null;
			for(OperationCampaignPosInfo operationCampaignPosInfo:operationCampaignPosInfoList)
			{
				campaignPosSettingInfo = new CampaignPosSettingInfo();
				campaignPosSettingInfo.setOperationCampaignInfoId(operationCampaignInfo.getCampaignid());
				campaignPosSettingInfo.setOperationCampaignPosInfoId(operationCampaignPosInfo.getPosid());
				campaignPosSettingInfo.setCanBeCloseNum(1);
				campaignPosSettingInfoList.add(campaignPosSettingInfo);
			}
		}
		return campaignPosSettingInfoList;
	}
	
	/**
	 * Copies the material's shared fields into one relation per pos, so a material with localids
	 * "1;2" gives two relations that differ only in pos id; a null argument yields an empty list.
	 */
	private List<CampaignPosRelationInfo> buildPosRelationInfos(CampaignPosRelationInfo baseCampaignPosRelationInfo,OperationCampaignInfo operationCampaignInfo,List<OperationCampaignPosInfo> operationCampaignPosInfoList)
	{
		List<CampaignPosRelationInfo> campaignPosRelationInfoList = new ArrayList<CampaignPosRelationInfo>();
		if(baseCampaignPosRelationInfo != null && operationCampaignInfo != null && operationCampaignPosInfoList != null)
		{
			CampaignPosRelationInfo campaignPosRelationInfoSub = null;
			for(OperationCampaignPosInfo operationCampaignPosInfo:operationCampaignPosInfoList)
			{
				campaignPosRelationInfoSub = new CampaignPosRelationInfo();
				campaignPosRelationInfoSub.setContent(baseCampaignPosRelationInfo.getContent());
				campaignPosRelationInfoSub.setUrl(baseCampaignPosRelationInfo.getUrl());
				campaignPosRelationInfoSub.setNextAction(baseCampaignPosRelationInfo.getNextAction());
				campaignPosRelationInfoSub.setSplashTime(baseCampaignPosRelationInfo.getSplashTime());
				campaignPosRelationInfoSub.setExtra(baseCampaignPosRelationInfo.getExtra());
				campaignPosRelationInfoSub.setOperationCampaignInfoId(operationCampaignInfo.getCampaignid());
				campaignPosRelationInfoSub.setOperationCampaignPosInfoId(operationCampaignPosInfo.getPosid());
				campaignPosRelationInfoList.add(campaignPosRelationInfoSub);
			}
		}
		return campaignPosRelationInfoList;
	}
	
	private List<OperationCampaignPosInfo> parsePosInfos(JSONObject materialsJsonObject)
	{
		List<OperationCampaignPosInfo> operationCampaignPosInfoList = new ArrayList<OperationCampaignPosInfo>();
		String type = materialsJsonObject.optString("type");
		String localids = materialsJsonObject.optString("localids");
		// localids is semicolon separated: "3;5" or "3;5;" gives pos ids 3 and 5, each tagged with
		// the material's type string. An empty or missing value splits to one empty string, and
		// that or any non-numeric part throws NumberFormatException, which escapes parse.
		String[] localidz = localids.split(";");
		if(localidz != null)
		{
			OperationCampaignPosInfo operationCampaignPosInfo = null;
			for(String localid:localidz)
			{
				operationCampaignPosInfo = new OperationCampaignPosInfo();
				operationCampaignPosInfo.setCampaignType(type);
				operationCampaignPosInfo.setPosid(Integer.parseInt(localid));
				operationCampaignPosInfoList.add(operationCampaignPosInfo);
			}
		}
		return operationCampaignPosInfoList;
	}
	
	
	private CampaignPosRelationInfo parsePosRelationInfo(JSONObject materialsJsonObject)
	{
		CampaignPosRelationInfo campaignPosRelationInfo = new CampaignPosRelationInfo();
		String content = materialsJsonObject.optString("content");
		String url = materialsJsonObject.optString("url");
		String action = materialsJsonObject.optString("action");
		String duration = materialsJsonObject.optString("duration");
		String extra = materialsJsonObject.optString("extra");
		
		if(!TextUtils.isEmpty(content))
		{
			campaignPosRelationInfo.setContent(content);
		}
		if(!TextUtils.isEmpty(url))
		{
			campaignPosRelationInfo.setUrl(url);
		}
		if(!TextUtils.isEmpty(extra))
		{
			campaignPosRelationInfo.setExtra(extra);
		}
		// Content, url and extra are set only when non-empty and otherwise keep the object's
		// defaults, while action is always set, possibly to an empty string.
		campaignPosRelationInfo.setNextAction(action);
		
		if(!TextUtils.isEmpty(duration))
		{
			try
			{
				// "3000" becomes a splash time of 3000; a non-numeric duration is ignored and the
				// splash time keeps its default.
				long durationLong = Long.parseLong(duration);
				campaignPosRelationInfo.setSplashTime(durationLong);
			}
			catch(NumberFormatException e)
			{
				
			}
		}
		return campaignPosRelationInfo;
	}
	
	private OperationCampaignInfo parseCampaignInfo(JSONObject actinfoJsonObject)
	{
		OperationCampaignInfo operationCampaignInfo = new OperationCampaignInfo();
		String actid = actinfoJsonObject.optString("actid");
		String starttime = actinfoJsonObject.optString("starttime");
		String endtime = actinfoJsonObject.optString("endtime");
		String priority = actinfoJsonObject.optString("priority");
		String termination = actinfoJsonObject.optString("termination");
		
		// actid and priority must be integer strings, otherwise Integer.parseInt throws
		// NumberFormatException out of parse. termination "1" marks the campaign expired; any
		// other value, including a missing one, leaves it active.
		operationCampaignInfo.setCampaignid(Integer.parseInt(actid));
		operationCampaignInfo.setStartime(parseDate(starttime));
		operationCampaignInfo.setEndTime(parseDate(endtime));
		operationCampaignInfo.setPriority(Integer.parseInt(priority));
		operationCampaignInfo.setExpires((termination.equalsIgnoreCase("1")));
		
		return operationCampaignInfo;
	}
	
	private Date parseDate(String dateStr)
    {
		// A new formatter is made on each call with the pattern yyyy-MM-dd HH:mm:ss; an empty or
		// unmatched string makes parse throw ParseException, which becomes null for
		// isCampaignValid to reject.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA); 
		Date date = null;
		try
		{
			date = df.parse(dateStr);
		}
		catch(ParseException e)
		{
			date = null;
		}
	        
		return date;
    }
}
