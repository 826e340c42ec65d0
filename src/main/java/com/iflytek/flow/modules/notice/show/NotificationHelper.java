/*
 * Stores push notices and shows them as system notifications, with one BlcNoticeDataManager behind
 * saveNotice, getNoticesToShow and removeNotice. NoticeManager saves each received notice through
 * saveNotice. showNotice checks the URL and the display window and extends the URL with app
 * identifiers from BaseInfoManager. It then builds a notification through
 * NotificationFactoryProvider, sends it with NotificationSender and reports a uba display event.
 * showNotice does not touch storage; passing a shown notice to onNoticeShown is left to
 * removeNotice.
 */
package com.iflytek.flow.modules.notice.show;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.iflytek.flow.base.baseinfo.BaseInfoManager;
import unnamed.BitmapUtil;
import com.iflytek.flow.base.util.DebugLog;
import com.iflytek.flow.base.util.IntentUtil;
import com.iflytek.flow.base.util.UrlBuilder;
import com.iflytek.flow.modules.notice.BlcNoticeDataManager;
import com.iflytek.flow.modules.notice.entity.BlcNotificationInfo;
import com.iflytek.flow.modules.notice.entity.NoticeConfig;
import com.iflytek.flow.uba.DKeyValue;
import com.iflytek.flow.uba.UbaAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class NotificationHelper {

    private int displayDelay = 1 * 1000;
    private int hideDelay = 2 * 1000;
    private Context context;
    /**
     * One instance per process. It keeps the Context from the first getInstance call, and later
     * calls ignore their argument.
     */
    private static NotificationHelper instance;
    /**
     * Created once with the first Context, so every save, query and remove call goes to this same
     * store.
     */
    private BlcNoticeDataManager storage;

    private NotificationHelper(Context context) {
        this.context = context;
        this.storage = new BlcNoticeDataManager(context);
    }

    /**
     * 获得单例
     */
    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper(context);
                }
            }
        }

        return instance;
    }

    /**
     * 将通知存入数据库
     */
    public void saveNotice(BlcNotificationInfo info) {
        storage.insertNotice(info);
    }

    /**
     * 判断当前是否处于消息展示的时间段内
     */
    private boolean isInDisplayPeriod(BlcNotificationInfo blcNotificationInfo) {
        if (blcNotificationInfo != null) {
            // Both bounds are inclusive: a current time equal to start or end counts as inside.
            // Text this pattern cannot parse throws ParseException, which yields false.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            DebugLog.log("BlcNotificationHelper", "消息的展示时间段:" + blcNotificationInfo.getStartTime() + "~" + blcNotificationInfo.getEndTime());

            try {
                long start = format.parse(blcNotificationInfo.getStartTime()).getTime();
                long end = format.parse(blcNotificationInfo.getEndTime()).getTime();
                long current = System.currentTimeMillis();

                DebugLog.log("BlcNotificationHelper", "start = " + start + ",end = " + end + ",current = " + current);
                if (start <= current && current <= end) {
                    DebugLog.log("BlcNotificationHelper", "现在是消息展示的时间");
                    return true;
                } else {
                    DebugLog.log("BlcNotificationHelper", "现在不是消息展示的时间");
                    return false;
                }

            } catch (ParseException e) {
                return false;
            }
        }

        return false;
    }

    /**
     * 展示一条通知
     */
    public boolean showNotice(BlcNotificationInfo blcNotificationInfo) {

        if (blcNotificationInfo == null) {
            DebugLog.log("BlcNotificationHelper", "blcNotificationInfo is null");
            return false;
        }

        // The checks run in order: null, empty URL, then the date window. Any failing check
        // returns false without showing or reporting anything.
        if (TextUtils.isEmpty(blcNotificationInfo.getOpenUrl())) {
            DebugLog.log("BlcNotificationHelper", "blcNotificationInfo 打开的Url为空");
            return false;
        }

        //再做下判断当前是不是消息推送的时候.
        if (!isInDisplayPeriod(blcNotificationInfo)) {
            DebugLog.log("BlcNotificationHelper", "现在不是消息展示期");
            return false;
        }

        DebugLog.log("BlcNotificationHelper", "展示通知栏!");

        String appKey = BaseInfoManager.getInstance(context).getBaseInfo().getAppKey();
        String pkgName = BaseInfoManager.getInstance(context).getBaseInfo().getPackageName();
        String aid = BaseInfoManager.getInstance(context).getBaseInfo().getAppId();

        // Each appendParam call takes the URL built so far, so the parameters are added in the
        // order appkey, pkgName, aid.
        String urlFinal = blcNotificationInfo.getOpenUrl();
        urlFinal = UrlBuilder.appendParam("appkey", appKey, urlFinal);
        urlFinal = UrlBuilder.appendParam("pkgName", pkgName, urlFinal);
        urlFinal = UrlBuilder.appendParam("aid", aid, urlFinal);

        DebugLog.log("BlcNotificationHelper", "最终生成的url = " + urlFinal);
        Intent intent = IntentUtil.createIntent(context, urlFinal);
        DebugLog.log("BlcNotificationHelper", "url = " + blcNotificationInfo.getOpenUrl());

        // The large icon is loaded only when an icon URL is configured. Otherwise null is passed
        // and the factories leave the large icon unset.
        Bitmap largeBitmap = null;
        if (!TextUtils.isEmpty(NoticeConfig.defaultLargeIconUrl)) {
            largeBitmap = BitmapUtil.loadBitmap(NoticeConfig.defaultLargeIconUrl);
        }
        // There is no delete intent and fromBroadcast is false, so the notification auto-cancels
        // when tapped. msgId is the request code here and the notification id in sendNotification.
        Notification noti = NotificationFactoryProvider.getFactory().buildNotification(context,
                largeBitmap,
                NoticeConfig.defaultSmallIcon,
                intent,
                null,
                blcNotificationInfo.getNoticeTitle(),
                blcNotificationInfo.getContent(),
                false,
                blcNotificationInfo.getMsgId());

        NotificationSender.sendNotification(context, blcNotificationInfo.getMsgId(), noti);

        //展示通知的时候,报uba
        UbaAdapter.reportEventWithTag(context, "FT04002",
                "d_display",
                DKeyValue.KEY_04002_D_DISPLAY.notice.toString());
        // True means the notification was handed to NotificationSender; storage is left as it was.
        return true;
    }

    /**
     * 查询数据库中notice
     */
    public List<BlcNotificationInfo> getNoticesToShow() {
        DebugLog.log("BlcNotificationHelper", "检查数据库中通知需要展示");
        List<BlcNotificationInfo> listInfo = storage.queryNotices();
        return listInfo;
    }

    /**
     * 通知展示后,交给数据库处理该通知.
     *
     * @param info
     */
    public void removeNotice(BlcNotificationInfo info) {
        // A null info is ignored. Otherwise the storage handles the shown notice through
        // onNoticeShown.
        if (info != null) {
            storage.onNoticeShown(info);
        }
    }


}
