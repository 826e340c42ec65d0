/*
 * Fetches the permission app list and the app configurations over HTTP POST and parses the JSON
 * replies into PermissionApp and PermissionConfig objects. Both request methods hand the work to
 * the shared executor and return at once. The shared post helper sends the command body and reads
 * the whole reply. It yields null on any exception or on any reply code other than the expected
 * one. A null reply becomes a -1 callback; otherwise the listener gets 0 with the parsed list,
 * always on the worker thread.
 */
package unnamed;

import android.content.Context;

import com.iflytek.permission.data.PermissionApp;
import com.iflytek.permission.data.PermissionGuide;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 向服务器请求权限管理应用列表与其权限配置（JSON，cmd为permissionapps/permissionconfigs），
 * 结果在工作线程回调；网络失败的错误码为-1。
 */
public class PermissionConfigRequester {

    /**
     * Shared by all instances and starts at 1, so each requestApps call in the process gets a
     * distinct, increasing ID; requestConfigs draws none.
     */
    private static final AtomicLong ids = new AtomicLong(1);

    /**
     * The context is not kept or used.
     */
    public PermissionConfigRequester(Context context) {
    }

    /** 返回本次请求的ID。 */
    public long requestApps(final PermissionDataListener listener) {
        final long id = ids.getAndIncrement();
        ThreadPoolManager.executor.execute(new Runnable() {
            @Override
            public void run() {
                // The apps request carries only the command and has no appids field.
                JSONObject reply = post(new String[] {"cmd", "permissionapps"}, null);
                if (reply == null) {
                    listener.onPermissionAppCallback(-1, null);
                    return;
                }
                List<PermissionApp> apps = new ArrayList<PermissionApp>();
                JSONArray list = reply.optJSONArray("apps");
                // A reply without an apps array gives an empty list with code 0, not an error.
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject a = list.optJSONObject(i);
                    PermissionApp app = new PermissionApp();
                    // optString and optInt give an empty string and 0 for absent fields, so a
                    // missing value does not abort parsing.
                    app.setAppId(a.optString("appid"));
                    app.setAppName(a.optString("appname"));
                    app.setPackageName(a.optString("pkgname"));
                    app.setPackageVersion(a.optString("version"));
                    app.setAppPriority(a.optInt("priority"));
                    apps.add(app);
                }
                listener.onPermissionAppCallback(0, apps);
            }
        });
        return id;
    }

    public void requestConfigs(final List<String> appIds, final PermissionDataListener listener) {
        ThreadPoolManager.executor.execute(new Runnable() {
            @Override
            public void run() {
                // For example, ids a and b produce the body
                // {"cmd":"permissionconfigs","appids":["a","b"]}.
                JSONObject reply = post(new String[] {"cmd", "permissionconfigs"}, new JSONArray(appIds));
                if (reply == null) {
                    listener.onPermissionConfigCallback(-1, null);
                    return;
                }
                List<PermissionConfig> configs = new ArrayList<PermissionConfig>();
                JSONArray list = reply.optJSONArray("configs");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject c = list.optJSONObject(i);
                    PermissionConfig config = new PermissionConfig();
                    config.appId = c.optString("appid");
                    config.infoCache = c.optString("infocache");
                    JSONArray guides = c.optJSONArray("guides");
                    // A missing guides array yields a zero-length array, so the loop below never
                    // reads from a null array.
                    config.permissionGuides = new PermissionGuide[guides == null ? 0 : guides.length()];
                    for (int g = 0; g < config.permissionGuides.length; g++) {
                        JSONObject o = guides.optJSONObject(g);
                        PermissionGuide guide = new PermissionGuide();
                        guide.setGuideName(o.optString("name"));
                        guide.setGuidePath(o.optString("path"));
                        guide.setGuidePrompt(o.optString("prompt"));
                        guide.setGuideDescription(o.optString("desc"));
                        guide.setGuidePriority(o.optInt("priority"));
                        config.permissionGuides[g] = guide;
                    }
                    JSONObject infos = c.optJSONObject("infos");
                    // A missing infos object leaves the config's map empty; each key's string
                    // value is converted to a type by PermissionUtil.
                    for (Iterator<String> keys = infos == null ? null : infos.keys(); keys != null && keys.hasNext();) {
                        String key = keys.next();
                        config.permissionInfoMap.put(key, PermissionUtil.parseType(infos.optString(key)));
                    }
                    configs.add(config);
                }
                listener.onPermissionConfigCallback(0, configs);
            }
        });
    }

    private JSONObject post(String[] cmd, JSONArray appIds) {
        try {
            // The command pair becomes the first field of the request object.
            JSONObject request = new JSONObject().put(cmd[0], cmd[1]);
            if (appIds != null) {
                request.put("appids", appIds);
            }
            // Each call opens a new connection to the URL from UrlConfig; waits are capped at 10 s
            // to connect and 20 s per read.
            HttpURLConnection conn = (HttpURLConnection) new URL(UrlConfig.getOssUrl()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            // The body is sent as UTF-8 JSON, and closing the stream finishes the upload before
            // the reply is read.
            out.write(request.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0;) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            JSONObject reply = new JSONObject(bytes.toString("UTF-8"));
            // A reply with any other code, or with none, is treated like a network failure.
            return "000000".equals(reply.optString("code")) ? reply : null;
        } catch (Exception e) {
            AppLog.warn("PermissionConfigRequester", "request failed: " + e);
            return null;
        }
    }
}
