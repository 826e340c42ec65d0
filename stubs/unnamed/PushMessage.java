/*
 * Stand-in for the Umeng push SDK's message (not served by the registry): the pushed JSON and its
 * "custom" field.
 */
package unnamed;

import org.json.JSONObject;

public class PushMessage {

    public final String custom;

    public PushMessage(JSONObject json) {
        String value = json.optString("custom", null);
        if (value == null && json.optJSONObject("body") != null) {
            value = json.optJSONObject("body").optString("custom", null);
        }
        custom = value;
    }
}
