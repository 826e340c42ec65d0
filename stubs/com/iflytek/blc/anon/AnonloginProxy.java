/*
 * Stand-in for the BLC client SDK (not served by the registry): anonymous login ("anonlogin"),
 * whose reply carries the uid and sid of this device.
 */
package com.iflytek.blc.anon;

import com.iflytek.blc.core.BlcServiceImpl;

import org.json.JSONObject;

public class AnonloginProxy {

    public static void start(final AnonloginObserver observer) {
        BlcServiceImpl.getInstance().send("anonlogin", null, new BlcServiceImpl.Callback() {
            @Override
            public void onReply(JSONObject reply) {
                String uid = reply.optString("uid");
                BlcServiceImpl.getInstance().setUid(uid);
                observer.onAnonloginSuccess(reply.optString("info"), uid, reply.optString("sid"));
            }

            @Override
            public void onFailure(String code, String info) {
                observer.onAnonloginFailed(code, info);
            }
        });
    }
}
