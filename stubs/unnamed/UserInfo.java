/*
 * Stand-in for the Umeng feedback SDK (not served by the registry): the user's contact info.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {

    private Map<String, String> info = new HashMap<String, String>();

    public Map<String, String> getInfo() {
        return info;
    }

    public void setInfo(Map<String, String> info) {
        this.info = info;
    }
}
