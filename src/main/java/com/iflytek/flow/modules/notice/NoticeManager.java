/*
 * Decides whether to ask the BLC platform for push notices, sends that request, and stores what
 * comes back. shouldRequestNotice checks the saved phone number, the BLC flag and the time since
 * the last successful answer. requestNotice keeps the caller's listener in a field and starts the
 * call with noticeObserver as the callback. The observer converts each returned Notice with
 * convertNotice, saves it through the NotificationHelper singleton, and reports the outcome to the
 * stored listener and to uba. The listener is a single field, so a second request made before the
 * first answer sends both callbacks to the newer listener.
 */
package com.iflytek.flow.modules.notice;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.blc30.observer.NoticeObserver;
import com.iflytek.blc30.param.Notice;
import com.iflytek.flow.base.blc.BlcService2;
import com.iflytek.flow.base.util.DebugLog;
import com.iflytek.flow.listener.ResultListener;
import com.iflytek.flow.modules.BaseModule;
import com.iflytek.flow.modules.notice.entity.BlcNotificationInfo;
import com.iflytek.flow.modules.notice.show.NotificationHelper;
import com.iflytek.flow.modules.timer.AlarmScheduler;
import com.iflytek.flow.uba.DKeyValue;
import com.iflytek.flow.uba.UbaAdapter;

import java.util.Date;
import java.util.List;

/**
 * 消息推送管理器。非线程安全，调用者必须保证，不要并发调用该类的方法。
 */
public class NoticeManager extends BaseModule {
    /**
     * Both callbacks end by calling the listener saved by requestNotice, so they depend on
     * requestNotice having run first.
     */
    private NoticeObserver noticeObserver = new NoticeObserver() {
        @Override
        public void onNoticeSuccess(String errorCode, String errorDesc,
                                    String promptDesc, List<Notice> noices) {
            DebugLog.log("BlcNoticeManager", "获取消息成功, 错误码:" + errorCode + ",错误信息:" + errorDesc);
            // The success time is written before the error code is checked. Any answer that
            // reaches this callback, even one with an error code, restarts the interval used by
            // shouldRequestNotice.
            DebugLog.log("BlcNoticeManager", "记录消息请求成功的时间," + new Date(System.currentTimeMillis()));
            //记录消息请求成功的时间
            settings.putLong("com.iflytek.flowSale.LAST_BLC_NOTICE_SUCCESS_HOUR", System.currentTimeMillis());
            //错误码为000000为正确,获取消息成功,否则为失败
            // A 000000 response with a null or empty list takes the else branch: the "no" uba
            // event and onFailure.
            if (errorCode.equals("000000") && noices != null && noices.size() > 0) {

                DebugLog.log("BlcNoticeManager", "将消息存入数据库,消息个数为:" + noices.size());
                // Each notice is converted and saved in turn. convertNotice parses the message id
                // with Integer.parseInt, so a non-numeric id throws NumberFormatException here:
                // earlier notices of the list stay saved and the listener is not called.
                for (Notice notice : noices) {
                    BlcNotificationInfo blcNotice = convertNotice(notice);
                    NotificationHelper.getInstance(context).saveNotice(blcNotice);
                }

                listener.onSuccess();
                UbaAdapter.reportEventWithTag(context, "FT04001",
                        "d_result",
                        DKeyValue.KEY_04001_D_RESULT.yes.toString());

            } else {
                // The "no" uba event is reported whenever the response carries no notices.
                // onFailure is called either way.
                if (noices == null || noices.isEmpty()) {
                    DebugLog.log("BlcNoticeManager", "消息队列为空,不需要存储数据库");
                    //当消息队列为空的时候,需要记录一次uba埋点
                    UbaAdapter.reportEventWithTag(context, "FT04001",
                            "d_result",
                            DKeyValue.KEY_04001_D_RESULT.no.toString());
                }
                listener.onFailure();

            }

        }

        // The last success time is left unchanged here, so the next shouldRequestNotice may ask
        // again at once if the interval has already passed.
        @Override
        public void onNoticeFailure(String errorCode, String errorDesc,
                                    String promptDesc) {
            DebugLog.log("BlcNoticeManager", "获取消息失败");
            DebugLog.log("BlcNoticeManager", "错误码:" + errorCode + ",错误信息:" + errorDesc);
            //获取消息失败的回调
            listener.onFailure();
            UbaAdapter.reportEventWithTag(context, "FT04001",
                    "d_result",
                    DKeyValue.KEY_04001_D_RESULT.fail.toString());
        }
    };

    public NoticeManager(Context context) {
        super(context);
    }

