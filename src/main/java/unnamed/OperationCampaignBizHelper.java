/*
 * Singleton that drives operation campaigns. It requests account info unless the stored
 * last-request time is within 24 hours, and once register is called it passes each
 * TelephonyJsonFormatResult event's JSON to a parser whose listener posts a CampaignUpdateEvent.
 * Lookups read LitePal tables: a position's settings with a close count of at least 1 select the
 * candidate campaigns, and the active, unexpired candidate with the highest priority wins. That
 * campaign's relation row for the position then supplies the content, and decreaseCanBeCloseNum
 * lowers the close count.
 */
package unnamed;

import android.content.Context;

import com.iflytek.mobiwallet.business.campaign.operationcampaign.data.CampaignPosRelationInfo;
import com.iflytek.mobiwallet.business.campaign.operationcampaign.data.CampaignPosSettingInfo;
import com.iflytek.mobiwallet.business.campaign.operationcampaign.data.OperationCampaignInfo;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 运营活动的业务类
 */
public class OperationCampaignBizHelper {
    private static final String LOG_TAG = "OperationCampaignBizHelper";

    private static OperationCampaignBizHelper instance;

    /**
     * One subscriber instance is kept so that unregister can find the same object that register
     * added.
     */
    private CampaignEventSubscriber subscriber = new CampaignEventSubscriber();

    private boolean requesting = false;

    /**
     * The constructor attaches a listener whose onParsed callback posts a CampaignUpdateEvent on
     * the default EventBus.
     */
    private CampaignJsonStrParser requestManager = new CampaignJsonStrParser();

    public static OperationCampaignBizHelper getInstance(Context context) {
        if (null == instance) {
            synchronized (OperationCampaignBizHelper.class) {
                if (null == instance) {
                    instance = new OperationCampaignBizHelper(context);
                }
            }
        }
        return instance;
    }

    private OperationCampaignBizHelper(Context context) {
        requestManager.addListener(new CampaignParseListener() {
            @Override
            public void onParsed() {
                EventBus.getDefault().post(new CampaignUpdateEvent());
            }
        });
    }

    public void register() {
        // Unregistering first keeps a repeated register call from adding the subscriber twice.
        unregister();
        EventBus.getDefault().register(subscriber);
    }

