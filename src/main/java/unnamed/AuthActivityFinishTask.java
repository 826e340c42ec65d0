/*
 * Runnable that, when run, passes the activity captured at construction to the static
 * AuthActivity.g.
 */
package unnamed;

import com.alipay.sdk.auth.AuthActivity;

public final class AuthActivityFinishTask implements Runnable {
    final AuthActivity activity;

    public AuthActivityFinishTask(AuthActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AuthActivity.g(this.activity);
    }
}
