/*
 * Cancel-button handler: it cancels the held handler, calls AuthActivity.a with false, reports a
 * result string and finishes the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.alipay.sdk.auth.AuthActivity;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final SslErrorState holder;

    CancelClickListener(SslErrorState holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.holder.handler.cancel();
        AuthActivity.a(this.holder.owner.activity, false);
        // Appends the query ?resultCode=150 to whatever AuthActivity.c returns for this activity.
        String resultUrl = AuthActivity.c(this.holder.owner.activity) + "?resultCode=150";
        // The result is reported before finish() is called on the activity.
        AuthResultNotifier.notifyResult(this.holder.owner.activity, resultUrl);
        this.holder.owner.activity.finish();
    }
}
