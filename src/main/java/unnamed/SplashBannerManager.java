/*
 * Manages the splash-screen campaign view. On construction it may import a bundled default splash
 * campaign into the database. showWithDelay later looks up the campaign for the splash position,
 * shows or hides the view, and tells the caller how long to wait. The import runs when the app
 * version rose since the last recorded one, or when the version is unchanged but the database has
 * no row for the splash position. Afterwards the recorded version is set to the current one either
 * way.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.business.campaign.operationcampaign.constant.OperationCampginLocalId;
import com.iflytek.mobiwallet.business.campaign.operationcampaign.data.CampaignPosRelationInfo;
import com.iflytek.mobiwallet.business.campaign.operationcampaign.view.SplashActivityBannerLayout;

import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 首页闪屏 ViewManager ，负责管理闪屏内容的展示
 */

public class SplashBannerManager {
    private SplashActivityBannerLayout bannerLayout;
    private final OperationCampaignBizHelper bizHelper;
    //默认闪屏 字符串
    public static String defaultSplashStr = "";


    public SplashBannerManager(Context context, OperationCampaignBizHelper operationCampaignBizHelper) {
        this.bizHelper = operationCampaignBizHelper;
        this.bannerLayout = new SplashActivityBannerLayout(context, operationCampaignBizHelper, OperationCampginLocalId.SPLASH_BANNER);
        // The view stays hidden until showWithDelay finds a campaign.
        bannerLayout.setVisibility(View.GONE);
        //导入 闪屏默认数据
        importDefaultSplashInfo(context);
    }

    private void importDefaultSplashInfo(Context context) {
        GuardLogger.logInfo("SplashActivityBannerViewManager", "method preImportDefaultSplashInfo");
        //默认闪屏，默认的数据源
        defaultSplashStr = context.getString(R.string.splash_default_str);
        //获取上次记录的 APP-Version
        BaseSettings splashSetting = new BaseSettings(context, "splash");
        // Reads 0 when nothing was saved, so the first run with a positive version code imports.
        int lastVersionCode = splashSetting.getInt("version", 0);

        //是否满足导入的版本条件？
        int currentVersionCode = AppEnvironment.getAppVersionCode(context);
        // Builds a LitePal where clause on the splash position id. The pattern is lowercased
        // before formatting, so the column name is matched in lower case.
        String where = String.format("operationCampaignPosInfoId=%d ".toLowerCase(), bannerLayout.getLocalId().mId);
        List<CampaignPosRelationInfo> campaignPosRelationInfoList = DataSupport.where(where).find(CampaignPosRelationInfo.class);
        boolean isExist = campaignPosRelationInfoList != null && campaignPosRelationInfoList.size() > 0;
        GuardLogger.logInfo("SplashActivityBannerViewManager", String.format("lastVersionCode=%d  | currentVersionCode = %d |isExist in DB (localids=10999) = %s", lastVersionCode, currentVersionCode, isExist));
        // Last 5, current 6 imports. Last 6, current 6 with no row imports. Last 6, current 6 with
        // a row skips. Last 7, current 6 after a downgrade skips even with no row.
        if (lastVersionCode < currentVersionCode || (lastVersionCode == currentVersionCode && !isExist)) {
            //进行导入
            GuardLogger.logInfo("SplashActivityBannerViewManager", "import default info to db");
            String splashStr = defaultSplashStr;
            CampaignJsonStrParser campaignJsonStrParser = new CampaignJsonStrParser();
            // The parse result is not checked, and the version below is updated even if parsing
            // fails without throwing.
            campaignJsonStrParser.parse(splashStr);
        } else {
            GuardLogger.logInfo("SplashActivityBannerViewManager", "don't import default info to db");
        }

        //更新 version
        splashSetting.putInt("version", currentVersionCode);
        GuardLogger.logInfo("SplashActivityBannerViewManager", "method preImportDefaultSplashInfo splashSetting update version = " + splashSetting.getInt("version", 0));
    }


    public View getView() {
        return bannerLayout;
    }

    /**
     * A null info is logged and then passed through to the layout unchanged.
     */
    public void show(CampaignPosRelationInfo info) {
        if (info != null) {
            GuardLogger.logInfo("SplashActivityBannerViewManager", "method show , info = " + info.toString());
        } else {
            GuardLogger.logInfo("SplashActivityBannerViewManager", "method show , info == null ");
        }
        bannerLayout.show(info);
    }

    /**
     * 对外方法，用于闪屏展示
     *
     * @param delayListener
     */
    public void showWithDelay(SplashDelayListener delayListener) {
        // With no helper, this returns before calling the listener, so the caller gets no delay
        // callback at all.
        if (null == bizHelper) return;
        CampaignPosRelationInfo info = bizHelper.getCampaignPosRelationInfo(bannerLayout.getLocalId().mId, new Date());
        if (null == info) {
            bannerLayout.setVisibility(View.GONE);
        } else {
            this.show(info);
        }
        //不同Splash的延迟 Time， 不一定，通过info 的 splashTime 字段动态赋值，  若无，则为2秒
        long delayTime = 2 * 1000;
        if (info != null && info.getSplashTime() != 0) {
            delayTime = info.getSplashTime();
        }
        // The listener runs after the view has been shown or hidden. A null listener is skipped.
        if (null != delayListener) delayListener.onDelay(delayTime);
    }

    public interface SplashDelayListener {
        void onDelay(long delayTime);
    }


    public void cancelToast() {
        ToastUtil.cancelToast();
    }
}
