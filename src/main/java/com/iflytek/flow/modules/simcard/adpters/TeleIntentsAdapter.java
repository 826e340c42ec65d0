/*
 * Fallback adapter for any device where the hidden SIM-state-changed action can be read by
 * reflection. Its receiver waits for the state extra to report LOADED. It then compares the
 * current IMSI with the stored one. On a change, it wipes the per-card settings, cancels two
 * timers and stores the new IMSI.
 */
package com.iflytek.flow.modules.simcard.adpters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.flow.base.settings.SettingsStore;
import com.iflytek.flow.base.util.DebugLog;
import com.iflytek.flow.modules.simcard.util.SimInfoUtil;
import com.iflytek.flow.modules.timer.AlarmScheduler;

import java.lang.reflect.Field;

public class TeleIntentsAdapter extends BaseSimAdapter {

    public TeleIntentsAdapter(Context context) {
        super(context);
    }

    @Override
    protected boolean matchDevice() {
        DebugLog.log(TAG, "TeleIntentsAdapter正在处理****");
        try {
            Class telephonyIntents = Class.forName("com.android.internal.telephony.TelephonyIntents");
            Field actionStrField =
                    telephonyIntents.getDeclaredField("ACTION_SIM_STATE_CHANGED");
            // Accessibility is not forced here, so an IllegalAccessException lands in the generic
            // catch and leaves action empty.
            action = (String) actionStrField.get(null);

        } catch (ClassNotFoundException e) {
            DebugLog.log(TAG, "找不到TelephonyIntents类, TeleIntentsAdapter无法适配");
        } catch (NoSuchFieldException e) {
            DebugLog.log(TAG, "找不到Field:ACTION_SIM_STATE_CHANGED");
        } catch (Exception e) {
            DebugLog.log(TAG, "未知错误!TeleIntentsAdapter无法适配");
        }

        // An empty action means the lookup failed, so the chain reports no match and nothing is
        // registered.
        if (TextUtils.isEmpty(action)) {
            DebugLog.log(TAG, "SIM_CARD_CHANGE_ACTION = " + action);
            return false;
        } else {

            createReceiver();
            registerReceiver();
            return true;
        }
    }


    @Override
    protected void createReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                DebugLog.log(TAG, "接收到广播,action=" + intent.getAction());
                if (action.equals(intent.getAction())) {
                    // The SIM state comes from the extra named ss, with an empty default so that a
                    // missing value skips handling.
                    String stateExtra = intent.getExtras().getString("ss", "");
                    DebugLog.log(TAG, "sim卡的状态为:" + stateExtra);
                    if ("LOADED".equals(stateExtra)) {
                        handleSimLoaded(context);
                    }
                }
            }
        };
    }


    /**
     * Unlike the subscription-based variant, this asks SimInfoUtil for the IMSI without a
     * subscription id.
     */
    protected void handleSimLoaded(Context context) {

        String savedIMSI =
                SettingsStore.getInstance(context).getString("com.iflytek.flowSale.CURRENT_DATA_IMSI", "");

        DebugLog.log(TAG, "保存的imsi:" + savedIMSI);

        String currentIMSI =
                SimInfoUtil.getImsi(context);

        DebugLog.log(TAG, "获取到的imsi:" + currentIMSI);
        // 如果imsi发生了改变则清除所有关于这张卡的设置,包括blc设置,和电话号码
        if (!TextUtils.isEmpty(currentIMSI) && !currentIMSI.equals(savedIMSI)) {
            // Empty IMSI readings and an unchanged card are skipped; only a new non-empty IMSI
            // clears the stored data.
            DebugLog.log(TAG, "imsi改变,清除号码等信息");
            clearSimSettings();
            // 停止通知和blc 配置信息的闹钟
            DebugLog.log(TAG, "imsi改变,停止blc配置信息和消息推送的闹钟");
            AlarmScheduler.cancelTimer(context,
                    3);
            AlarmScheduler.cancelTimer(context,
                    4);
            // 保存新的imsi信息
            DebugLog.log(TAG, "保存新的imsi号");
            // Stored after the reset, so later LOADED broadcasts for the same card do nothing.
            SettingsStore settings = SettingsStore.getInstance(context);
            settings.setString("com.iflytek.flowSale.CURRENT_DATA_IMSI", currentIMSI);
        }
    }
}
