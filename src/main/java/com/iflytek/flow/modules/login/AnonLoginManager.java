/*
 * Performs anonymous login no more than once per hour and saves the returned uid. shouldLogin
 * compares the current time with the last attempt time kept in settings. requestAnonLogin stores
 * the listener and sends the login, and the reply comes back through the shared loginObserver.
 * Both observer callbacks record the attempt time whatever the outcome, so the hour counts from
 * the last reply. Only a "000000" code with a non-null result saves UID and reports success.
 */
package com.iflytek.flow.modules.login;

import android.content.Context;

import com.iflytek.blc30.observer.AnonLoginObserver;
import com.iflytek.blc30.param.AnonLoginResParam;
import com.iflytek.flow.base.blc.BlcService2;
import com.iflytek.flow.base.util.DebugLog;
import com.iflytek.flow.listener.ResultListener;
import com.iflytek.flow.modules.BaseModule;

import java.util.Date;

public class AnonLoginManager extends BaseModule {

    private static String TAG = "AnonyLoginManager";

    public AnonLoginManager(Context pContext) {
        super(pContext);
    }

    /**
     * 判断当前时间距上次发起匿名登录相隔时间是不是大于1h
     */
    public boolean shouldLogin(){
        boolean should = false;
        //两次匿名登录请求的最小间隔,1h
        long interval = 1000 * 60 * 60;
        //获取上次发起登录的时间
        long lastLoginTime = settings.get(
                "com.iflytek.flowSale.LAST_ANONY_LOGIN_HOUR", 0l);
        //当前时间
        long currTime = System.currentTimeMillis();
        // Example: a reply recorded 30 minutes ago gives 1,800,000 < 3,600,000, so false. The
        // default 0 always passes.
        if ((currTime - lastLoginTime) >= interval) {
            DebugLog.log(TAG, "距离上次发起登录时间大于1h");
            should = true;
        } else {
            DebugLog.log(TAG, "距离上次发起登录时间小于1h");
        }
        return should;
    }

    public void requestAnonLogin(ResultListener listener) {
        DebugLog.log(TAG, "发起一次匿名登录");
        // A null listener sends nothing. With no network the call is only logged, the listener is
        // not called and no attempt time is stored.
        if (listener != null) {
            this.listener = listener;
            if (!networkUtil.isNetworkAvailable()) {
                DebugLog.log(TAG, "当前无网,请求失败");
            } else {
                BlcService2 blcService2 = BlcService2.getInstance(context);
                // Sent with null parameters; the reply comes through loginObserver, which reads
                // the listener stored above.
                blcService2.anonLogin(loginObserver, null);
            }
        }
    }

    private AnonLoginObserver loginObserver = new AnonLoginObserver() {
        @Override
        public void onAnonLoginSuccess(String retCode, String retInformation, String pGrayInfo, AnonLoginResParam resParam) {
            DebugLog.log(TAG, "返回包,错误码:" + retCode + ",错误信息:" + retInformation);
            DebugLog.log(TAG, "记录本次匿名登录时间," + new Date(System.currentTimeMillis()));
            // Stored before the code check, so even a non-success code delays the next login by an
            // hour.
            settings.put("com.iflytek.flowSale.LAST_ANONY_LOGIN_HOUR", System.currentTimeMillis());
            if ("000000".equals(retCode) && resParam != null) {
                DebugLog.log(TAG, "匿名登录成功,保存Uid,Uid = " + resParam.getUid());
                String uid = resParam.getUid();
                settings.put("com.iflytek.flowSale.UID", uid);
                listener.onSuccess();
            } else {
                // A success callback without code "000000" or without a result object is reported
                // as failure and leaves the stored UID unchanged.
                listener.onFailure();
            }
        }

        @Override
        public void onAnonLoginFailure(String retCode, String retInformation, String pGrayInfo) {
            DebugLog.log(TAG, "记录本次匿名登录请求时间," + new Date(System.currentTimeMillis()));
            settings.put("com.iflytek.flowSale.LAST_ANONY_LOGIN_HOUR", System.currentTimeMillis());
            DebugLog.log(TAG, "匿名登录失败,错误码=" + retCode + ",错误信息=" + retInformation);
            listener.onFailure();
        }
    };
}
