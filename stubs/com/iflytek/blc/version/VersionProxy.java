/*
 * Stand-in for the BLC client SDK (not served by the registry): asks the version server for an
 * update ("version"; reply {"update":{downloadurl,updatetype,version,info,detail,showid}},
 * update type 0 when the app is current).
 */
package com.iflytek.blc.version;

import com.iflytek.blc.core.BlcServiceImpl;

import org.json.JSONObject;

public class VersionProxy {

    public static void start(final VersionObserver observer, boolean isAuto) {
        JSONObject params = new JSONObject();
        try {
            params.put("auto", isAuto);
        } catch (Exception e) {
            return;
        }
        BlcServiceImpl.getInstance().send("version", params, new BlcServiceImpl.Callback() {
            @Override
            public void onReply(JSONObject reply) {
                JSONObject u = reply.optJSONObject("update");
                ClientUpdateInfo info = u == null ? null : new ClientUpdateInfo(u.optString("downloadurl"),
                        u.optInt("updatetype"), u.optString("version"), u.optString("info"),
                        u.optString("detail"), u.optString("showid"));
                observer.OnVersionSuccess(reply.optString("code"), reply.optString("info"), info);
            }

            @Override
            public void onFailure(String code, String info) {
                observer.OnVersionFailure(code, info);
            }
        });
    }
}
