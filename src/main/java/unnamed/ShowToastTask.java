/*
 * Shows a toast for a page request on the main thread, then schedules a reply to the page.
 */
package unnamed;

import android.widget.Toast;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

final class ShowToastTask implements Runnable {
    final AuthJsBridge bridge;
    final com.alipay.sdk.authjs.a request;

    ShowToastTask(AuthJsBridge bridge, com.alipay.sdk.authjs.a request) {
        this.bridge = bridge;
        this.request = request;
    }

    @Override
    public final void run() {
        AuthJsBridge bridge = this.bridge;
        com.alipay.sdk.authjs.a request = this.request;
        // Only requests whose c field equals "toast" show anything; any other request passes
        // through without a toast.
        if (request != null && "toast".equals(request.c)) {
            JSONObject param = request.e;
            String content = param.optString("content");
            // Missing keys give empty content and a duration of 0. A duration below 2500 maps to
            // Toast.LENGTH_SHORT (0) and anything else to Toast.LENGTH_LONG (1), so 3000 shows a
            // long toast.
            int duration = param.optInt("duration");
            int toastDuration = duration < 2500 ? 0 : 1;
            Toast.makeText(bridge.context, content, toastDuration).show();
            // The reply task runs on the new Timer's own thread, not on the main thread.
            new Timer().schedule(new ToastCallbackTask(bridge, request), toastDuration);
        }
        com.alipay.sdk.authjs.a.a_2 error = com.alipay.sdk.authjs.a.a_2.NONE_ERROR;
        if (error != com.alipay.sdk.authjs.a.a_2.NONE_ERROR) {
            try {
                this.bridge.sendErrorCallback(this.request.a, error);
            } catch (JSONException e) {
            }
        }
    }
}
