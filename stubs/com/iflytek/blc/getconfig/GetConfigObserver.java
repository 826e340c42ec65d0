/*
 * Stand-in for the BLC client SDK (not served by the registry): client config result, a list of
 * config items each a key/value map.
 */
package com.iflytek.blc.getconfig;

import java.util.List;
import java.util.Map;

public interface GetConfigObserver {

    void OnGetConfigUpdated(String resCode, String info, List<Map<String, String>> values);

    void onGetConfigFailure(String resCode, String info);
}
