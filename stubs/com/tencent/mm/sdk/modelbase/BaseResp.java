/*
 * Stand-in for the old WeChat SDK (not served under this package): WeChat's answer to a request.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public int errCode;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }
}
