/*
 * Drives the SDK's startup chain as a lazily created singleton. The chain runs anonymous login for
 * a UID, then phone-number lookup over mobile data, then BLC config, then BLC notices, and finally
 * shows stored notices. initialize must run first because start, stop, handleTask and the
 * receivers use the settings, modules and handler it creates. start and the connectivity receiver
 * call dispatchRequests. dispatchRequests picks the first unmet step and posts its code to
 * MessageHandler, which runs the request on a background thread. Each success callback posts a
 * follow-up code that updates BLC values, schedules alarms or shows notices.
 */
package com.iflytek.flow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.flow.base.baseinfo.BaseInfoBuilder;
import com.iflytek.flow.base.baseinfo.BaseInfoManager;
import com.iflytek.flow.base.blc.BlcService2;
import com.iflytek.flow.base.buildinfo.BuildInfo;
import com.iflytek.flow.base.constant.UrlConstants;
import com.iflytek.flow.base.settings.SettingsStore;
import com.iflytek.flow.base.util.DebugLog;
import com.iflytek.flow.base.util.NetworkHelper;
import com.iflytek.flow.listener.ResultListener;
import com.iflytek.flow.modules.config.ConfigManager;
import com.iflytek.flow.modules.login.AnonLoginManager;
import com.iflytek.flow.modules.notice.NoticeManager;
import com.iflytek.flow.modules.notice.entity.BlcNotificationInfo;
import com.iflytek.flow.modules.notice.entity.NoticeConfig;
import com.iflytek.flow.modules.notice.show.NotificationHelper;
import com.iflytek.flow.modules.phone.AutoPhoneManager;
import com.iflytek.flow.modules.simcard.SimCardChangeHelper;
import com.iflytek.flow.modules.timer.AlarmScheduler;
import com.iflytek.flow.modules.timer.TimeOverReceiver;
import com.iflytek.flow.uba.DKeyValue;
import com.iflytek.flow.uba.UbaAdapter;

import java.util.List;
import java.util.Map;

public class FlowSaleController {

    private static FlowSaleController instance;
    private Context context;
    /**
     * Passed to both DebugLog and the BLC service init, so one flag controls logging in both.
     */
    private boolean debugMode = false;
    private SimCardChangeHelper simCardManager;
    private AutoPhoneManager phoneModule;
    private AnonLoginManager loginModule;
    private ConfigManager configModule;
    private NoticeManager noticeModule;
    private SettingsStore settings;

    private NetworkHelper networkHelper;

    private BaseInfoBuilder baseInfo;
    /**
     * All request methods run on this thread's looper through MessageHandler, so requests are
     * handled one at a time in the order they were posted.
     */
    private HandlerThread handlerThread;
    private MessageHandler handler;
    private TimeOverReceiver timeOverReceiver;

    /**
     * Records the last network type seen, so the connectivity receiver dispatches only when the
     * type changes. At most one of the two flags is true, and both are false while offline.
     */
    private boolean wifiConnected = false;
    private boolean mobileConnected = false;

    private FlowSaleController() {
    }

    public static FlowSaleController getInstance() {
        // The second null check runs under the class lock, so two threads that both passed the
        // first check do not each create a controller.
        if (instance == null) {
            synchronized (FlowSaleController.class) {
                if (instance == null) {
                    instance = new FlowSaleController();
                }
            }
        }
        return instance;
    }

