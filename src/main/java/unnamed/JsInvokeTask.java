/*
 * Runs a script string in the view returned by AuthActivity.h by loading it as a javascript: URL;
 * any exception is swallowed.
 */
package unnamed;

import com.alipay.sdk.auth.AuthActivity;

public final class JsInvokeTask implements Runnable {
    final AuthActivity activity;
    final String script;

    public JsInvokeTask(AuthActivity activity, String script) {
        this.activity = activity;
        this.script = script;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            AuthActivity.h(this.activity).loadUrl("javascript:" + this.script);
        } catch (Exception e) {
        }
    }
}
