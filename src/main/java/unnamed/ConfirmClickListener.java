/*
 * Confirm-button handler: it calls AuthActivity.a with true, lets the held handler proceed and
 * dismisses the dialog, leaving the activity open.
 */
package unnamed;

import android.content.DialogInterface;

import com.alipay.sdk.auth.AuthActivity;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final SslErrorState holder;

    ConfirmClickListener(SslErrorState holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AuthActivity.a(this.holder.owner.activity, true);
        this.holder.handler.proceed();
        dialog.dismiss();
    }
}