    // sdk初始化需要做的工作
    public void initialize(Context context) {
        // Debug mode is turned on only when BuildInfo reports version code 4 or 2; any other code
        // leaves it false.
        if(BuildInfo.getVersionCode()==4||BuildInfo.getVersionCode()==2){
            debugMode  =true;
        }
        DebugLog.setDebug(debugMode);

        this.context = context;
        this.baseInfo = new BaseInfoBuilder(this.context);

        this.settings = SettingsStore.getInstance(this.context);

        UrlConstants.applyCallerUrl();

        // 初始化blc
        Map<String, String> baseNode = baseInfo.buildAppParams();
        // Uses an empty string when login or phone lookup has not yet stored a value. Message
        // codes 5 and 7 later push the stored values to the BLC service with setValue.
        baseNode.put("uid", settings.getString("com.iflytek.flowSale.UID", ""));
        baseNode.put("caller", settings.getString("com.iflytek.flowSale.PHONE_NUMBER", ""));
        BlcService2.getInstance(this.context).init(UrlConstants.getOssUrl(), UrlConstants.getLogUrl(), UrlConstants.getNoticeUrl(), debugMode, baseNode);

        // 初始化模块
        phoneModule = new AutoPhoneManager(this.context);
        loginModule = new AnonLoginManager(this.context);
        configModule = new ConfigManager(this.context);
        noticeModule = new NoticeManager(this.context);

        // 初始化handler
        handlerThread = new HandlerThread("FLOWSALEHANDLERTHREAD");
        handlerThread.start();
        // The thread is started before getLooper is called, and the handler is created before the
        // receivers are registered, because the network receiver's callback reaches
        // dispatchRequests, which posts to this handler.
        handler = new MessageHandler(handlerThread.getLooper());

        // 注册网络变化和定时器的广播
        timeOverReceiver = new TimeOverReceiver();
        registerReceivers();

        // 初始化sim卡相关
        simCardManager = new SimCardChangeHelper(this.context);
        simCardManager.init();


        UbaAdapter.reportEvent(this.context, "FT01001");
    }

    public void start(int NotiResId, String appkey) {
        DebugLog.log("FlowSaleController", "FlowSaleController onStart");
        BaseInfoManager.getInstance(context).getBaseInfo().setAppKey(appkey);
        // -1 means no icon was supplied, so NoticeConfig keeps its default; FlowSaleService passes
        // -1 when the "resId" extra is missing.
        if (NotiResId != -1) {
            NoticeConfig.defaultSmallIcon = NotiResId;
        }
        // 首先根据现在网络状态开始后续的工作
        if (getNetworkHelper().isNetworkAvailable()) {
            // Any available network that is not wifi counts as mobile. Seeding the flags here
            // stops the receiver from dispatching a second time for the same network type.
            if (getNetworkHelper().isWifiConnected()) {
                wifiConnected = true;
                mobileConnected = false;
            } else {
                mobileConnected = true;
                wifiConnected = false;
            }

            dispatchRequests();
        } else {
            DebugLog.log("FlowSaleController", "无网状态");
            // 当前没有网络连接的情况下 根据数据库显示通知栏消息
            showPendingNotices();
        }
    }

    /**
     * handlerThread.quit drops messages still queued. Callbacks that finish after this call post
     * to a looper that no longer runs, so their follow-up steps never happen.
     */
    public void stop() {
        DebugLog.log("FlowSaleController", "FlowSaleController onStop");
        unregisterReceivers();
        handlerThread.quit();
        BlcService2.getInstance(context).destroy();
        simCardManager.destroy();
    }

    private void registerReceivers() {
        DebugLog.log("FlowSaleController", "注册网络变化的广播");
        IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver, networkFilter);

