/*
 * Stores the group number and link from server config JSON in settings and serves the link,
 * falling back to a default built from two string resources. The two values are saved together,
 * and only when both are non-empty.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.mobiwallet.R;

import org.json.JSONException;
import org.json.JSONObject;

public class QqGroupConfigManager {

    public static void updateConfig(JSONObject pJSONData) {
        GuardLogger.logInfo("QQGroupConfigInfoManager", "updateOperatorConfigInfo" + pJSONData);
        parseAndSaveQqGroup(pJSONData);
    }

    public static String getQqGroupUrl(final Context context) {
        final String defaultQQUrl = context.getString(R.string.qq_group_config_url)
                                 + context.getString(R.string.qq_group_config_key);
        // The default is the two resources concatenated, used until parseAndSaveQqGroup has stored
        // a link.
        final String retUrl = SettingsManager.getInstance().getString("com.iflytek.mobiwallet.SETTING_QQ_GROUP_CONFIG_QQ_URL", defaultQQUrl);
        GuardLogger.logVerbose("QQGroupConfigInfoManager", "getQQUrl: " + retUrl);
        return retUrl;
    }

    public static void parseAndSaveQqGroup(JSONObject pJson) {
        String qqNumber = null;
        String qqUrl = null;
        try {
            // getJSONObject and getString throw JSONException on a missing key. That is logged and
            // leaves both values null, so nothing is saved.
            final JSONObject qqGroupNode = pJson.getJSONObject("qqgroup");
            if(qqGroupNode != null) {
                qqNumber = qqGroupNode.getString("qq");
                qqUrl = qqGroupNode.getString("qqlink");
            }
        } catch (JSONException e) {
            GuardLogger.logWarn("QQGroupConfigInfoManager", "parseAndSaveQQGroup error: " + e);
        }
        // A partial config never overwrites the stored values, because both must be non-empty.
        if (!TextUtils.isEmpty(qqNumber) && !TextUtils.isEmpty(qqUrl)) {
            SettingsManager.getInstance().putString("com.iflytek.mobiwallet.SETTING_QQ_GROUP_CONFIG_QQ", qqNumber);
            SettingsManager.getInstance().putString("com.iflytek.mobiwallet.SETTING_QQ_GROUP_CONFIG_QQ_URL", qqUrl);
        }
    }

}
