/*
 * Turns a share-dialog extra string into a CampaignShareDialogInfo, returning null for empty input
 * or for text that is not a JSON object; missing keys become empty strings because optString
 * defaults to "".
 */
package unnamed;

import android.text.TextUtils;

import com.iflytek.mobiwallet.business.campaign.operationcampaign.sharedialogs.CampaignShareDialogInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将json文本解析成为CampaignShareDialogInfo类
 */
public class CampaignShareDialogsJsonBuilder
{
	public static CampaignShareDialogInfo parseShareDialogInfo(String str)
	{
		CampaignShareDialogInfo info = null;
		
		if(TextUtils.isEmpty(str))
		{
			info = null;
		}
		else
		{
			try
			{
				// Only a top-level object is accepted; a JSON array or any other value throws
				// JSONException, which is logged.
				JSONObject jsonObject = new JSONObject(str);
				info = new CampaignShareDialogInfo();
				info.setShowTitle(jsonObject.optString("showtitle"));
				info.setDialogTitle(jsonObject.optString("dialogtitle"));
				info.setWxShowContent(jsonObject.optString("wxcontent"));
				info.setDefaultShowContent(jsonObject.optString("defaultcontent"));
				info.setShareImagePathUri(jsonObject.optString("imageurl"));
			}
			catch(JSONException e)
			{
				info = null;
				GuardLogger.logWarn("CampaignShareDialogsJsonBuilder", e.toString());
			}
		}
		return info;
	}
}
