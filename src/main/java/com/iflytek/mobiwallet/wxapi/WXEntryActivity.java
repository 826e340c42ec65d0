/*
 * Receives WeChat SDK callbacks: on creation and on each new intent the IWXAPI is handed the
 * intent, and it calls back onReq or onResp on this activity. A request of type 3 forwards the
 * incoming extras to NewFriendShareActivity, and a response shows a toast chosen from its error
 * code. That request path and every response finish the activity.
 */
package com.iflytek.mobiwallet.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.iflytek.guardstationlib.umeng.UmengActivity;
import com.iflytek.mobiwallet.R;
import com.iflytek.share.NewFriendShareActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends UmengActivity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The API is created and registered before handleIntent, which dispatches through it to
        // onReq or onResp.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent so that startNewFriendShare, which copies
        // getIntent's extras, forwards the newest request and not the one the activity was created
        // with.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            // WeChat asks this app for a message
            case 3:
                startNewFriendShare();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        int result = 0;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }
        // Each known error code maps to its own string and any other code to errcode_unknown; the
        // toast shows and the activity closes whatever the outcome.
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        finish();
    }

    private void startNewFriendShare() {
        Intent intent = new Intent(this, NewFriendShareActivity.class);
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }
}
