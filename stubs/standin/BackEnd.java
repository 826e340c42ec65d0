/*
 * Stand-in for the service back end that the BLC client SDK stand-in and the BLC 3.0 library
 * stand-in talk to (JSON over HTTP, the command in "cmd"). It answers from its own data (stubs/data/backend.json): a new anonymous id for
 * a client that has none (anonlogin), the config items (getconfig), the current version with a
 * download URL it serves itself (version), the notices (notice), keeps the feedback it receives
 * and answers it with its data's reply (feedback), and it keeps the logs it receives
 * (uploadlog). Replies are {"code":"000000","info":..,...}.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BackEnd {

    private final JSONObject data;
    private final String downloadUrl;
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final List<JSONObject> logs = new ArrayList<JSONObject>();
    private final List<String> feedback = new ArrayList<String>();

    BackEnd(String dataFile, String baseUrl) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        downloadUrl = baseUrl + "/download/mobiwallet.apk";
    }

    /** The logs received so far. */
    public synchronized List<JSONObject> logs() {
        return new ArrayList<JSONObject>(logs);
    }

    /** The feedback messages received so far. */
    public synchronized List<String> feedback() {
        return new ArrayList<String>(feedback);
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
            JSONObject version = new JSONObject(data.getJSONObject("version").toString());
            if (!version.getString("version").equals(request.optString("version"))) {
                reply.put("update", version.put("downloadurl", downloadUrl));
            }
        } else if ("notice".equals(cmd)) {
            reply.put("notices", data.getJSONArray("notices"));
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
        } else {
            reply.put("code", "200002").put("info", "unknown command");
        }
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }
}
