/*
 * Stand-in for the operator gateway (the operator's server can't be had). It decodes a request the
 * way the app encodes it (gzip of DES/ECB of the JSON {"base":..,"param":..}, the key being
 * "xxxxx", or "XXXXX" for the flow-sale module, and the last three characters of the t
 * parameter), reads the request type from the c parameter, answers from its account data (stubs/data/gateway.json, read at start and changed by
 * the requests that change accounts) and encodes the reply the same way:
 * {"retcode":"000000","desc":..,"biz":..}. A wrong sid answers 100011, an unknown number 200001.
 * Linking a number (1036) sends a code to it, printed as its SMS; 1025 links it with that code
 * (202504 when wrong), 1026 unlinks it, 1028 changes a nickname, gender or relation, 1053 stores
 * the post-paid flag; 1033 answers the URL of the number's recharge page, which Standins serves.
 * 1004 answers the plan usage, 1069 one month's bill, 1003 the ordered services, 1030 their votes
 * and 1029 records the caller's vote. 1032 answers the account's SMS query code if its data has
 * one, smsReply composes the operator's reply to its query code, and 1020 reads the balance and the
 * fee used back out of the replies the app uploads. 1022 answers the number of the SIM (by its
 * imsi) a request comes from. 1044 answers the client config (operators and
 * brands, QQ group) to any caller; 1055 gives a point task's points once a day, 1054 answers the
 * points held and earned today, 1057 the tasks and 1056 the URL of the points mall page; 1052
 * answers the operation campaigns to any caller.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Gateway {

    /** Answers one request type: returns the biz part, or throws Reply for an error. */
    interface Handler {
        Object handle(JSONObject account, JSONObject base, JSONObject param) throws Exception;
    }

    /** An error answer. */
    static class Reply extends Exception {
        final String retcode;

        Reply(String retcode, String desc) {
            super(desc);
            this.retcode = retcode;
        }
    }

    /** The clients' key prefixes: the wallet's and the flow-sale module's. */
    private static final String[] KEY_PREFIXES = {"xxxxx", "XXXXX"};
    private final String dataFile;
    JSONObject accounts;
    /** The operators and brands and the QQ group the client config (1044) gives. */
    private JSONObject clientConfig;
    /** The point tasks (1055) by task code: name and points. */
    private JSONObject pointTasks;
    /** The operation campaigns (1052), their material URLs relative to the server. */
    private JSONObject campaigns;
    /** Each operator's SMS service number and balance query code. */
    private JSONObject smsQuery;
    private final java.util.Map<Integer, Handler> handlers = new java.util.HashMap<Integer, Handler>();
    /** Codes sent by SMS to numbers being linked (1036), checked by 1025. */
    private final java.util.Map<String, String> codes = new java.util.HashMap<String, String>();
    private final java.util.Random random = new java.security.SecureRandom();

    Gateway(String dataFile) throws Exception {
        this.dataFile = dataFile;
        reload();
        handlers.put(1001, new Handler() {
            @Override
            public Object handle(JSONObject account, JSONObject base, JSONObject param) throws Exception {
                JSONObject target = target(account, base, param);
                return new JSONObject().put("leftfee", target.getString("leftfee")).put("usedfee", target.getString("usedfee"));
            }
        });
        handlers.put(1027, new Handler() {
            @Override
            public Object handle(JSONObject account, JSONObject base, JSONObject param) throws Exception {
                JSONArray list = new JSONArray().put(accountInfo(base.optString("userid"), account, "1", null));
                JSONArray subs = account.optJSONArray("subs");
                for (int i = 0; subs != null && i < subs.length(); i++) {
                    JSONObject sub = subs.getJSONObject(i);
                    String id = sub.getString("userid");
                    list.put(accountInfo(id, accounts.getJSONObject(id), "2", sub));
                }
                return list;
            }
        });
        handlers.put(1028, new Handler() {
            @Override
            public Object handle(JSONObject account, JSONObject base, JSONObject param) throws Exception {
                // The caller's own profile, or the nickname and relation of one of its linked numbers.
                JSONObject link = link(account, param.optString("cuserid"));
                JSONObject target = link == null ? account : link;
                target.put("nickname", param.optString("nickname"));
                if (link == null) {
                    target.put("gender", param.optInt("gender", account.optInt("gender")));
                } else if (param.has("relatype")) {
                    target.put("relatype", param.optString("relatype"));
                }
                return new JSONObject();
            }
        });
        handlers.put(1036, new Handler() {
            @Override
            public Object handle(JSONObject account, JSONObject base, JSONObject param) throws Exception {
                String caller = param.optString("ccaller");
                if (userIdOf(caller) == null) {
                    throw new Reply("200001", "号码不存在");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(caller, code);
                System.out.println("[gateway] SMS to " + caller + ": 验证码 " + code);
                return new JSONObject();
            }
        });
        handlers.put(1025, new Handler() {
            @Override
            public Object handle(JSONObject account, JSONObject base, JSONObject param) throws Exception {
                String caller = param.optString("ccaller");
                String id = userIdOf(caller);
                if (id == null || !param.optString("code").equals(codes.get(caller))) {
                    throw new Reply("202504", "验证码错误");
                }
                if (link(account, id) != null || id.equals(base.optString("userid"))) {
                    throw new Reply("202502", "已经是亲密号码");
                }
                codes.remove(caller);
                JSONObject sub = new JSONObject().put("userid", id).put("relatype", param.optString("relatype"))
                        .put("nickname", param.optString("nickname"));
                account.getJSONArray("subs").put(sub);
                return new JSONObject().put("cuserid", id)
                        .put("cuserinfo", new JSONArray().put(accountInfo(id, accounts.getJSONObject(id), "2", sub)));
            }
        });
        handlers.put(1033, new Handler() {
            @Override
            public Object handle(JSONObject account, JSONObject base, JSONObject param) throws Exception {
                // The recharge page of the number asked for (urlid 101 fee, 102 data), served by Standins.
                String user = target(account, base, param) == account ? base.optString("userid") : param.optString("cuserid");
                return new JSONObject().put("url", System.getProperty("mobiwallet.server", "http://127.0.0.1:18080")
                        + "/recharge?user=" + user + "&urlid=" + param.optString("urlid"));
            }
        });
        handlers.put(1053, new Handler() {
            @Override
            public Object handle(JSONObject account, JSONObject base, JSONObject param) throws Exception {
                account.put("postpayflag", param.optString("postpayflag"));
                return new JSONObject();
            }
        });
        handlers.put(1004, new Handler() {
            @Override
            public Object handle(JSONObject account, JSONObject base, JSONObject param) throws Exception {
                return account.optJSONObject("plan") == null ? new JSONObject() : account.getJSONObject("plan");
            }
        });
        handlers.put(1069, new Handler() {
            @Override
            public Object handle(JSONObject account, JSONObject base, JSONObject param) throws Exception {
                // bills[0] is this month's bill, bills[1] last month's, and so on.
                java.util.Calendar now = java.util.Calendar.getInstance();
                String month = param.optString("startmonth");
                int back = (now.get(java.util.Calendar.YEAR) - Integer.parseInt(month.substring(0, 4))) * 12
                        + now.get(java.util.Calendar.MONTH) + 1 - Integer.parseInt(month.substring(4, 6));
                JSONArray bills = account.optJSONArray("bills");
                if (bills == null || back < 0 || back >= bills.length()) {
                    throw new Reply("200002", "无账单");
                }
                return new JSONArray().put(new JSONObject(bills.getJSONObject(back).toString()).put("month", month));
            }
        });
        handlers.put(1003, new Handler() {
            @Override
            public Object handle(JSONObject account, JSONObject base, JSONObject param) throws Exception {
                return new JSONObject().put("bizinfos", account.optJSONArray("bizinfos"));
            }
        });
        handlers.put(1030, new Handler() {
            @Override
            public Object handle(JSONObject account, JSONObject base, JSONObject param) throws Exception {
                // The votes on each asked service, with the caller's own (myoptype 0 none, 1 agree, 2 disagree).
                JSONArray ids = param.optJSONArray("bizids");
                JSONArray list = new JSONArray();
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    JSONObject vote = account.getJSONObject("votes").optJSONObject(ids.getString(i));
                    if (vote != null) {
                        list.put(new JSONObject(vote.toString()).put("bizid", ids.getString(i)));
                    }
                }
                return new JSONObject().put("bizinfos", list);
            }
        });
        handlers.put(1029, new Handler() {
            @Override
            public Object handle(JSONObject account, JSONObject base, JSONObject param) throws Exception {
                JSONObject vote = account.getJSONObject("votes").optJSONObject(param.optString("bizid"));
                if (vote == null) {
                    throw new Reply("200003", "业务不存在");
                }
                String[] keys = {null, "agreecount", "disagreecount"};
                int last = vote.optInt("myoptype");
                int now = param.optInt("optype");
                if (last != now && now > 0 && now < 3) {
                    if (last > 0 && last < 3) {
                        vote.put(keys[last], String.valueOf(vote.optInt(keys[last]) - 1));
                    }
                    vote.put(keys[now], String.valueOf(vote.optInt(keys[now]) + 1)).put("myoptype", String.valueOf(now));
                }
                return new JSONObject();
            }
        });
        handlers.put(1032, new Handler() {
            @Override
            public Object handle(JSONObject account, JSONObject base, JSONObject param) throws Exception {
                // The query number and text of the account's operator when the data gives them; none
                // makes the app use its own table.
                JSONObject code = account.optJSONObject("smscode");
                return code == null ? new JSONArray() : new JSONArray().put(new JSONObject().put("userid", base.optString("userid"))
                        .put("reqphone", code.getString("number")).put("msgcontent", code.getString("message")));
            }
        });
        handlers.put(1020, new Handler() {
            @Override
            public Object handle(JSONObject account, JSONObject base, JSONObject param) throws Exception {
                // The figures read out of the operator's replies the app uploads.
                String text = param.optString("msgcontent");
                java.util.regex.Matcher left = java.util.regex.Pattern.compile("余额(-?[0-9.]+)元").matcher(text);
                java.util.regex.Matcher used = java.util.regex.Pattern.compile("已用(-?[0-9.]+)元").matcher(text);
                if (!left.find() || !used.find()) {
                    throw new Reply("202003", "话费内容解析失败");
                }
                return new JSONObject().put("leftfee", left.group(1)).put("usedfee", used.group(1));
            }
        });
        handlers.put(1022, new Handler() {
            @Override
            public Object handle(JSONObject account, JSONObject base, JSONObject param) throws Exception {
                // The operator knows the number of the SIM the request comes from: here its imsi.
                for (java.util.Iterator<String> ids = accounts.keys(); ids.hasNext();) {
                    JSONObject a = accounts.getJSONObject(ids.next());
                    if (a.has("imsi") && a.getString("imsi").equals(base.optString("imsi"))) {
                        return new JSONObject().put("caller", a.getString("caller"));
                    }
                }
                throw new Reply("200001", "号码不存在");
            }
        });
        handlers.put(1052, new Handler() {
            @Override
            public Object handle(JSONObject account, JSONObject base, JSONObject param) throws Exception {
                // The operation campaigns, to any client; material images are served by Standins.
                JSONObject answer = new JSONObject(campaigns.toString());
                org.json.JSONArray acts = answer.getJSONArray("actinfo");
                for (int i = 0; i < acts.length(); i++) {
                    org.json.JSONArray materials = acts.getJSONObject(i).getJSONArray("materials");
                    for (int j = 0; j < materials.length(); j++) {
                        JSONObject material = materials.getJSONObject(j);
                        material.put("url", System.getProperty("mobiwallet.server", "http://127.0.0.1:18080")
                                + material.getString("url"));
                    }
                }
                return answer;
            }
        });
        handlers.put(1044, new Handler() {
            @Override
            public Object handle(JSONObject account, JSONObject base, JSONObject param) throws Exception {
                return clientConfig;
            }
        });
        handlers.put(1055, new Handler() {
            @Override
            public Object handle(JSONObject account, JSONObject base, JSONObject param) throws Exception {
                // A task's points once a day to each account.
                String code = param.optString("taskcode");
                JSONObject task = pointTasks.optJSONObject(code);
                if (task == null) {
                    throw new Reply("205502", "任务不存在");
                }
                if (doneToday(account, code)) {
                    throw new Reply("205501", "今日已完成");
                }
                if (!account.has("tasksdone")) {
                    account.put("tasksdone", new JSONObject());
                }
                account.getJSONObject("tasksdone").put(code, today());
                account.put("points", account.optInt("points") + task.getInt("getpoints"));
                return new JSONObject().put("taskcode", code).put("taskname", task.getString("taskname"))
                        .put("getpoints", task.getString("getpoints")).put("popup", "");
            }
        });
        handlers.put(1054, new Handler() {
            @Override
            public Object handle(JSONObject account, JSONObject base, JSONObject param) throws Exception {
                // The points held, those earned today and the most a day's tasks give.
                int today = 0;
                int limit = 0;
                for (java.util.Iterator<String> codes = pointTasks.keys(); codes.hasNext();) {
                    String code = codes.next();
                    today += earnedToday(account, code);
                    limit += pointTasks.getJSONObject(code).getInt("getpoints");
                }
                return new JSONObject().put("leftpoint", String.valueOf(account.optInt("points")))
                        .put("obtpoint", String.valueOf(today)).put("limitpoint", String.valueOf(limit));
            }
        });
        handlers.put(1057, new Handler() {
            @Override
            public Object handle(JSONObject account, JSONObject base, JSONObject param) throws Exception {
                // The daily tasks (type 1, once a day) with the points each gave the account today.
                org.json.JSONArray tasks = new org.json.JSONArray();
                for (java.util.Iterator<String> codes = pointTasks.keys(); codes.hasNext();) {
                    String code = codes.next();
                    JSONObject task = pointTasks.getJSONObject(code);
                    tasks.put(new JSONObject().put("taskcode", code).put("tasktype", "1").put("typedetail", "")
                            .put("taskname", task.getString("taskname")).put("taskdetail", task.optString("taskdetail"))
                            .put("logourl", "").put("action", "").put("actiontype", "0").put("limittime", "1")
                            .put("limittype", "1").put("pointtype", "1").put("points", task.getString("getpoints"))
                            .put("getpoints", String.valueOf(earnedToday(account, code))));
                }
                return new JSONObject().put("tasks", tasks);
            }
        });
        handlers.put(1056, new Handler() {
            @Override
            public Object handle(JSONObject account, JSONObject base, JSONObject param) throws Exception {
                return new JSONObject().put("url", System.getProperty("mobiwallet.server", "http://127.0.0.1:18080")
                        + "/mall?user=" + base.optString("userid"));
            }
        });
        handlers.put(1026, new Handler() {
            @Override
            public Object handle(JSONObject account, JSONObject base, JSONObject param) throws Exception {
                JSONArray subs = account.getJSONArray("subs");
                for (int i = 0; i < subs.length(); i++) {
                    if (subs.getJSONObject(i).getString("userid").equals(param.optString("cuserid"))) {
                        subs.remove(i);
                        return new JSONObject();
                    }
                }
                throw new Reply("200001", "号码不存在");
            }
        });
    }

    /**
     * The operator's reply to a text sent from this number to a service number, or null for an
     * unknown number or a text the operator doesn't answer: the figures come back only for the
     * query code of the sender's operator (smsquery) or of its own account (smscode) sent to its
     * service number.
     */
    public synchronized String smsReply(String caller, String to, String text) throws JSONException {
        String id = userIdOf(caller);
        if (id == null) {
            return null;
        }
        JSONObject a = accounts.getJSONObject(id);
        if (!isQuery(smsQuery.optJSONObject(a.optString("operators")), to, text) && !isQuery(a.optJSONObject("smscode"), to, text)) {
            return null;
        }
        return "尊敬的客户，您的账户余额" + a.getString("leftfee") + "元，本月已用" + a.getString("usedfee") + "元。";
    }

    /** True when the text is the query code sent to the service number that the code names. */
    private static boolean isQuery(JSONObject code, String to, String text) throws JSONException {
        return code != null && code.getString("number").equals(to) && code.getString("message").equals(text.trim());
    }

    /** The last code sent to this number by 1036, as its SMS would show it. */
    public String lastCode(String caller) {
        return codes.get(caller);
    }

    /** The link entry of one of the account's linked numbers, or null. */
    private JSONObject link(JSONObject account, String userId) throws JSONException {
        JSONArray subs = account.optJSONArray("subs");
        for (int i = 0; subs != null && i < subs.length(); i++) {
            if (subs.getJSONObject(i).getString("userid").equals(userId)) {
                return subs.getJSONObject(i);
            }
        }
        return null;
    }

    /** The points a task gave the account today. */
    int earnedToday(JSONObject account, String code) throws JSONException {
        return doneToday(account, code) ? pointTasks.getJSONObject(code).getInt("getpoints") : 0;
    }

    /** Whether the account did the task today. */
    private static boolean doneToday(JSONObject account, String code) {
        JSONObject done = account.optJSONObject("tasksdone");
        return done != null && today().equals(done.optString(code));
    }

    /** Today's date as the done map keeps it. */
    private static String today() {
        return new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
    }

    /** The user id of a phone number, or null. */
    String userIdOf(String caller) throws JSONException {
        for (java.util.Iterator<String> ids = accounts.keys(); ids.hasNext();) {
            String id = ids.next();
            if (accounts.getJSONObject(id).getString("caller").equals(caller)) {
                return id;
            }
        }
        return null;
    }

    /** Reads the account data again and forgets the codes sent: the state at start. */
    synchronized void reload() throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        accounts = data.getJSONObject("accounts");
        clientConfig = data.getJSONObject("clientconfig");
        pointTasks = data.getJSONObject("pointtasks");
        campaigns = data.getJSONObject("campaigns");
        smsQuery = data.getJSONObject("smsquery");
        codes.clear();
    }

    /** An account of the stand-in's data, to read or change. */
    public JSONObject account(String userId) throws JSONException {
        return accounts.getJSONObject(userId);
    }

    void register(int type, Handler handler) {
        handlers.put(type, handler);
    }

    /** The account a request is about: the caller's own, or one of its linked numbers. */
    JSONObject target(JSONObject account, JSONObject base, JSONObject param) throws Exception {
        String id = param == null ? "" : param.optString("cuserid");
        if (id.length() == 0 || id.equals(base.optString("userid"))) {
            return account;
        }
        JSONArray subs = account.optJSONArray("subs");
        for (int i = 0; subs != null && i < subs.length(); i++) {
            if (id.equals(subs.getJSONObject(i).getString("userid"))) {
                return accounts.getJSONObject(id);
            }
        }
        throw new Reply("200001", "号码不存在");
    }

    private JSONObject accountInfo(String userId, JSONObject a, String isOwner, JSONObject link) throws JSONException {
        return new JSONObject().put("isowner", isOwner).put("userid", userId).put("caller", a.getString("caller"))
                .put("nickname", link == null ? a.optString("nickname") : link.optString("nickname"))
                .put("gender", a.optInt("gender")).put("operators", a.optString("operators"))
                .put("province", a.optString("province")).put("brand", a.optString("brand"))
                .put("postpayflag", a.optString("postpayflag")).put("relatype", link == null ? "" : link.optString("relatype"));
    }

    /** Decodes, answers and encodes one request body. */
    synchronized byte[] answer(int type, String t, byte[] body) throws Exception {
        byte[] key = null;
        JSONObject request = null;
        for (String prefix : KEY_PREFIXES) {
            try {
                key = (prefix + t.substring(t.length() - 3)).getBytes(StandardCharsets.US_ASCII);
                request = new JSONObject(new String(des(Cipher.DECRYPT_MODE, ungzip(body), key), StandardCharsets.UTF_8));
                break;
            } catch (Exception e) {
                if (prefix.equals(KEY_PREFIXES[KEY_PREFIXES.length - 1])) {
                    throw e;
                }
            }
        }
        JSONObject base = request.optJSONObject("base");
        JSONObject param = request.optJSONObject("param");
        JSONObject reply = new JSONObject();
        try {
            boolean anyone = type == 1022 || type == 1044 || type == 1052;
            JSONObject account = anyone ? null : accounts.optJSONObject(base.optString("userid"));
            if (!anyone && account == null) {
                throw new Reply("200001", "号码不存在");
            }
            if (account != null && !account.getString("sid").equals(base.optString("sid"))) {
                throw new Reply("100011", "登录已失效");
            }
            Handler handler = handlers.get(type);
            if (handler == null) {
                throw new Reply("200002", "不支持的请求");
            }
            reply.put("retcode", "000000").put("desc", "成功").put("biz", handler.handle(account, base, param));
        } catch (Reply e) {
            reply.put("retcode", e.retcode).put("desc", e.getMessage());
        }
        return gzip(des(Cipher.ENCRYPT_MODE, reply.toString().getBytes(StandardCharsets.UTF_8), key));
    }

    static byte[] des(int mode, byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "DES"));
        return cipher.doFinal(data);
    }

    static byte[] gzip(byte[] data) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(bytes);
        out.write(data);
        out.close();
        return bytes.toByteArray();
    }

    static byte[] ungzip(byte[] data) throws Exception {
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        return Standins.readAll(in);
    }
}
