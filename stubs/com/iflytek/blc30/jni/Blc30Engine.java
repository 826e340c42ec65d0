/*
 * Stand-in for the BLC 3.0 native library (libBlc30, not in the tree), Java half: the library
 * built from stubs/native/Blc30.c hands each JniBlc call that BLC makes on to these methods. A
 * request is JSON POSTed to the URL given at init, as the com.iflytek.blc stand-in does
 * (BlcServiceImpl.send): the command in "cmd", the base parameters of the settings (with the
 * values set since) and the call's parameters; the observer is called back on a background
 * thread with what the server answered. Each log entry is uploaded to the log URL as it is added.
 */
package com.iflytek.blc30.jni;

import com.iflytek.blc.core.BlcServiceImpl;
import com.iflytek.blc30.observer.AnonLoginObserver;
import com.iflytek.blc30.observer.GetConfigObserver;
import com.iflytek.blc30.observer.NoticeObserver;
import com.iflytek.blc30.param.AnonLoginResParam;
import com.iflytek.blc30.param.GetConfigResParam;
import com.iflytek.blc30.param.Notice;
import com.iflytek.blc30.param.ValidTime;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class Blc30Engine {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final AtomicInteger requestIds = new AtomicInteger();
    private static final Map<String, String> base = new HashMap<String, String>();
    private static String baseUrl;
    private static String logUrl;
    private static String noticeUrl;

    static synchronized void init(JniSettings settings) {
        baseUrl = settings.getBaseUrl();
        logUrl = settings.getLogUrl();
        noticeUrl = settings.getNoticeUrl();
        base.clear();
        base.putAll(map(settings.getBaseKeys(), settings.getBaseValues()));
    }

    static synchronized void setValue(String key, String value) {
        base.put(key, value);
    }

    static synchronized void destroy() {
        base.clear();
    }

    static int anonLoginStart(final AnonLoginObserver observer, String[] keys, String[] values) {
        return send(baseUrl, "anonlogin", map(keys, values), new BlcServiceImpl.Callback() {
            @Override
            public void onReply(JSONObject reply) {
                observer.onAnonLoginSuccess(reply.optString("code"), reply.optString("info"), "",
                        new AnonLoginResParam(reply.optString("uid"), reply.optString("sid"), "", null));
            }

            @Override
            public void onFailure(String code, String info) {
                observer.onAnonLoginFailure(code, info, "");
            }
        });
    }

    static int getConfigStart(final GetConfigObserver observer, String[] keys, String[] values) {
        return send(baseUrl, "getconfig", map(keys, values), new BlcServiceImpl.Callback() {
            @Override
            public void onReply(JSONObject reply) {
                JSONArray items = reply.optJSONArray("items");
                List<Map<String, String>> configs = new ArrayList<Map<String, String>>();
                for (int i = 0; items != null && i < items.length(); i++) {
                    configs.add(strings(items.optJSONObject(i)));
                }
                observer.onGetConfigSuccess(reply.optString("code"), reply.optString("info"), "",
                        new GetConfigResParam(reply.optString("uid"), "", null, configs));
            }

            @Override
            public void onFailure(String code, String info) {
                observer.onGetConfigFailure(code, info, "");
            }
        });
    }

    static int noticeStart(final NoticeObserver observer, String[] keys, String[] values) {
        return send(noticeUrl, "notice", map(keys, values), new BlcServiceImpl.Callback() {
            @Override
            public void onReply(JSONObject reply) {
                JSONArray list = reply.optJSONArray("notices");
                List<Notice> notices = new ArrayList<Notice>();
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject n = list.optJSONObject(i);
                    notices.add(new Notice(n.optString("title"), n.optString("content"), n.optString("msgid"),
                            n.optString("typeid"), n.optString("actionid"), n.optString("starttime"),
                            n.optString("endtime"), new ArrayList<ValidTime>(),
                            strings(n.optJSONObject("extra"))));
                }
                observer.onNoticeSuccess(reply.optString("code"), reply.optString("info"), "", notices);
            }

            @Override
            public void onFailure(String code, String info) {
                observer.onNoticeFailure(code, info, "");
            }
        });
    }

    static void addLog(String module, String operation, int level, String[] keys, String[] values) {
        Map<String, String> log = map(keys, values);
        log.put("type", module);
        log.put("subtype", operation);
        log.put("priority", String.valueOf(level));
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("logs", new JSONArray().put(new JSONObject(log)));
        send(logUrl, "uploadlog", params, null);
    }

    private static int send(String url, String cmd, Map<String, ?> params, BlcServiceImpl.Callback callback) {
        JSONObject request;
        synchronized (Blc30Engine.class) {
            request = new JSONObject(base);
        }
        try {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                request.put(entry.getKey(), entry.getValue());
            }
            request.put("cmd", cmd);
        } catch (Exception e) {
            return -1;
        }
        BlcServiceImpl.send(executor, url, request, callback);
        return requestIds.incrementAndGet();
    }

    private static Map<String, String> map(String[] keys, String[] values) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; keys != null && i < keys.length; i++) {
            map.put(keys[i], values[i]);
        }
        return map;
    }

    private static Map<String, String> strings(JSONObject object) {
        Map<String, String> map = new HashMap<String, String>();
        for (Iterator<String> keys = object == null ? null : object.keys(); keys != null && keys.hasNext();) {
            String key = keys.next();
            map.put(key, object.optString(key));
        }
        return map;
    }
}
