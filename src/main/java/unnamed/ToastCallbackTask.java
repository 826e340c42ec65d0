/*
 * Replies to the page once a toast is shown: a new "callback" call carrying the request's a value
 * and {"toastCallBack":"true"} goes to the bridge's callback.
 */
package unnamed;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

final class ToastCallbackTask extends TimerTask {
    final AuthJsBridge bridge;
    final com.alipay.sdk.authjs.a request;

    ToastCallbackTask(AuthJsBridge bridge, com.alipay.sdk.authjs.a request) {
        this.bridge = bridge;
        this.request = request;
    }

    @Override
    public final void run() {
        JSONObject param = new JSONObject();
        try {
            // The value is the string "true", not a JSON boolean.
            param.put("toastCallBack", "true");
        } catch (JSONException e) {
        }
        com.alipay.sdk.authjs.a jsCall = new com.alipay.sdk.authjs.a("callback");
        jsCall.a = this.request.a;
        jsCall.e = param;
        this.bridge.callback.onResult(jsCall);
    }
}
