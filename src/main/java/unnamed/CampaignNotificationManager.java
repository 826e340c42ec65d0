/*
 * Decides which stored campaign notifications to post or cancel, using each record's time window,
 * expires flag, hasClosed flag and the time it was last shown. Every public entry point loads the
 * list from CampaignNotificationBizHelper and walks it. Posting goes through
 * CampaignNotificationBuilder, which records the show time that isIntervalElapsed later reads.
 * After a post, an alarm is scheduled for the campaign's end time. All of these calls use the
 * Context held by the singleton.
 */
package unnamed;

import android.content.Context;

import com.iflytek.mobiwallet.business.campaign.operationcampaign.data.CampaignNotificationInfo;
import com.iflytek.mobiwallet.business.campaign.operationcampaign.data.OperationCampaignInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CampaignNotificationManager {
    private Context context;
    private static CampaignNotificationManager instance;

    private CampaignNotificationManager(Context pContext) {
        context = pContext;
    }

    /**
     * The Context passed on the first call is kept for the life of the singleton, and contexts
     * given on later calls are ignored.
     */
    public static CampaignNotificationManager getInstance(Context pContext) {
        if (instance == null) {

            synchronized (CampaignNotificationManager.class) {
                if (instance == null) {
                    instance = new CampaignNotificationManager(pContext);
                }
            }
        }
        return instance;
    }

    public void postOperateNotifications() {
        List<CampaignNotificationInfo> notificationList = CampaignNotificationBizHelper.getInstance(context).getCampaignNotifications();
        if (notificationList == null || notificationList.size() == 0) {
            return;
        }
        for (CampaignNotificationInfo campaignNotificationInfo : notificationList) {

            AppLog.logVerbose("CampaignNotificationManager", "postOperateNotificationOneDay: " + campaignNotificationInfo.toString());
            AppLog.logVerbose("CampaignNotificationManager", "isCampaignOpen: " + isCampaignOpen(campaignNotificationInfo));
            // Campaigns outside their window, or marked expired, have their notification cancelled
            // here.
            if (true == isCampaignOpen(campaignNotificationInfo)) {
                // A record is posted only when hasClosed equals 1 and more than 23 hours have
                // passed since it was last shown. An open campaign that fails either check is left
                // as it is, not cancelled.
                if ((1 == campaignNotificationInfo.getHasClosed())&&(true==isIntervalElapsed(campaignNotificationInfo.getCampaignid()))) {
                    //展示Notification
                    postOperateNotification(campaignNotificationInfo);
                    //往数据库里面查询当前活动，查询后能更新闹钟
                    OperationCampaignInfo mCampaignInfo = OperationCampaignBizHelper.getInstance(context).queryCampaignInfo(campaignNotificationInfo.getCampaignid(), new Date());
                    // A null result means OperationCampaignBizHelper returned no campaign for this
                    // id and the current date, so no end alarm is set.
                    if (mCampaignInfo != null) {
                        //设置定时器，在活动结束时触发
                        scheduleEndAlarm(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(mCampaignInfo.getEndTime()));
                    }
                }
            } else {
                //活动未开启时，去消除通知
                CampaignNotificationBuilder.cancelNotification(context, campaignNotificationInfo.getCampaignid());
            }
        }
    }

    /**
     * Only cancels notifications: no record is changed, and open campaigns are skipped.
     */
    public void cancelClosedCampaignNotifications() {
        List<CampaignNotificationInfo> notificationList = CampaignNotificationBizHelper.getInstance(context).getCampaignNotifications();
        if (notificationList != null && notificationList.size() != 0) {
            for (CampaignNotificationInfo campaignNotificationInfo : notificationList) {
                if (!isCampaignOpen(campaignNotificationInfo)) {
                    CampaignNotificationBuilder.cancelNotification(context, campaignNotificationInfo.getCampaignid());
                }
            }

        }

    }

    public void handleMainCardOpen() {
        List<CampaignNotificationInfo> notificationList = CampaignNotificationBizHelper.getInstance(context).getCampaignNotifications();
        if (notificationList == null || notificationList.size() == 0) {
            return;
        }
        for (CampaignNotificationInfo campaignNotificationInfo : notificationList) {
            // Only campaigns inside their window are passed to handleNotificationClosed. Expired
            // or out-of-window records are skipped.
            if ((true == isCampaignOpen(campaignNotificationInfo))) {
                AppLog.logVerbose("CampaignNotificationManager", "handleIntoMainCardActivity CampaignOpen");
                CampaignNotificationBizHelper.getInstance(context).handleNotificationClosed(campaignNotificationInfo);
            }
        }
    }

    public void onCampaignNotificationEvent() {
               AppLog.logVerbose("CampaignNotificationManager", "handleCampaignNoificationEvent");
        // Behaves the same as calling postOperateNotifications directly, apart from the log line.
        postOperateNotifications();
    }

    private boolean isIntervalElapsed(int campaignId){
        long last=SettingsManager.getInstance().getLong("com.iflytek.mobiwallet.CAMPAIGN_NOTIFICATION_INTERVAL"+campaignId, 0);
        // 23 hours is 82,800,000 ms, which fits in int arithmetic. With no stored time the default
        // is 0, so the difference is the whole current epoch time and a never-shown campaign
        // counts as elapsed.
        return (System.currentTimeMillis()-last)>23*60*60*1000;//距上次弹出超过23小时
    }

    private void postOperateNotification(CampaignNotificationInfo campaignNotificationInfo) {
        AppLog.logVerbose("CampaignNotificationManager", "begin postOperateNofication");
        CampaignNotificationBuilder.showCampaignNotification(context, campaignNotificationInfo);
    }

    private void scheduleEndAlarm(String endTime) {
        if (endTime != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            try {
                // The caller formats the end time and this line parses it back, which drops
                // milliseconds, so the alarm is set for the whole second of the end time. A parse
                // failure is only logged, and no alarm is set.
                long t = simpleDateFormat.parse(endTime).getTime();
                //在endTime设置一个闹钟

                AlarmScheduler.scheduleTask(context, 14, t);
            } catch (ParseException e) {
                AppLog.logVerbose("CampaignNotificationManager", "time is error");

            }
        }

    }

    private boolean isCampaignOpen(CampaignNotificationInfo campaignNotificationInfo) {
        if (campaignNotificationInfo != null && true != campaignNotificationInfo.isExpires()) {// 支持活动

            SimpleDateFormat simpleDateFormat;
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            long startDayStart;
            long endDayStart;
            try {
                // The format-then-parse round trip truncates to whole seconds, so a start of
                // 10:00:00.750 becomes 10:00:00.000. Despite the variable names, these values are
                // not day starts.
                startDayStart = simpleDateFormat.parse(simpleDateFormat.format(campaignNotificationInfo.getStartime())).getTime();
                endDayStart = simpleDateFormat.parse(simpleDateFormat.format(campaignNotificationInfo.getEndTime())).getTime();

            } catch (ParseException e) {
                // An unparseable start or end time makes the campaign count as closed.
                return false;
            }
            long nowDayStart = System.currentTimeMillis();
            // Both bounds are inclusive, compared against the current time in milliseconds.
            if (startDayStart <= nowDayStart && nowDayStart <= endDayStart) {
               return true;
            }

        }
        return false;
    }

}
