/*
 * Stand-in for the BLC client SDK (not served by the registry): fetches the config items of a
 * main type and sub type ("getconfig"; reply {"items":[{...},...]}).
 */
package com.iflytek.blc.getconfig;

import com.iflytek.blc.core.BlcServiceImpl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GetConfigProxy {

    public static void start(String mainType, String secondType, final GetConfigObserver observer) {
        JSONObject params = new JSONObject();
        try {
            params.put("maintype", mainType).put("subtype", secondType);
        } catch (Exception e) {
            return;
        }
        BlcServiceImpl.getInstance().send("getconfig", params, new BlcServiceImpl.Callback() {
            @Override
            public void onReply(JSONObject reply) {
                List<Map<String, String>> values = new ArrayList<Map<String, String>>();
                JSONArray items = reply.optJSONArray("items");
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    Map<String, String> map = new HashMap<String, String>();
                    for (Iterator<String> keys = item.keys(); keys.hasNext();) {
                        String key = keys.next();
                        map.put(key, item.optString(key));
                    }
                    values.add(map);
                }
                observer.OnGetConfigUpdated(reply.optString("code"), reply.optString("info"), values);
            }

            @Override
            public void onFailure(String code, String info) {
                observer.onGetConfigFailure(code, info);
            }
        });
    }
}
