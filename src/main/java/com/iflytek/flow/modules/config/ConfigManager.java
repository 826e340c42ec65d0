/*
 * Fetches remote configuration no more often than shouldRequestConfig allows, once per 24 hours,
 * and saves selected switches in settings. A caller first checks shouldRequestConfig, then calls
 * requestConfig with a listener. The shared configObserver receives the reply, records the success
 * time and parses each config's "value" as "key:value" through applyControlInfo. It then notifies
 * the listener and reports a result event. State is shared through settings: the last success
 * time, the phone number, the push flag and the notice frequency.
 */
package com.iflytek.flow.modules.config;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.blc30.observer.GetConfigObserver;
import com.iflytek.blc30.param.GetConfigResParam;
import com.iflytek.flow.base.blc.BlcService2;
import com.iflytek.flow.base.util.DebugLog;
import com.iflytek.flow.listener.ResultListener;
import com.iflytek.flow.modules.BaseModule;
import com.iflytek.flow.modules.timer.AlarmScheduler;
import com.iflytek.flow.uba.DKeyValue;
import com.iflytek.flow.uba.UbaAdapter;

import java.util.Date;
import java.util.Map;

public class ConfigManager extends BaseModule {

    public ConfigManager(Context pContext) {
        super(pContext);
    }

    /**
     * 判断当前时间距上次请求配置信息是否大于24小时
     */
    public boolean shouldRequestConfig() {
        boolean should = false;
        //两次配置信息请求的最小间隔,一天
        long interval = 1000 * 60 * 60 * 24;
        //获取上次配置信息请求成功的时间
        long lastSuccessH = settings.get(
                "com.iflytek.flowSale.LAST_BLC_CONFIG_SUCCESS_HOUR", 0l);
        // An empty phone number blocks the request whatever the elapsed time, and the time check
        // below is then skipped.
        String phoneNumber = settings.get(
                "com.iflytek.flowSale.PHONE_NUMBER", "");
        if (TextUtils.isEmpty(phoneNumber)) {
            DebugLog.log("BlcConfigManager", "号码不存在,不请求配置信息,取号配置信息请求的闹钟");
            // Besides returning false, cancels the AlarmScheduler timer with id 3 for this
            // context.
            AlarmScheduler.cancelTimer(context, 3);
        } else if ((System.currentTimeMillis() - lastSuccessH) >= interval) {
            // With the default of 0 (no success yet), the difference equals the current epoch
            // millis, far above 86,400,000, so the first request passes whenever a number is
            // stored.
            DebugLog.log("BlcConfigManager", "距离上次配置信息请求已经大于24小时----->请求");
            should = true;
        } else {
            DebugLog.log("BlcConfigManager", "距离上次配置信息请求还没有大于24小时———————>不请求");
        }
        return should;
    }

    /**
     * 请求配置信息
     */
    public void requestConfig(ResultListener listener) {
        // A null listener makes the call do nothing. The listener is stored before sending because
        // configObserver reads this.listener when the reply arrives.
        if (listener != null) {
            this.listener = listener;
            if (!networkUtil.isNetworkAvailable()) {
                // Without network the request is only logged: the listener is not called and no
                // time is recorded.
                DebugLog.log("BlcConfigManager", "当前无网,请求失败");
            } else {
                BlcService2 blcService2 = BlcService2.getInstance(context);
                // Parameters are built from "0" and an empty string; the reply comes back through
                // configObserver.
                blcService2.getConfig(configObserver, baseInfo.buildConfigParams("0", ""));
            }
        }
    }

