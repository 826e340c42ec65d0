/*
 * Stand-in for the BLC client SDK (not served by the registry): asks the notice server for the
 * current notices ("notice"; reply {"notices":[{msgid,typeid,actionid,content,extra:{...}}]}).
 */
package com.iflytek.blc.notice;

import com.iflytek.blc.core.BlcServiceImpl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NoticeProxy {

    public static void start(NoticeObserver observer) {
        start(observer, null, null, null);
    }

    public static void start(final NoticeObserver observer, String[] allowIds, String[] forbidIds,
            Map<String, String> extra) {
        JSONObject params = new JSONObject();
        try {
            if (allowIds != null) {
                params.put("allowids", new JSONArray(Arrays.asList(allowIds)));
            }
            if (forbidIds != null) {
                params.put("forbidids", new JSONArray(Arrays.asList(forbidIds)));
            }
            if (extra != null) {
                params.put("extra", new JSONObject(extra));
            }
        } catch (Exception e) {
            return;
        }
        BlcServiceImpl.getInstance().send("notice", params, new BlcServiceImpl.Callback() {
            @Override
            public void onReply(JSONObject reply) {
                JSONArray list = reply.optJSONArray("notices");
                Notice[] notices = new Notice[list == null ? 0 : list.length()];
                for (int i = 0; i < notices.length; i++) {
                    JSONObject n = list.optJSONObject(i);
                    Map<String, String> extraInfo = new HashMap<String, String>();
                    JSONObject e = n.optJSONObject("extra");
                    for (Iterator<String> keys = e == null ? null : e.keys(); keys != null && keys.hasNext();) {
                        String key = keys.next();
                        extraInfo.put(key, e.optString(key));
                    }
                    notices[i] = new Notice(n.optString("msgid"), n.optString("typeid"), n.optString("actionid"),
                            n.optString("content"), extraInfo);
                }
                observer.OnNoticeSuccess(reply.optString("code"), reply.optString("info"), notices);
            }

            @Override
            public void onFailure(String code, String info) {
                observer.OnNoticeFailure(code, info);
            }
        });
    }
}
