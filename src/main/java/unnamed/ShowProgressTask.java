/*
 * Creates the owner's progress dialog if it is absent, makes it not cancelable with no cancel
 * listener, sets the message and shows it.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class ShowProgressTask implements Runnable {
    final ProgressDialogHelper owner;
    final boolean cancelable;
    final DialogInterface.OnCancelListener cancelListener;
    final CharSequence message;

    ShowProgressTask(ProgressDialogHelper owner, CharSequence message) {
        this.owner = owner;
        this.cancelable = false;
        this.cancelListener = null;
        this.message = message;
    }

    @Override
    public final void run() {
        if (owner.dialog == null) {
            owner.dialog = new ProgressDialog(owner.activity);
        }
        owner.dialog.setCancelable(cancelable);
        owner.dialog.setOnCancelListener(cancelListener);
        owner.dialog.setMessage(message);
        // If show throws, the dialog field is cleared, so isShowing reports false and the next
        // show starts from a new dialog.
        try {
            owner.dialog.show();
        } catch (Exception e) {
            owner.dialog = null;
        }
    }
}
