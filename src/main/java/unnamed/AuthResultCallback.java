/*
 * Forwards each result to the static AuthActivity.a, together with the activity this callback was
 * built for.
 */
package unnamed;

import com.alipay.sdk.auth.AuthActivity;

public final class AuthResultCallback implements JsResultCallback {
    final AuthActivity activity;

    public AuthResultCallback(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(com.alipay.sdk.authjs.a result) {
        AuthActivity.a(this.activity, result);
    }
}
