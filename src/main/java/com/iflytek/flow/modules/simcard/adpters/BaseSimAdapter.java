/*
 * Base of a chain of responsibility for detecting SIM changes. Each subclass decides in
 * matchDevice whether it can handle the device, and if so fills in action and receiver and
 * registers itself. tryHandle walks the chain until one link matches. When a change is detected,
 * subclasses call clearSimSettings to reset the stored per-card values.
 */
package com.iflytek.flow.modules.simcard.adpters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.iflytek.flow.base.settings.SettingsStore;
import com.iflytek.flow.base.util.DebugLog;

public abstract class BaseSimAdapter {

    protected static String TAG = "BaseSimAdapter";

    protected Context context;
    protected BroadcastReceiver receiver;
    protected String action = "";
    protected BaseSimAdapter successor;
    /**
     * Static, so every adapter instance shares these, and each constructor rewrites them with the
     * same Build values.
     */
    protected static String brand;
    protected static String model;

    public BaseSimAdapter(Context context) {
        this.context = context;
        brand = Build.BRAND;
        model = Build.MODEL;
    }


    /**
     * Returns true as soon as one link's matchDevice succeeds, so later links are not tried; false
     * means no link matched.
     */
    public boolean tryHandle() {
        if (matchDevice()) {
            return true;
        } else if (successor != null) {
            return successor.tryHandle();
        }
        return false;
    }


    public void setSuccessor(BaseSimAdapter successor) {
        this.successor = successor;
    }

    protected abstract void createReceiver();

    protected abstract boolean matchDevice();

    /**
     * Subclasses must set both action and receiver before calling this, because the filter listens
     * for that single action only.
     */
    protected void registerReceiver() {
        DebugLog.log(TAG, "注册广播,action=" + action);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * 清除sim卡相关的设置
     */
    protected void clearSimSettings() {
        SettingsStore.getInstance(context).setString("com.iflytek.flowSale.PHONE_NUMBER", "");// 清除电话号码
        SettingsStore.getInstance(context).setInt("com.iflytek.flowSale.PHONE_NUMBER_TIMES", 0);// 清除取号次数
        SettingsStore.getInstance(context).setBoolean("com.iflytek.flowSale.BLC_FLAG", false);// 清除blc开关标志
        SettingsStore.getInstance(context).setLong("com.iflytek.flowSale.BLC_NOTICE_FREQUENCY", -1L);// 清除计费同步通知频率
        SettingsStore.getInstance(context).setLong("com.iflytek.flowSale.LAST_PHONE_NUMBER_HOUR", 0L);// 清除最后一次取号的时间戳
        SettingsStore.getInstance(context).setLong("com.iflytek.flowSale.LAST_BLC_CONFIG_SUCCESS_HOUR", 0L);// 最后一次成功获得计费配置信息的时间
        SettingsStore.getInstance(context).setLong("com.iflytek.flowSale.LAST_BLC_NOTICE_SUCCESS_HOUR", 0L);// 最后一次成功获得计费提示信息的时间
    }

    public void unregisterReceiver() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
                // Cleared only after a successful unregister, so a second call does nothing;
                // failures are swallowed and the reference is kept.
                receiver = null;
            } catch (Exception e) {
                //Ignore
            }
        }
    }

}
