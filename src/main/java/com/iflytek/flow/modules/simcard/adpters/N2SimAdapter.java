/*
 * Handles only one specific brand and model, both given in OperatorConstants. It reads the hidden
 * default-data-subscription-changed action by reflection and registers for it. On each broadcast
 * it looks up the IMSI for the new subscription id. When that IMSI differs from the stored one, it
 * wipes the per-card settings, cancels two timers and saves the new IMSI.
 */
package com.iflytek.flow.modules.simcard.adpters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.flow.base.settings.SettingsStore;
import com.iflytek.flow.base.util.DebugLog;
import com.iflytek.flow.modules.simcard.constants.OperatorConstants;
import com.iflytek.flow.modules.simcard.util.SimInfoUtil;
import com.iflytek.flow.modules.timer.AlarmScheduler;

import java.lang.reflect.Field;

public class N2SimAdapter extends BaseSimAdapter {

    public N2SimAdapter(Context context) {
        super(context);
    }

    @Override
    protected boolean matchDevice() {
        DebugLog.log(TAG, "N2SimAdapter正在处理****");
        // Any other device falls straight through to false, so the chain moves on to the
        // successor.
        if (brand.equals(OperatorConstants.operatorName) && model.equals(OperatorConstants.modelName)) {

            try {
                Class telephonyIntents = Class.forName("com.android.internal.telephony.TelephonyIntents");
                Field actionStrField =
                        telephonyIntents.getDeclaredField("ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED");
                // The field lives in a hidden internal class, so access checks are turned off
                // before the static value is read with a null target.
                actionStrField.setAccessible(true);
                action = (String) actionStrField.get(null);

            } catch (ClassNotFoundException e) {
                DebugLog.log(TAG, "找不到TelephonyIntents类, N2SimAdapter无法适配");
            } catch (NoSuchFieldException e) {
                DebugLog.log(TAG, "找不到Field:ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED");
            } catch (Exception e) {
                DebugLog.log(TAG, "未知错误!");
            }

            // action starts as an empty string and is replaced only on a successful lookup, so any
            // exception above ends here and returns false.
            if (TextUtils.isEmpty(action)) {
                DebugLog.log(TAG, "SIM_CARD_CHANGE_ACTION = " + action);
                return false;
            } else {

                // The receiver must exist before registerReceiver runs, because that method passes
                // the receiver field to the context.
                createReceiver();
                registerReceiver();
                return true;
            }
        }
        return false;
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
                    // Stays -1 when the extra key cannot be resolved or the intent lacks that
                    // extra, and is still passed on to the IMSI lookup.
                    int subId = -1;
                    // 从Intent中获得当前的subId
                    String subscriptionKey = getSubscriptionKey();
                    DebugLog.log(TAG, "subid 的key值:" + subscriptionKey);
                    if (!TextUtils.isEmpty(subscriptionKey)) {
                        subId = intent.getIntExtra(subscriptionKey, -1);
                    }
                    handleSubIdChange(context, subId);
                }
            }
        };
    }

    /**
     * Returns the name of the extra that holds the subscription id, read by reflection; each
     * caught failure leaves it as an empty string.
     */
    private String getSubscriptionKey() {
        String subIdStr = "";
        try {
            Class clz = Class.forName("com.android.internal.telephony.PhoneConstants");
            Field field = clz.getDeclaredField("SUBSCRIPTION_KEY");
            field.setAccessible(true);
            subIdStr = (String) field.get(null);
        } catch (ClassNotFoundException e) {
            DebugLog.log(TAG, "PhoneConstants not found");
        } catch (NoSuchFieldException e) {
            DebugLog.log(TAG, "no such Field SUBSCRIPTION_KEY");
        } catch (IllegalAccessException e) {
            DebugLog.log(TAG, "IllegalAccessException");
        }
        return subIdStr;

    }

    protected void handleSubIdChange(Context context, int subId) {

        String savedIMSI =
                SettingsStore.getInstance(context).getString("com.iflytek.flowSale.CURRENT_DATA_IMSI", "");

        DebugLog.log(TAG, "保存的imsi:" + savedIMSI);
        String dataIMSI = SimInfoUtil.getImsiBySubId(context, subId);
        DebugLog.log(TAG, "获取到的imsi:" + dataIMSI + "||| subId: " + subId);

        // 如果imsi发生了改变则清除所有关于这张卡的设置,包括blc设置,和电话号码
        if (!TextUtils.isEmpty(dataIMSI) && !dataIMSI.equals(savedIMSI)) {
            // Reached only for a non-empty IMSI that differs from the stored one. For example,
            // with A stored, a broadcast yielding A or an empty string changes nothing, while one
            // yielding B triggers the reset.
            DebugLog.log(TAG, "imsi改变,清除号码等信息");
            clearSimSettings();
            // 停止通知和blc 配置信息的闹钟
            DebugLog.log(TAG, "imsi改变,停止blc配置信息和消息推送的闹钟");
            AlarmScheduler.cancelTimer(context, 3);
            AlarmScheduler.cancelTimer(context, 4);
            // 保存新的imsi信息
            DebugLog.log(TAG, "保存新的imsi号");
            // Saving last means a repeat broadcast for the same card finds a match and skips the
            // reset.
            SettingsStore.getInstance(context).setString("com.iflytek.flowSale.CURRENT_DATA_IMSI", dataIMSI);
        }
    }

}
