/*
 * Looks up the share-dialog content for a dialog position in the tables that CampaignJsonStrParser
 * fills. getShareDialogInfo chains three queries. The position's setting rows give candidate
 * campaign ids, and buildCampaignIdWhere narrows them to campaigns that are active at nowDate and
 * not expired. The top campaign by priority, then start time, then id, supplies the relation row
 * whose extra JSON becomes a CampaignShareDialogInfo. The helper is a lazily created process-wide
 * singleton that keeps no state of its own.
 */
package unnamed;

import android.content.Context;

import com.iflytek.mobiwallet.business.campaign.operationcampaign.data.CampaignPosRelationInfo;
import com.iflytek.mobiwallet.business.campaign.operationcampaign.data.CampaignPosSettingInfo;
import com.iflytek.mobiwallet.business.campaign.operationcampaign.data.OperationCampaignInfo;
import com.iflytek.mobiwallet.business.campaign.operationcampaign.sharedialogs.CampaignShareDialogInfo;

import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 运营位——分享sharedialogs帮助类
 * getShareDialogInfo()--->根据posid获取对应的CampaignShareDialogInfo
 */
public class CampaignShareDialogsBizHelper
{
	private static CampaignShareDialogsBizHelper instance = null;
	
	/**
	 * Uses double-checked creation; the context from the first call goes to the constructor, which
	 * keeps nothing, and contexts from later calls are ignored.
	 */
	public static CampaignShareDialogsBizHelper getInstance(Context pContext)
	{
		if(instance == null)
		{
			synchronized (CampaignShareDialogsBizHelper.class)
			{
				if(instance == null)
				{
					instance = new CampaignShareDialogsBizHelper(pContext);
				}
			}
		}
		return instance;
	}
	
	private CampaignShareDialogsBizHelper(Context context)
	{
		
	}
	
	/**
	 * 通过posid获取对应的CampaignShareDialogInfo
	 */
	public CampaignShareDialogInfo getShareDialogInfo(int posid,Date nowDate)
	{
		// The sql strings only feed log messages; the queries themselves go through LitePal's
		// DataSupport.where and find.
		String sql = "select * from CampaignPosSettingInfo";
		String where = null;
		List<CampaignPosSettingInfo> campaignPosSettingInfoList = null;
		List<OperationCampaignInfo> operationCampaignInfoList = null;
		List<CampaignPosRelationInfo> campaignPosRelationInfoList = null;
		OperationCampaignInfo operationCampaignInfo = null;
		CampaignPosRelationInfo campaignPosRelationInfo= null;
		CampaignShareDialogInfo info = null;
		// nowDate must not be null: it is dereferenced here and again in buildCampaignIdWhere.
		GuardLogger.logInfo("CampaignShareDialogsBizHelper", "method getCampaignShareDialogsJson |posid="+posid+"nowDate="+nowDate.toString());
		where = String.format("operationCampaignPosInfoId=%d", posid).toLowerCase();
		GuardLogger.logInfo("CampaignShareDialogsBizHelper", sql+" where "+where);
		campaignPosSettingInfoList = DataSupport.where(where).find(CampaignPosSettingInfo.class);
		// A do/while(false) block lets each failed step break out. Every break happens while info
		// is still null, so the method returns null whenever a lookup comes back empty or extra is
		// not valid JSON.
		do		
		{
			if(campaignPosSettingInfoList == null || campaignPosSettingInfoList.size() == 0) 
			{
				break;
			}
			GuardLogger.logVerbose("CampaignShareDialogsBizHelper", "campaignPosSettingInfoList.size: "+campaignPosSettingInfoList.size());
			// 查询operationCampaignInfoList
			sql = "select * from OperationCampaignInfo";
			where = buildCampaignIdWhere(campaignPosSettingInfoList,nowDate);
			GuardLogger.logInfo("CampaignShareDialogsBizHelper", sql+" where "+where+" order by priority desc,startime desc");
			// Campaigns are ranked by priority, then latest start, then highest id, so ties
			// resolve in a fixed order; only the first one is used.
			operationCampaignInfoList = DataSupport.where(where).order("priority desc,startime desc,campaignid desc".toLowerCase()).find(OperationCampaignInfo.class);
			if(operationCampaignInfoList == null || operationCampaignInfoList.size() <= 0)
			{
				break;
			}
			else
			{
				operationCampaignInfo = operationCampaignInfoList.get(0);
				sql = "select * from CampaignPosRelationInfo";
				where = String.format("operationCampaignInfoId=%d and operationCampaignPosInfoId=%d", operationCampaignInfo.getCampaignid(),posid).toLowerCase();
				GuardLogger.logInfo("CampaignShareDialogsBizHelper", sql+" where "+where);
				// The relation must match both the winning campaign and the requested pos; when
				// several match, the first one returned is used.
				campaignPosRelationInfoList = DataSupport.where(where).find(CampaignPosRelationInfo.class);
				if(campaignPosRelationInfoList == null || campaignPosRelationInfoList.size() <=0)
				{
					break;
				}
				else
				{
					GuardLogger.logVerbose("CampaignShareDialogsBizHelper", "campaignPosRelationInfoList.size: "+campaignPosRelationInfoList.size());
					campaignPosRelationInfo = new CampaignPosRelationInfo();
					campaignPosRelationInfo = campaignPosRelationInfoList.get(0);
					String extra = campaignPosRelationInfo.getExtra();
					info = new CampaignShareDialogInfo();
					info = CampaignShareDialogsJsonBuilder.parseShareDialogInfo(extra);
					if(info == null)
					{
						break;
					}
					else
					{
						// campaignid and the local id come from the relation row and the argument,
						// not from the extra JSON.
						info.setCampaignid(campaignPosRelationInfo.getOperationCampaignInfoId());
						info.setDialogLocalid(posid);
						GuardLogger.logVerbose("CampaignShareDialogsBizHelper", "getCampaignShareDialogInfo: "+info.toString());
					}
				}
				
			}
			
		}
		while(false);
				
		return info;
	}
	
	/**
	 * Needs a non-empty list: the trailing comma is found with lastIndexOf and deleted, and an
	 * empty list would start the delete at -1. Settings for campaigns 3 and 7 at time T give
	 * campaignid in (3,7) and startime<=T and endtime>=T and isexpires=0, with T in epoch
	 * milliseconds and the whole clause lower-cased.
	 */
	private String buildCampaignIdWhere(List<CampaignPosSettingInfo> campaignPosSettingInfoList,Date nowDate)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("campaignid in (");
		for(CampaignPosSettingInfo campaignPosSettingInfo:campaignPosSettingInfoList)
		{
			sb.append(campaignPosSettingInfo.getOperationCampaignInfoId());
			sb.append(",");
		}
		int lastIndex = sb.lastIndexOf(",");
		sb = sb.delete(lastIndex, sb.length());
		sb.append(")");
		sb.append(" and ");
		sb.append("startime");
		sb.append("<=");
		sb.append(nowDate.getTime());
		sb.append(" and ");
		sb.append("endTime");
		sb.append(">=");
		sb.append(nowDate.getTime());
		sb.append(" and ");
		sb.append("isExpires");
		sb.append("=");
		sb.append("0");
		
		return sb.toString().toLowerCase();
	}
}
