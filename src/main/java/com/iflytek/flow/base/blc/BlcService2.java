/*
 * Wraps the static BLC calls behind a process-wide singleton and a shared blcEnabled flag. init
 * passes the URLs, debug switch and base parameters to BLC; if the native library cannot be linked
 * the flag is cleared, after which anonLogin, notice, getConfig and addLog do nothing. destroy and
 * setValue call BLC without checking the flag.
 */
package com.iflytek.flow.base.blc;

import android.content.Context;

import com.iflytek.blc30.core.BLC;
import com.iflytek.blc30.core.Settings;
import com.iflytek.blc30.observer.AnonLoginObserver;
import com.iflytek.blc30.observer.GetConfigObserver;
import com.iflytek.blc30.observer.NoticeObserver;
import com.iflytek.flow.base.util.DebugLog;

import java.util.Map;

public class BlcService2
{
    private  Context context;
    /**
     * Public and static, so it is shared by all callers and can also be switched off from outside
     * before init runs.
     */
    public static boolean blcEnabled = true;
    private static BlcService2 instance = null;
    private BlcService2(Context ctx){
        this.context=ctx;
    }

    /**
     * Only the context passed on the first call is kept; contexts passed on later calls are
     * ignored.
     */
    public static BlcService2 getInstance(Context ctx){
        if (instance == null) {
            synchronized (BlcService2.class) {
                if (instance == null) {
                    instance = new BlcService2(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * blc数据采集组件初始化
     */
    public void init(String serverUrl, String logUrl, String noticeUrl, boolean isDebugable, Map<String, String> base) {

        if (blcEnabled) {

            DebugLog.log("BlcServiceUtil", "initBlcService | BLC_SDK_FLAG = true");
            DebugLog.log("BlcServiceUtil", "serverUrl = " + serverUrl);
            DebugLog.log("BlcServiceUtil", "logUrl = " + logUrl);
            DebugLog.log("BlcServiceUtil", "noticeUrl = " + noticeUrl);

            try {
                Settings settings = new Settings();
                settings.setLogUrl(logUrl);
                settings.setBaseUrl(serverUrl);
                settings.setNoticeUrl(noticeUrl);
                settings.setDebugable(isDebugable);
                settings.setBase(base);

                BLC.init(context,settings);

            } catch (UnsatisfiedLinkError e) {
                DebugLog.log("BlcServiceUtil", "initBlcService," + e);
                DebugLog.log("BlcServiceUtil", "initBlcService | error, reset blc flag");

                // Clearing the flag disables every gated method for the rest of the process, since
                // nothing here sets it back to true.
                blcEnabled = false;
            }
        } else {
            DebugLog.log("BlcServiceUtil", "initBlcService | BLC_SDK_FLAG = false");
        }
    }

    /**
     * 释放资源
     */
    public void destroy() {

        BLC.destroy();
    }

    /**
     * nologin函数
     */
    public void anonLogin(AnonLoginObserver anonLoginObserver, Map<String, String> param) {

        // A null observer skips the request entirely, just as a disabled BLC does.
        if (blcEnabled && anonLoginObserver != null) {

            BLC.anonLoginStart(anonLoginObserver, param);
        }
    }

    /**
     * notice函数 查询是否有推送消息
     */
    public void notice(NoticeObserver observer, Map<String, String> param) {

        if (blcEnabled && observer != null) {
            BLC.noticeStart(observer, param);
        }
    }

    /**
     * 拉取配置信息
     */
    public void getConfig(GetConfigObserver observer, Map<String, String> param) {

        if (blcEnabled && observer != null) {
            BLC.getConfigStart(observer, param);
        }
    }

    /**
     * 设置参数
     */
    public void setValue(String key, String value) {

        BLC.setValue(key, value);
    }

    /**
     * 日志采集
     */
    public void addLog(String type, String subtype, int priority, Map<String, String> extra) {

        if (blcEnabled) {
            BLC.addLog(type, subtype, priority, extra);
        }
    }
}