    /**
     * One observer is shared by every request and always reports to whichever listener the latest
     * requestConfig stored.
     */
    private GetConfigObserver configObserver = new GetConfigObserver() {

        @Override
        public void onGetConfigSuccess(String retCode, String retMsg, String pGrayInfo, GetConfigResParam resParam) {
            DebugLog.log("BlcConfigManager", "返回码:" + retCode + ",返回信息:" + retMsg);
            // Only "000000" counts as success. The time is saved first, so shouldRequestConfig
            // waits another 24 hours from now.
            if ("000000".equals(retCode)) {
                DebugLog.log("BlcConfigManager", "记录配置信息请求成功的时间," + new Date(System.currentTimeMillis()));
                settings.put("com.iflytek.flowSale.LAST_BLC_CONFIG_SUCCESS_HOUR", System.currentTimeMillis());
                DebugLog.log("BlcConfigManager", "成功,参数列表数量 :" + resParam.getConfigs().size());
                // Each config map contributes only its "value" entry; an empty or missing value is
                // logged and skipped in applyControlInfo.
                for (Map<String, String> config : resParam.getConfigs()) {
                    String controlInfo = config.get("value");
                    applyControlInfo(controlInfo);
                }
                listener.onSuccess();
                UbaAdapter.reportEventWithTag(context,
                        "FT03001",
                        "d_result",
                        DKeyValue.KEY_03001_D_RESULT.yes.toString());
            } else {
                // On a non-success code, the "no" event is reported only when the config list is
                // null or empty, while the listener gets onFailure either way.
                if (resParam.getConfigs() == null || resParam.getConfigs().isEmpty()) {
                    UbaAdapter.reportEventWithTag(context,
                            "FT03001",
                            "d_result",
                            DKeyValue.KEY_03001_D_RESULT.no.toString());
                }
                listener.onFailure();
            }
        }

        @Override
        public void onGetConfigFailure(String retCode, String retMsg, String pGrayInfo) {
            DebugLog.log("BlcConfigManager", "返回码:" + retCode + ",返回信息:" + retMsg);
            // No success time is stored here, so the next shouldRequestConfig check still allows a
            // new request.
            listener.onFailure();
            UbaAdapter.reportEventWithTag(context,
                    "FT03001",
                    "d_result",
                    DKeyValue.KEY_03001_D_RESULT.fail.toString());
        }
    };

    /**
     * Parses one "key:value" string. Anything that does not split into exactly two parts is
     * ignored, e.g. "a:b:c" gives three parts and "a:" gives one, because split drops trailing
     * empty strings. Unknown keys are ignored too.
     */
    private void applyControlInfo(String pCtrInfo) {
        if (TextUtils.isEmpty(pCtrInfo)) {
            DebugLog.log("BlcConfigManager", "init: pGrayInfo is null");
        } else {
            String[] param = pCtrInfo.split(":");
            if (param != null && param.length == 2) {
                if ("1200001".equals(param[0])) {
                    DebugLog.log("BlcConfigManager", "打BLC消息推送情况: " + param[1] + "; 1为打开,0关闭");
                    // Key 1200001 sets BLC_FLAG: "1" stores true, any other text stores false.
                    if (param[1].equals("1")) {
                        settings.put("com.iflytek.flowSale.BLC_FLAG", true);
                    } else {
                        settings.put("com.iflytek.flowSale.BLC_FLAG", false);
                    }
                } else if ("1200002".equals(param[0])) {
                    DebugLog.log("BlcConfigManager", "BLC 请求的频率是" + param[1] + "小时");
                    // Stays -1 unless the value is a positive integer, so "0", "-3" or "abc" all
                    // store -1.
                    long frequency = -1;
                    try {
                        int hour = Integer.parseInt(param[1]);
                        if (hour > 0) {
                            // Converts hours to milliseconds with int arithmetic, e.g. "2" gives 2
                            // * 3,600,000 = 7,200,000.
                            frequency = hour * 1000 * 60 * 60;
                        }
                    } catch (NumberFormatException e) {
                        DebugLog.log("BlcConfigManager", "" + e);
                    }
                    settings.put("com.iflytek.flowSale.BLC_NOTICE_FREQUENCY", frequency);
                }
            }
        }
    }
}