    /**
     * 判断是否应该向BLC平台请求消息。
     * 1. 本地是否存储有号码。
     * 2. 本地是否打开消息功能。
     * 3. 与上次消息请求的时间，是否超过消息请求间隔。
     *
     * @return true 时请求消息，false 时不请求消息。
     */
    public boolean shouldRequestNotice() {
        // The checks run in order. A missing phone number also cancels timer 4 through
        // AlarmScheduler. A false or unset BLC flag returns false. Otherwise the interval check
        // decides.
        boolean needRequest = false;
        if (TextUtils.isEmpty(
                settings.getString("com.iflytek.flowSale.PHONE_NUMBER", ""))) {
            DebugLog.log("BlcNoticeManager", "号码不存在,不请求消息推送,取消消息推送的闹钟");
            //号码不存在,不请求消息推送,取消消息推送的闹钟
            AlarmScheduler.cancelTimer(context, 4);
        } else if (settings.getBoolean("com.iflytek.flowSale.BLC_FLAG", false)) {
            long lastSuccessTime = settings.getLong("com.iflytek.flowSale.LAST_BLC_NOTICE_SUCCESS_HOUR", 0L);
            //如果设置中没有BLC_NOTICE_FREQUENCY的值为默认值-1
            long frequencyTime = settings.getLong("com.iflytek.flowSale.BLC_NOTICE_FREQUENCY", -1L);
            // Both values are in milliseconds, and an unset frequency (-1) never requests.
            // Example: with frequency 3600000 and the last success 3000000 ms ago, 3000000 >
            // 3600000 is false, so there is no request. With no success stored yet,
            // lastSuccessTime is 0, the difference is the whole current time, and the request goes
            // out.
            if (frequencyTime != -1 && (System.currentTimeMillis() - lastSuccessTime) > frequencyTime) {
                DebugLog.log("BlcNoticeManager", "距离上次请求消息推送已经大于频率-----> 请求");
                //距离上一次消息成功请求时候大于设置的频率,请求
                needRequest = true;
            } else {
                //不请求消息推送
                DebugLog.log("BlcNoticeManager", "距离上次消息推送没有大于频率----->不请求");
            }
        } else {
            DebugLog.log("BlcNoticeManager", "没有开启BLC消息推送");
        }
        return needRequest;
    }

    /**
     * 向BLC平台请求消息推送。
     *
     * @param listener 请求结果的回调
     */
    public void requestNotice(ResultListener listener) {
        DebugLog.log("BlcNoticeManager", "进行消息推送请求.");
        // A null listener makes the call do nothing. With no network the listener is stored and
        // gets onFailure at once.
        if (listener != null) {
            // The listener is stored before the network check so that the observer callbacks later
            // report to it. It stays set after the call finishes.
            this.listener = listener;
            // Without network nothing is sent and no uba event is reported, unlike the observer
            // paths.
            if (!networkUtil.isNetworkAvailable()) {
                DebugLog.log("BlcNoticeManager", "当前无网,请求失败");
                listener.onFailure();
            } else {
                //当前有网,向BLC平台发送消息请求
                BlcService2.getInstance(context).notice(
                        noticeObserver,
                        baseInfo.buildNoticeParams("", "", ""));
            }
        }
    }

    /**
     * 将BLC的Notice转换为BlcNotificationInfo.
     *
     * @param notice
     */
    private BlcNotificationInfo convertNotice(Notice notice) {
        DebugLog.log("BlcNoticeManager", "Notice类型转换: " + notice.toString());
        // showTimes is always 1. openurl, showid and picurl are read from the extras and cast to
        // String. An empty openurl later makes showNotice refuse the notice.
        BlcNotificationInfo blcNotification = new BlcNotificationInfo();
        // The message id becomes an int here. NotificationHelper uses it both as the notification
        // id and as the PendingIntent request code.
        blcNotification.setMsgId(Integer.parseInt(notice.getMsgID()));
        blcNotification.setStartTime(notice.getStartTime());
        blcNotification.setEndTime(notice.getEndTime());
        blcNotification.setNoticeTitle(notice.getTitle());
        blcNotification.setContent(notice.getContent());
        blcNotification.setShowTimes(1);
        blcNotification.setActionId(notice.getActionID());
        blcNotification.setOpenUrl((String) notice.getExtras().get("openurl"));
        blcNotification.setShowId((String) notice.getExtras().get("showid"));
        blcNotification.setTypeId(notice.getTypeID());
        blcNotification.setPicUrl((String) notice.getExtras().get("picurl"));
        return blcNotification;
    }

}
