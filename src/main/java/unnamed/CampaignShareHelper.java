/*
 * Starts the share-to-friends flow. The content comes either from a campaign share dialog or from
 * fixed default text. shareCampaign looks up campaign dialog info for a local id at the current
 * time. When it finds one, it passes that info to a ShareImageTask. Otherwise it calls
 * ShareUtils.startFriendShare directly with the default text and the app icon URI.
 * shareCampaignInfo shares from dialog info the caller supplies. It uses a saved WeChat image file
 * when the caller says one exists, and falls back to the app icon otherwise.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.business.campaign.operationcampaign.sharedialogs.CampaignShareDialogInfo;
import com.iflytek.share.ShareUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;
import java.util.Date;

public class CampaignShareHelper {
	/**
	 * Holds the Context from the first getInstance call; contexts passed to later calls are
	 * ignored.
	 */
	private static CampaignShareHelper instance = null;
	private Context context = null;

	private CampaignShareHelper(Context pContext){
		this.context = pContext;
	}

	/**
	 * The instance is created once under the class lock after a second null check, so concurrent
	 * first calls build only one helper.
	 */
	public static CampaignShareHelper getInstance(Context pContext){
		if (null == instance) {
			synchronized (CampaignShareHelper.class) {
				if (null == instance) {
					instance = new CampaignShareHelper(pContext);
				}
			}
		}
		return instance;
	}

	public void shareCampaign(Class<?> clazz, int localId, DKeyValue.KEY_FT03003_D_FROM ubaDfromValue) {
		CampaignShareDialogsBizHelper helper = CampaignShareDialogsBizHelper.getInstance(context);
		// The current date is passed to the lookup, so which dialog info is returned, if any, can
		// differ from call to call.
		CampaignShareDialogInfo campaignShareDialogInfo = helper.getShareDialogInfo(localId, new Date());

		Uri shareImageUri = getAppIconUri(context);	//微信邀请卡片需要图片，获取默认app图标！

		//活动分享
		if(null != campaignShareDialogInfo) {
			executeShareTask(clazz, ubaDfromValue, campaignShareDialogInfo);
		}//默认分享
		else{
			ShareUtils.startFriendShare(
					context,
					"什么鬼app，能查我全家话费",
					"我才不告诉你这个app叫掌上账单通~详情请猛戳！",
					shareImageUri,
					"什么鬼app，能查我全家话费。\n我才不告诉你这个app叫掌上账单通~详情请猛戳！\n点击下载：http://download.wallet-app.example/wallet/",
					"http://download.wallet-app.example/wallet/",
					null,
					"",
					"推荐掌上账单通给小伙伴",
					clazz,
					ubaDfromValue
			);
		}
	}

	/**
	 * bWxImageSaved selects the image: true points at the saved WeChat image file, false falls
	 * back to the app icon.
	 */
	public void shareCampaignInfo(Class<?> clazz, DKeyValue.KEY_FT03003_D_FROM ubaDfromValue, CampaignShareDialogInfo campaignShareDialogInfo, boolean bWxImageSaved){
		//微信邀请卡片需要图片
		Uri shareImageUrl = getShareImageUri(context, campaignShareDialogInfo, bWxImageSaved);
		ShareUtils.startFriendShare(context,
				campaignShareDialogInfo.getShowTitle(),
				campaignShareDialogInfo.getWxShowContent(),
				shareImageUrl,
				campaignShareDialogInfo.getDefaultShowContent(),
				"http://download.wallet-app.example/wallet/",
				null,
				"",
				campaignShareDialogInfo.getDialogTitle(),
				clazz,
				ubaDfromValue);
	}


	/**
	 * Each call builds a new ShareImageTask with this helper's context and hands the dialog info
	 * to execute.
	 */
	private void executeShareTask(Class<?> clazz, DKeyValue.KEY_FT03003_D_FROM ubaDfromValue, CampaignShareDialogInfo campaignShareDialogInfo) {
		//在后台任务中执行活动分享
		ShareImageTask shareImageTask = new ShareImageTask(context, clazz, ubaDfromValue);
		shareImageTask.execute(campaignShareDialogInfo);
	}

	private static Uri getAppIconUri(Context context) {
		//get app icon as shared uri.
		String str=String.format("android.resource://%s/%d", context.getPackageName(), R.drawable.ic_logo);
		Uri shareImageUri = Uri.parse(str);
		return shareImageUri;
	}

	/**
	 * Resolves the share image in three cases. Info present with the flag true gives the hashed
	 * image file. Info present with the flag false leaves null, which the last check replaces with
	 * the icon. Info null gives the icon directly.
	 */
	private static Uri getShareImageUri(Context context, CampaignShareDialogInfo campaignShareDialogInfo, boolean isDGSuccess){
		Uri shareImageUri = null;

		if (null != campaignShareDialogInfo) {
			if (true == isDGSuccess) {
				// The file name is the MD5 file-name generator's output for the fixed prefix
				// followed by the campaign id and the dialog local id. The lookup therefore finds
				// the file only if it was saved under that same key.
				shareImageUri = Uri.fromFile(new File(GuardConfig.rootDir
						+ new Md5FileNameGenerator().generate("WALLET_CAMPAIGN_SHAREDIALOGS_WX_IMAGE" + String.valueOf(campaignShareDialogInfo.getCampaignid()) + String.valueOf(campaignShareDialogInfo.getDialogLocalid()))));
			}
		} else {//无数据情况
			String str = String.format("android.resource://%s/%d", context.getPackageName(),R.drawable.ic_logo);
			shareImageUri = Uri.parse(str);
		}

		// Guarantees a non-null URI: any case that found no file falls back to the app icon.
		if(null == shareImageUri){//设置微信默认图片
			String str = String.format("android.resource://%s/%d", context.getPackageName(),R.drawable.ic_logo);
			shareImageUri = Uri.parse(str);
		}

		return shareImageUri;
	}
}
