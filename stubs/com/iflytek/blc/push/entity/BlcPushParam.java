/*
 * Stand-in for the BLC client SDK (not served by the registry): the ids a notice request allows
 * or forbids, and its extra info.
 */
package com.iflytek.blc.push.entity;

import java.util.List;
import java.util.Map;

public class BlcPushParam {

    private final List<String> allowIds;
    private final List<String> forbidIds;
    private final Map<String, String> extraInfo;

    public BlcPushParam(List<String> allowIds, List<String> forbidIds, Map<String, String> extraInfo) {
        this.allowIds = allowIds;
        this.forbidIds = forbidIds;
        this.extraInfo = extraInfo;
    }

    public List<String> getAllowIds() {
        return allowIds;
    }

    public List<String> getForbidIds() {
        return forbidIds;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
