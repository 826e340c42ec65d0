/*
 * Stand-in for the Umeng feedback SDK (not served by the registry): the user's feedback
 * conversation and contact info, kept in the app's preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FeedbackManager {

    private static Conversation sConversation;
    private final SharedPreferences prefs;

    public FeedbackManager(Context context) {
        prefs = context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
        synchronized (FeedbackManager.class) {
            if (sConversation == null) {
                sConversation = new Conversation(context.getApplicationContext());
            }
        }
    }

    public Conversation getConversation() {
        sConversation.setUserInfo(getUserInfo());
        return sConversation;
    }

    public UserInfo getUserInfo() {
        String saved = prefs.getString("user_info", null);
        if (saved == null) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(saved);
            for (Iterator<String> keys = json.keys(); keys.hasNext();) {
                String key = keys.next();
                map.put(key, json.getString(key));
            }
        } catch (Exception e) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.setInfo(map);
        return info;
    }

    public void setUserInfo(UserInfo info) {
        prefs.edit().putString("user_info", new JSONObject(info.getInfo()).toString()).commit();
    }

    /** The contact info goes to the server with the next sync of the conversation. */
    public void syncUserInfo() {
        sConversation.setUserInfo(getUserInfo());
    }
}
