/*
 * Stand-in for the service back end that the BLC client SDK stand-in and the BLC 3.0 library
 * stand-in talk to (JSON over HTTP, the command in "cmd"). It answers from its own data
 * (stubs/data/backend.json): a new anonymous id for a client that has none (anonlogin), the
 * config items (getconfig), the current version with a download URL it serves itself to a client
 * of an older version, and "no update" (type 0) to another (version), the notices of the types the
 * client asks for (notice), the permission apps and their guides (permissionapps,
 * permissionconfigs); it keeps the feedback it receives and answers it with its data's reply
 * (feedback), and it keeps the logs it receives (uploadlog). Replies are
 * {"code":"000000","info":..,...}. It also answers the app recommendations (XML, see resource)
 * and serves the packages its data names (download).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

public class BackEnd {

    private final String dataFile;
    private JSONObject data;
    private final String downloadUrl;
    private final String baseUrl;
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final List<JSONObject> logs = new ArrayList<JSONObject>();
    private final List<String> feedback = new ArrayList<String>();

    BackEnd(String dataFile, String baseUrl) throws Exception {
        this.dataFile = dataFile;
        reload();
        this.baseUrl = baseUrl;
        downloadUrl = baseUrl + "/download/mobiwallet.apk";
    }

    /** Puts the data back as at start. */
    synchronized void reload() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
    }

    /** The current version the back end offers (its data, which a test may change). */
    public synchronized JSONObject version() throws Exception {
        return data.getJSONObject("version");
    }

    /** The notices the back end offers (its data, which a test may change). */
    public synchronized JSONArray notices() throws Exception {
        return data.getJSONArray("notices");
    }

    /** The logs received so far. */
    public synchronized List<JSONObject> logs() {
        return new ArrayList<JSONObject>(logs);
    }

    /** The feedback messages received so far. */
    public synchronized List<String> feedback() {
        return new ArrayList<String>(feedback);
    }

    /**
     * Answers an app recommendation request (/resource/do): XML in DES/ECB with the key "xxxxx"
     * and the last three characters of t, answered the same way from the data's "recommend": the
     * categories (getrcmdctg) or the apps of the category in the request's type (getrecommend).
     */
    synchronized byte[] resource(String t, byte[] body) throws Exception {
        byte[] key = ("xxxxx" + t.substring(t.length() - 3)).getBytes(StandardCharsets.US_ASCII);
        String request = new String(Gateway.des(Cipher.DECRYPT_MODE, body, key), StandardCharsets.UTF_8);
        Matcher cmd = Pattern.compile("<cmd>(.*?)</cmd>").matcher(request);
        String command = cmd.find() ? cmd.group(1) : "";
        Matcher type = Pattern.compile("<type>(.*?)</type>").matcher(request);
        JSONObject recommend = data.getJSONObject("recommend");
        // Each tag on its own line: the app list's reader skips a tag that follows another directly.
        StringBuilder xml = new StringBuilder("<response>\n");
        if ("getrcmdctg".equals(command)) {
            xml.append("<status>000000</status>\n");
            JSONArray categories = recommend.getJSONArray("categories");
            for (int i = 0; i < categories.length(); i++) {
                xml.append("<category>\n<category>\n");
                elements(xml, categories.getJSONObject(i));
                xml.append("</category>\n</category>\n");
            }
        } else if ("getrecommend".equals(command) && type.find()) {
            xml.append("<status>000000</status>\n");
            JSONArray apps = recommend.getJSONArray("apps");
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = new JSONObject(apps.getJSONObject(i).toString());
                if (app.remove("typeid").equals(type.group(1))) {
                    app.put("rdlinkurl", baseUrl + app.getString("rdlinkurl"));
                    xml.append("<recommend>\n");
                    elements(xml, app);
                    xml.append("</recommend>\n");
                }
            }
        } else {
            xml.append("<status>200002</status>\n");
        }
        xml.append("</response>\n");
        return Gateway.des(Cipher.ENCRYPT_MODE, xml.toString().getBytes(StandardCharsets.UTF_8), key);
    }

    /** The package served at the path: the update's or a recommended app's, named by the data; null for another path. */
    synchronized byte[] download(String path) throws Exception {
        JSONObject version = data.getJSONObject("version");
        if (downloadUrl.equals(baseUrl + path)) {
            return ("stand-in package com.iflytek.mobiwallet " + version.getString("version")).getBytes(StandardCharsets.UTF_8);
        }
        JSONArray apps = data.getJSONObject("recommend").getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getJSONObject(i).getString("rdlinkurl").equals(path)) {
                return ("stand-in package " + apps.getJSONObject(i).getString("pkgname") + " "
                        + apps.getJSONObject(i).getString("version")).getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** True when version a is newer than b, compared as numbers part by part (1.10 is newer than 1.9). */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static long number(String part) {
        String digits = part.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private static void elements(StringBuilder xml, JSONObject values) {
        for (Iterator<String> keys = values.keys(); keys.hasNext();) {
            String k = keys.next();
            String v = values.optString(k).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            xml.append('<').append(k).append('>').append(v).append("</").append(k).append(">\n");
        }
    }

    synchronized byte[] answer(byte[] body) throws Exception {
        JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
        String cmd = request.optString("cmd");
        JSONObject reply = new JSONObject().put("code", "000000").put("info", "ok");
        if ("anonlogin".equals(cmd)) {
            String uid = request.optString("uid");
            reply.put("uid", uid.length() > 0 ? uid : "anon" + ids.incrementAndGet()).put("sid", "");
        } else if ("getconfig".equals(cmd)) {
            reply.put("items", data.getJSONArray("config"));
        } else if ("version".equals(cmd)) {
            // An update only for a client older than the current version; else no update, type 0.
            JSONObject version = new JSONObject(data.getJSONObject("version").toString());
            if (newer(version.getString("version"), request.optString("version"))) {
                reply.put("update", version.put("downloadurl", downloadUrl));
            } else {
                reply.put("update", new JSONObject().put("updatetype", 0).put("version", request.optString("version")));
            }
        } else if ("notice".equals(cmd)) {
            // The notices of the asked types (the BLC client's allowids, BLC 3.0's allowid), all without.
            JSONArray notices = data.getJSONArray("notices");
            String asked = request.has("allowids") ? request.getJSONArray("allowids").join(",").replace("\"", "")
                    : request.optString("allowid");
            JSONArray answer = new JSONArray();
            for (int i = 0; i < notices.length(); i++) {
                if (asked.isEmpty() || ("," + asked + ",").contains("," + notices.getJSONObject(i).getString("typeid") + ",")) {
                    answer.put(notices.getJSONObject(i));
                }
            }
            reply.put("notices", answer);
        } else if ("uploadlog".equals(cmd)) {
            JSONArray received = request.optJSONArray("logs");
            for (int i = 0; received != null && i < received.length(); i++) {
                logs.add(received.getJSONObject(i));
            }
        } else if ("feedback".equals(cmd)) {
            // The messages are kept; each fetch that brings some gets the service's reply.
            JSONArray received = request.optJSONArray("replies");
            for (int i = 0; received != null && i < received.length(); i++) {
                feedback.add(received.getString(i));
            }
            reply.put("replies", received == null || received.length() == 0 ? new JSONArray()
                    : new JSONArray().put(data.getString("feedbackreply")));
        } else if ("permissionapps".equals(cmd)) {
            reply.put("apps", data.getJSONObject("permission").getJSONArray("apps"));
        } else if ("permissionconfigs".equals(cmd)) {
            // The guides of the permission apps the client names.
            JSONArray configs = data.getJSONObject("permission").getJSONArray("configs");
            JSONArray wanted = request.optJSONArray("appids");
            JSONArray answer = new JSONArray();
            for (int i = 0; i < configs.length(); i++) {
                for (int j = 0; wanted != null && j < wanted.length(); j++) {
                    if (configs.getJSONObject(i).getString("appid").equals(wanted.getString(j))) {
                        answer.put(configs.getJSONObject(i));
                    }
                }
            }
            reply.put("configs", answer);
        } else {
            reply.put("code", "200002").put("info", "unknown command");
        }
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }
}
