/*
 * Stand-in for the Umeng feedback SDK (not served by the registry). The conversation is kept in
 * the app's preferences; fetchReplies sends the user's unsent messages to the feedback server
 * (JSON {"cmd":"feedback","uid":..,"replies":[..],"contact":{..}} POSTed to the service URL) and
 * adds the developer replies of its answer {"code":"000000","replies":[".."]}.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.blc.core.BlcServiceImpl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    private final SharedPreferences prefs;
    private final List<Reply> replies = new ArrayList<Reply>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UserInfo userInfo;
    private int sent;

    Conversation(Context context) {
        prefs = context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
        try {
            JSONArray saved = new JSONArray(prefs.getString("replies", "[]"));
            for (int i = 0; i < saved.length(); i++) {
                JSONObject r = saved.getJSONObject(i);
                replies.add(new Reply(r.getString("sender"), r.getString("content")));
            }
        } catch (Exception e) {
            replies.clear();
        }
        sent = prefs.getInt("sent", replies.size());
    }

    void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public synchronized List<Reply> getReplies() {
        return new ArrayList<Reply>(replies);
    }

    public synchronized void sendReply(String content) {
        replies.add(new Reply("user_reply", content));
        save();
    }

    private synchronized void save() {
        JSONArray array = new JSONArray();
        try {
            for (Reply r : replies) {
                array.put(new JSONObject().put("sender", r.sender).put("content", r.content));
            }
        } catch (Exception e) {
            return;
        }
        prefs.edit().putString("replies", array.toString()).putInt("sent", sent).commit();
    }

    public void fetchReplies(final ReplyCallback callback) {
        final JSONObject request = new JSONObject();
        final int pending;
        synchronized (this) {
            pending = replies.size();
            try {
                JSONArray unsent = new JSONArray();
                for (int i = sent; i < replies.size(); i++) {
                    if ("user_reply".equals(replies.get(i).sender)) {
                        unsent.put(replies.get(i).content);
                    }
                }
                request.put("cmd", "feedback").put("uid", prefs.getString("uid", ""))
                        .put("replies", unsent)
                        .put("contact", new JSONObject(userInfo == null ? new java.util.HashMap<String, String>() : userInfo.getInfo()));
            } catch (Exception e) {
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Reply> devReplies = new ArrayList<Reply>();
                boolean ok = false;
                try {
                    JSONObject reply = BlcServiceImpl.post(UrlConfig.getOssUrl(), request);
                    JSONArray list = reply.optJSONArray("replies");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        devReplies.add(new Reply("dev_reply", list.getString(i)));
                    }
                    ok = "000000".equals(reply.optString("code"));
                } catch (Exception e) {
                    ok = false;
                }
                if (ok) {
                    synchronized (Conversation.this) {
                        sent = pending;
                        replies.addAll(devReplies);
                        sent += devReplies.size();
                        save();
                    }
                }
                final boolean success = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess(devReplies);
                        } else {
                            callback.onFailure(devReplies);
                        }
                    }
                });
            }
        }).start();
    }
}
