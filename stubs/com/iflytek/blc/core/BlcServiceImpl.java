/*
 * Stand-in for the BLC client SDK (com.iflytek.blc, not served by the registry). Each request is
 * a JSON object POSTed to the server URL given at initialize (logs to the log URL, notices to the
 * notice URL), answered with JSON {"code":"000000","info":...,...}. Requests run on a background
 * thread; an unreachable server ends in the observer's failure callback. Logs are cached in memory
 * and sent on forceLogUpload; saveCachedLogs keeps them in the data path's blclogs.json, from which
 * the next initialize takes them back.
 */
package com.iflytek.blc.core;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BlcServiceImpl implements BlcService {

    /** Answers a request: the parsed reply, or null with the failure code and text. */
    public interface Callback {
        void onReply(JSONObject reply);

        void onFailure(String code, String info);
    }

    private static final BlcServiceImpl sInstance = new BlcServiceImpl();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<JSONObject> cachedLogs = new ArrayList<JSONObject>();
    private String aid;
    private String downfrom;
    private String version;
    private String serverUrl;
    private String logUrl;
    private String noticeUrl;
    private String uid;
    private boolean initialized;
    private File savedLogs;

    public static BlcServiceImpl getInstance() {
        return sInstance;
    }

    @Override
    public synchronized void initialize(Context context, String dataFilePath, String aid, String downfrom,
            String version, String serverUrl, String logUrl, String noticeUrl) {
        this.aid = aid;
        this.downfrom = downfrom;
        this.version = version;
        this.serverUrl = serverUrl;
        this.logUrl = logUrl;
        this.noticeUrl = noticeUrl;
        this.initialized = true;
        // Logs a previous run saved go with the next upload.
        savedLogs = new File(dataFilePath, "blclogs.json");
        try {
            JSONArray saved = new JSONArray(new String(Files.readAllBytes(savedLogs.toPath()), "UTF-8"));
            for (int i = 0; i < saved.length(); i++) {
                cachedLogs.add(saved.getJSONObject(i));
            }
            savedLogs.delete();
        } catch (Exception e) {
            // nothing saved
        }
    }

    @Override
    public void setDebugable(boolean debugable) {
    }

    @Override
    public void setLanguage(String language) {
    }

    public synchronized void setUid(String uid) {
        this.uid = uid;
    }

    public synchronized void addLog(JSONObject log) {
        cachedLogs.add(log);
    }

    @Override
    public synchronized void saveCachedLogs() {
        if (savedLogs == null) {
            return;
        }
        try {
            savedLogs.getParentFile().mkdirs();
            Files.write(savedLogs.toPath(), new JSONArray(cachedLogs).toString().getBytes("UTF-8"));
        } catch (Exception e) {
            // the logs stay in memory only
        }
    }

    @Override
    public void forceLogUpload() {
        final JSONArray logs = new JSONArray();
        synchronized (this) {
            for (JSONObject log : cachedLogs) {
                logs.put(log);
            }
            cachedLogs.clear();
            if (savedLogs != null) {
                savedLogs.delete();
            }
        }
        if (logs.length() == 0) {
            return;
        }
        JSONObject request = new JSONObject();
        try {
            request.put("logs", logs);
        } catch (Exception e) {
            return;
        }
        send(logUrl, "uploadlog", request, null);
    }

    public void send(String cmd, JSONObject params, Callback callback) {
        send("notice".equals(cmd) ? noticeUrl : serverUrl, cmd, params, callback);
    }

    private void send(final String url, final String cmd, final JSONObject params, final Callback callback) {
        final JSONObject request;
        synchronized (this) {
            if (!initialized) {
                if (callback != null) {
                    callback.onFailure("800001", "not initialized");
                }
                return;
            }
            request = params == null ? new JSONObject() : params;
            try {
                request.put("cmd", cmd).put("aid", aid).put("df", downfrom).put("version", version)
                        .put("uid", uid == null ? "" : uid);
            } catch (Exception e) {
                return;
            }
        }
        send(executor, url, request, callback);
    }

    /**
     * POSTs the request on the executor and calls back with the reply: onReply for code 000000,
     * onFailure for another code or an unreachable server (800002).
     */
    public static void send(ExecutorService executor, final String url, final JSONObject request,
            final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject reply;
                try {
                    reply = post(url, request);
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure("800002", String.valueOf(e));
                    }
                    return;
                }
                if (callback == null) {
                    return;
                }
                String code = reply.optString("code");
                if ("000000".equals(code)) {
                    callback.onReply(reply);
                } else {
                    callback.onFailure(code, reply.optString("info"));
                }
            }
        });
    }

    /** POSTs one JSON request and reads the JSON reply. */
    public static JSONObject post(String url, JSONObject request) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        OutputStream out = conn.getOutputStream();
        out.write(request.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return new JSONObject(bytes.toString("UTF-8"));
    }
}
