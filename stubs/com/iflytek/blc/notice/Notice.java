/*
 * Stand-in for the BLC client SDK (not served by the registry): one notice of the notice server.
 */
package com.iflytek.blc.notice;

import java.util.HashMap;
import java.util.Map;

public class Notice {

    private final String msgId;
    private final String typeId;
    private final String actionId;
    private final String content;
    private final Map<String, String> extraInfo;

    public Notice(String msgId, String typeId, String actionId, String content, Map<String, String> extraInfo) {
        this.msgId = msgId;
        this.typeId = typeId;
        this.actionId = actionId;
        this.content = content;
        this.extraInfo = extraInfo == null ? new HashMap<String, String>() : extraInfo;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getActionId() {
        return actionId;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }

    @Override
    public String toString() {
        return "Notice [msgId=" + msgId + ", typeId=" + typeId + ", actionId=" + actionId + ", content="
                + content + ", extraInfo=" + extraInfo + "]";
    }
}