        DebugLog.log("FlowSaleController", "注册定时器的广播");
        IntentFilter timerFilter = new IntentFilter(TimeOverReceiver.ACTION_TIME_ARRIVE);
        context.registerReceiver(timeOverReceiver, timerFilter);
    }

    private void unregisterReceivers() {
        // An exception from unregistering, such as for a receiver that was never registered, is
        // logged and not rethrown.
        try {
            context.unregisterReceiver(networkReceiver);
            context.unregisterReceiver(timeOverReceiver);
        } catch (Exception e1) {
            DebugLog.log("FlowSaleController", "e:" + e1);
        }
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Example: wifi connected → dispatch; wifi reported again → no dispatch; switch to
            // mobile → dispatch; connection lost → both flags cleared, so the next connection of
            // either type dispatches again.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (!getNetworkHelper().isNetworkAvailable()) {
                    DebugLog.log("FlowSaleController", "网络未连接");
                    wifiConnected = false;
                    mobileConnected = false;
                } else if (getNetworkHelper().isWifiConnected()) {
                    if (!wifiConnected) {
                        DebugLog.log("FlowSaleController", "连上wifi");
                        wifiConnected = true;
                        mobileConnected = false;

                        dispatchRequests();
                    }
                } else {
                    if (!mobileConnected) {
                        DebugLog.log("FlowSaleController", "连上数据网络");
                        mobileConnected = true;
                        wifiConnected = false;

                        dispatchRequests();
                    }
                }
            }
        }
    };

    private NetworkHelper getNetworkHelper() {
        // Created on first use from the context set in initialize, so it needs initialize to have
        // run.
        if (networkHelper == null) {
            networkHelper = new NetworkHelper(context);
        }
        return networkHelper;
    }

    // 根据当前状态分发需要的网络请求
    private void dispatchRequests() {
        // 1.uid是否存在
        String Uid = settings.getString("com.iflytek.flowSale.UID", "");
        DebugLog.log("FlowSaleController", "检查Uid是否存在,结果是: Uid = " + Uid);
        // Only the first unmet condition posts a message, and later steps wait for a later
        // dispatch. Example: UID present, phone number empty, on wifi → only a log line; nothing
        // is posted and no stored notices are shown.
        if (TextUtils.isEmpty(Uid)) {
            // 判断是否需要登录
            if (loginModule.shouldLogin()) {
                // 发起生成UID的消息
                handler.sendEmptyMessage(1);
            }
        } else {
            // 2.电话号码是否存在
            String phoneNumber = settings.getString("com.iflytek.flowSale.PHONE_NUMBER", "");
            DebugLog.log("FlowSaleController", "检查电话号码是否存在,结果是: phoneNumber = " + phoneNumber);
            if (TextUtils.isEmpty(phoneNumber)) {
                // 只有在数据网络下才进行取号
                if (getNetworkHelper().isMobileConnected()) {
                    // 判断能否取号
                    if (phoneModule.canRequestPhone()) {
                        // 发起取号请求
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    DebugLog.log("FlowSaleController", "当前不是数据网络,不进行取号");
                }
            } else {
                // 3.blc配置信息的获取条件
                if (configModule.shouldRequestConfig()) {
                    // Code 3 runs requestConfig. On success, code 9 reschedules the config and
                    // notice alarms.
                    handler.sendEmptyMessage(3);
                } else {
                    // 4. blc消息获取条件
                    if (noticeModule.shouldRequestNotice()) {
                        // Code 4 runs requestNotice. On success, code 11 shows the stored notices.
                        handler.sendEmptyMessage(4);
                    } else {

                        // 当前没有可以进行的网络请求，根据数据库显示通知栏消息
                        showPendingNotices();
                    }
                }
            }
        }
    }

    // 请求取号操作
    void requestPhoneNumber() {
        // Both callbacks only post codes, so the follow-up work in MessageHandler runs on the
        // handler thread whatever thread the module calls back on.
        phoneModule.requestPhoneNumber(new ResultListener() {

            @Override
            public void onSuccess() {
                handler.sendEmptyMessage(7);
            }

            @Override
            public void onFailure() {
                handler.sendEmptyMessage(8);
            }
        });
    }

    // 获取uid操作
    void requestLogin() {
        // Failure posts nothing, so the chain stops until a network change, start or timer
        // triggers another dispatch.
        loginModule.requestAnonLogin(new ResultListener() {

            @Override
            public void onSuccess() {
                // 发起后续的请求
                handler.sendEmptyMessage(5);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    // 请求blc配置操作
    void requestConfig() {
        configModule.requestConfig(new ResultListener() {

            @Override
            public void onSuccess() {
                handler.sendEmptyMessage(9);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    // 请求blc消息操作
    void requestNotice() {
        noticeModule.requestNotice(new ResultListener() {

            @Override
            public void onSuccess() {
                handler.sendEmptyMessage(11);
            }

            @Override
            public void onFailure() {

            }
        });
    }


    // 从数据库中获取需要进行通知栏显示的消息
    private void showPendingNotices() {
        List<BlcNotificationInfo> notices = NotificationHelper.getInstance(context).getNoticesToShow();
        // A null or empty list just logs. A notice is removed only when showNotice returns true,
        // so notices that fail to show stay stored and are tried again on the next call.
        if (notices != null && notices.size() > 0) {
            for (BlcNotificationInfo notice : notices) {
                boolean isShowed = NotificationHelper.getInstance(context).showNotice(notice);
                if (isShowed) {
                    NotificationHelper.getInstance(context).removeNotice(notice);
                }
            }
        } else {
            DebugLog.log("FlowSaleController", "数据库中没有消息需要展示.");
        }

    }

    /**
     * Maps message codes to actions. Codes 1 to 4 start requests, and 5, 7, 8, 9 and 11 handle
     * their results. Other codes, including 6 and 10, fall to default and do nothing.
     */
    class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    requestLogin();
                    break;
                case 2:
                    requestPhoneNumber();
                    break;
                case 3:
                    requestConfig();
                    break;
                case 4:
                    requestNotice();
                    break;
                case 5:
                    BlcService2.getInstance(FlowSaleController.this.context).setValue("uid",
                            settings.getString("com.iflytek.flowSale.UID", ""));
                    // Login成功，更新uid后在数据网络下发起取号
                    if (getNetworkHelper().isMobileConnected()) {
                        handler.sendEmptyMessage(2);
                    } else {
                        DebugLog.log("FlowSaleController", "当前不是数据网络不发起取号");
                    }
                    break;
                case 9:
                    // 获取配置信息成功，分别设定新的定时
                    // 获取配置信息时间,默认为一天
                    AlarmScheduler.startTimer(context, 3, 86400000L, System
                            .currentTimeMillis());

                    // 获取消息时间
                    long interval = settings.getLong("com.iflytek.flowSale.BLC_NOTICE_FREQUENCY", -1L);
                    if (interval != -1) {
                        AlarmScheduler.startTimer(context, 4, interval, System.currentTimeMillis());
                    }

                    break;
                case 11:
                    // 显示通知栏
                    showPendingNotices();

                    break;
                case 7:
                    // Pushes the newly stored phone number to the BLC service as "caller",
                    // replacing the value seeded in initialize.
                    BlcService2.getInstance(FlowSaleController.this.context).setValue("caller",
                            settings.getString("com.iflytek.flowSale.PHONE_NUMBER", ""));
                    // 取号成功后设定获取配置信息的定时
                    AlarmScheduler.startTimer(context, 3, 86400000L, System
                            .currentTimeMillis());
                    UbaAdapter.reportEventWithTag(context, "FT02001", "d_result",
                            DKeyValue.KEY_02001_D_RESULT.success.toString());

                    break;
                case 8:
                    // 埋点取号失败
                    UbaAdapter.reportEventWithTag(context, "FT02001", "d_result",
                            DKeyValue.KEY_02001_D_RESULT.fail.toString());
                    break;
                default:
                    break;
            }
        }
    }

    // 定时器到时情况下的处理入口
    public void handleTask(int taskCode) {
        // Codes match the timer ids given to AlarmScheduler.startTimer. Unlike dispatchRequests,
        // the UID and phone number are not checked; only network availability and the module's own
        // condition gate the request. When offline the tick is skipped, and the next network
        // change runs dispatchRequests.
        switch (taskCode) {
            case 4:
                // blc消息,获取消息,需要判断消息获取的前提条件,即是否达到获取条件
                DebugLog.log("FlowSaleController", "请求BLC消息推送的时间到");
                if (getNetworkHelper().isNetworkAvailable()) {
                    if (noticeModule.shouldRequestNotice()) {
                        handler.sendEmptyMessage(4);
                    }
                } else {
                    DebugLog.log("FlowSaleController", "当前处于无网的状态,等到有网再进行BLC消息请求");
                }

                break;
            case 3:
                // blc配置,获取配置,需要判断配置获取的前提条件,即是否达到获取条件
                DebugLog.log("FlowSaleController", "请求BLC配置信息的时间到");
                if (getNetworkHelper().isNetworkAvailable()) {
                    if (configModule.shouldRequestConfig()) {
                        handler.sendEmptyMessage(3);
                    }
                } else {
                    DebugLog.log("FlowSaleController", "当前无网,不进行BLC配置信息的请求,等到有网再进行BLC配置信息的请求");
                }

                break;
            default:

                break;
        }
    }

}
