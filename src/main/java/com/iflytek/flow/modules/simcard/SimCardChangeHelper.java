/*
 * Sets up a two-link chain of SIM adapters that watch for SIM card changes. The device-specific
 * N2SimAdapter is tried first, and TeleIntentsAdapter takes over when it does not match. init
 * starts the chain, and destroy asks the primary adapter to drop its broadcast receiver.
 */
package com.iflytek.flow.modules.simcard;

import android.content.Context;
import android.os.Build;

import com.iflytek.flow.base.util.DebugLog;
import com.iflytek.flow.modules.simcard.adpters.BaseSimAdapter;
import com.iflytek.flow.modules.simcard.adpters.N2SimAdapter;
import com.iflytek.flow.modules.simcard.adpters.TeleIntentsAdapter;

/**
 * sim卡变更处理辅助类
 */

public class SimCardChangeHelper {

    private static String TAG = "SimCardChangeHelper";
    private Context context;
    private static String phoneBrand;
    private static String phoneModel;

    private BaseSimAdapter primaryAdapter;
    private BaseSimAdapter fallbackAdapter;

    public SimCardChangeHelper(Context context) {
        phoneBrand = Build.BRAND;
        phoneModel = Build.MODEL;
        this.context = context;
        DebugLog.log(TAG, "手机品牌: " + phoneBrand + "|||" + "手机型号: " + phoneModel);

        primaryAdapter = new N2SimAdapter(this.context);
        fallbackAdapter = new TeleIntentsAdapter(this.context);
        // Links the chain so that a failed match on the primary adapter passes control to the
        // fallback.
        primaryAdapter.setSuccessor(fallbackAdapter);

    }


    public void init() {
        DebugLog.log(TAG, "初始化sim卡处理适配");
        primaryAdapter.tryHandle();
    }

    public void destroy() {
        DebugLog.log(TAG, "销毁sim卡处理适配");
        primaryAdapter.unregisterReceiver();
    }
}
