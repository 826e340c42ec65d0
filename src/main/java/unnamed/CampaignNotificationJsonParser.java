/*
 * Extracts the title field from a JSON message string. It returns null when the message is empty
 * or not valid JSON, and an empty string when the object has no title.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CampaignNotificationJsonParser {
    public static String parseTitle(String message){
        JSONObject jsonData;
        String title= null;
        if(TextUtils.isEmpty(message)) {
            return title;
        }
        else {
            try {
                jsonData = new JSONObject(message);
                title=jsonData.optString("title");
            }catch (JSONException e) {
                AppLog.logWarn("CampaignNotificationJsonBuilder",e.toString());
            }
        }
        return title;
    }



}
