/*
 * Receives requests from a page and answers them through the callback given at construction. A
 * request with an empty c field gets an INVALID_PARAMETER error reply. Any other request is
 * handled by a ShowToastTask on the main thread, which runs directly or is posted there.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthJsBridge {
    JsResultCallback callback;
    Context context;

    public AuthJsBridge(Context context, JsResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public final void handleRequest(com.alipay.sdk.authjs.a request) throws JSONException {
        if (request != null) {
            if (TextUtils.isEmpty(request.c)) {
                sendErrorCallback(request.a, com.alipay.sdk.authjs.a.a_2.INVALID_PARAMETER);
                return;
            }
            ShowToastTask toastTask = new ShowToastTask(this, request);
            // Toasts need the main looper, so the task runs inline only when already on it and is
            // otherwise posted to a Handler bound to the main looper.
            boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();
            if (isMainThread) {
                toastTask.run();
            } else {
                new Handler(Looper.getMainLooper()).post(toastTask);
            }
        }
    }

    public final void sendErrorCallback(String callbackId, com.alipay.sdk.authjs.a.a_2 error) throws JSONException {
        // Without a callback id there is nowhere to send the reply, so the error is dropped.
        if (!TextUtils.isEmpty(callbackId)) {
            JSONObject errorJson = new JSONObject();
            // The enum's ordinal is what gets sent, so reordering that enum's constants changes
            // the numbers the page receives.
            errorJson.put("error", error.ordinal());
            com.alipay.sdk.authjs.a jsCall = new com.alipay.sdk.authjs.a("callback");
            jsCall.e = errorJson;
            jsCall.a = callbackId;
            this.callback.onResult(jsCall);
        }
    }
}
