/*
 * Stand-in for the old WeChat SDK (not served under this package). WeChat counts as installed when
 * its package (com.tencent.mm) is on the device; sent requests are kept in SENT, where the host
 * side of a run can read them. An intent carrying "_wxapi_resp_errcode" is delivered to onResp,
 * one carrying "_wxapi_command_type" to onReq.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

    /** Requests that reached WeChat, oldest first. */
    public static final List<BaseReq> SENT = new ArrayList<BaseReq>();

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private boolean registered;

            @Override
            public boolean registerApp(String id) {
                registered = isWXAppInstalled();
                return registered;
            }

            @Override
            public void unregisterApp() {
                registered = false;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return isWXAppInstalled();
            }

            @Override
            public int getWXAppSupportAPI() {
                return isWXAppInstalled() ? 0x21020001 : 0;
            }

            // The SDK hands the request on to WeChat; this stub only records it in SENT.
            @Override
            public boolean sendReq(BaseReq req) {
                if (!registered || !isWXAppInstalled()) {
                    return false;
                }
                synchronized (SENT) {
                    SENT.add(req);
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null) {
                    return false;
                }
                if (intent.hasExtra("_wxapi_resp_errcode")) {
                    // The SDK builds a response of the command's own type; this stub gives a bare
                    // BaseResp holding only errCode.
                    BaseResp resp = new BaseResp();
                    resp.errCode = intent.getIntExtra("_wxapi_resp_errcode", BaseResp.ErrCode.ERR_OK);
                    handler.onResp(resp);
                    return true;
                }
                if (intent.hasExtra("_wxapi_command_type")) {
                    handler.onReq(new BaseReq(intent.getIntExtra("_wxapi_command_type", 0)));
                    return true;
                }
                return false;
            }
        };
    }
}