    public void unregister() {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public void requestCampaignInfo(Context paramContext) {
        GuardLogger.logInfo(LOG_TAG, "invoke requestCampaignInfoAsyn method");
        if (requesting) {
            FeeBusinessImpl.getInstance(paramContext).queryAccountInfo(paramContext);
        } else {
            long nowTime = System.currentTimeMillis();
            long wasTime = nowTime - SettingsManager.getInstance().getLong("REQUEST_CAMPAIGN_TIME", 0L);
            // The last request time is stored in SettingsManager under "REQUEST_CAMPAIGN_TIME" and
            // defaults to 0, so the first call makes a query. 86400000 ms is 24 hours, and the
            // time is only stored when a query is made.
            if (!TimeUtil.isWithinInterval(nowTime, SettingsManager.getInstance().getLong("REQUEST_CAMPAIGN_TIME", 0L),
                    86400000L)) {

                GuardLogger.logInfo(LOG_TAG, "request requestCampaignInfoAsyn > 24h");
                FeeBusinessImpl.getInstance(paramContext).queryAccountInfo(paramContext);
                SettingsManager.getInstance().putLong("REQUEST_CAMPAIGN_TIME", nowTime);

            } else {
                GuardLogger.logInfo(LOG_TAG, "request requestCampaignInfoAsyn <= 24h");
            }
        }
    }

    /**
     * 获取运营信息OperationCampaignInfo
     */
    public OperationCampaignInfo queryCampaignInfo(int campaignId, Date nowDate) {
        // Returns the first stored row whose campaign id matches, whose start and end times in
        // epoch milliseconds enclose nowDate, and whose expiry flag is 0; otherwise it returns
        // null. No order is given, so among duplicates any row may come first.
        String where = String.format("campaignid=%d and startime<=%s and endTime>=%s and isExpires=0".toLowerCase(),
                campaignId, nowDate.getTime(), nowDate.getTime());
        List<OperationCampaignInfo> operationCampaignInfoList = DataSupport
                .where(where)
                .find(OperationCampaignInfo.class);
        OperationCampaignInfo operationCampaignInfo = null;
        if (null != operationCampaignInfoList && operationCampaignInfoList.size() > 0) {
            operationCampaignInfo = operationCampaignInfoList.get(0);
        }
        return operationCampaignInfo;

    }

    public CampaignPosRelationInfo getCampaignPosRelationInfo(int campaignPosInfoId, Date nowDate) {
        GuardLogger.logInfo(LOG_TAG, "method getCampaignPosRelationInfo |posid="
                + campaignPosInfoId + "nowDate=" + nowDate.toString());
        // Step one keeps only this position's settings that still have at least one close left; if
        // there are none, the method returns null.
        String where = String.format("operationCampaignPosInfoId=%d and canBeCloseNum>=%d".toLowerCase(),
                campaignPosInfoId, 1);
        GuardLogger.logInfo(LOG_TAG, "select * from CampaignPosSettingInfo where " + where);
        List<CampaignPosSettingInfo> campaignPosSettingInfoList = DataSupport
                .where(where)
                .find(CampaignPosSettingInfo.class);
        if (null == campaignPosSettingInfoList || campaignPosSettingInfoList.size() == 0) {
            return null;
        }

        where = buildCampaignIdWhere(campaignPosSettingInfoList, nowDate);

        GuardLogger.logInfo(LOG_TAG, "select * from OperationCampaignInfo where " + where
                + " order by priority desc,startime desc");
        // Ties on priority go to the later start time and then to the larger campaign id, so the
        // pick does not change from call to call.
        List<OperationCampaignInfo> operationCampaignInfoList = DataSupport
                .where(where)
                .order("priority desc,startime desc,campaignid desc".toLowerCase())
                .find(OperationCampaignInfo.class);
        if (null != operationCampaignInfoList && operationCampaignInfoList.size() > 0) {
            OperationCampaignInfo operationCampaignInfo = operationCampaignInfoList.get(0);
            where = String.format("operationCampaignInfoId=%d and operationCampaignPosInfoId=%d".toLowerCase(),
                    operationCampaignInfo.getCampaignid(), campaignPosInfoId);
            // Step three reads the relation row that joins the winning campaign to this position.
            // If the winner has no such row, the result is null; the next candidate is not tried.
            GuardLogger.logInfo(LOG_TAG, "select * from CampaignPosRelationInfo where " + where);
            List<CampaignPosRelationInfo> campaignPosRelationInfoList = DataSupport
                    .where(where)
                    .find(CampaignPosRelationInfo.class);
            if (null != campaignPosRelationInfoList && campaignPosRelationInfoList.size() > 0) {
                CampaignPosRelationInfo campaignPosRelationInfo = campaignPosRelationInfoList.get(0);
                return campaignPosRelationInfo;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    // 按广告位设置中的活动id拼接查询有效期内未过期活动的条件
    private String buildCampaignIdWhere(List<CampaignPosSettingInfo> campaignPosSettingInfoList, Date nowDate) {
        // Needs a non-empty list, which getCampaignPosRelationInfo ensures, because the trailing
        // comma is cut via lastIndexOf. Settings with campaign ids 3 and 7 at time 1000 give
        // "campaignid in (3,7) and startime<=1000 and endtime>=1000 and isexpires=0".
        StringBuffer sb = new StringBuffer();
        sb.append("campaignid in (");

        for (CampaignPosSettingInfo campaignPosSettingInfo : campaignPosSettingInfoList) {
            sb.append(campaignPosSettingInfo.getOperationCampaignInfoId());
            sb.append(",");
        }

        int lastDouhaoIndex = sb.lastIndexOf(",");
        sb = sb.delete(lastDouhaoIndex, sb.length());
        sb.append(")");
        sb.append(" and ");
        sb.append("startime<=");
        sb.append(nowDate.getTime());
        sb.append(" and ");
        sb.append("endTime>=");
        sb.append(nowDate.getTime());
        sb.append(" and ");
        sb.append("isExpires=0");
        return sb.toString().toLowerCase();
    }

    // 将对应广告位设置的可关闭次数减一
    public void decreaseCanBeCloseNum(CampaignPosRelationInfo campaignPosRelationInfo) {

        // The query keeps only settings with a count of at least 1, so a count never drops below
        // 0. At 0, the setting falls out of step one of getCampaignPosRelationInfo.
        if (null != campaignPosRelationInfo) {
            String where =
                    String.format("operationCampaignPosInfoId=%d and operationCampaignInfoId=%d and canBeCloseNum>=1".toLowerCase(),
                            campaignPosRelationInfo.getOperationCampaignPosInfoId(), campaignPosRelationInfo.getOperationCampaignInfoId());
            List<CampaignPosSettingInfo> campaignPosSettingInfoList = DataSupport
                    .where(where)
                    .find(CampaignPosSettingInfo.class);
            if (null != campaignPosSettingInfoList && campaignPosSettingInfoList.size() > 0) {

                for (CampaignPosSettingInfo campaignPosSettingInfo : campaignPosSettingInfoList) {
                    int canBeCloseNum = campaignPosSettingInfo.getCanBeCloseNum();
                    if (canBeCloseNum >= 1) {
                        campaignPosSettingInfo.setCanBeCloseNum(--canBeCloseNum);
                        campaignPosSettingInfo.save();
                    }
                }
            }
        }
    }

    /**
     * EventBus订阅者,处理活动信息的结果事件
     */
    public class CampaignEventSubscriber {
        // 事件总线的订阅
        public void onEventBackgroundThread(TelephonyJsonFormatResult resultEvent) {
            // EventBus calls this on a background thread for each TelephonyJsonFormatResult posted
            // while the subscriber is registered, so parsing runs off the posting thread; events
            // without data are ignored.
            if (resultEvent != null && resultEvent.data != null) {
                requestManager.parse(resultEvent.data.getJsonStr());
            }
        }
    }

}
