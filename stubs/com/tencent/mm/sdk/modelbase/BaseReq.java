/*
 * Stand-in for the old WeChat SDK (not served under this package): a request between the app and
 * WeChat.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * Unlike the SDK's abstract BaseReq, the type here comes from the constructor.
 */
public class BaseReq {

    public String transaction;

    private final int type;

    public BaseReq(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
