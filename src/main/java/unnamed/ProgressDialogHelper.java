/*
 * Shows and hides one progress dialog for an activity by posting ShowProgressTask and
 * DismissProgressTask to the activity's UI thread.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;

public final class ProgressDialogHelper {
    Activity activity;
    ProgressDialog dialog;

    public ProgressDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public final boolean isShowing() {
        return this.dialog != null && this.dialog.isShowing();
    }

    public final void showProgress() {
        // Dismissing first clears the dialog field, so the show task that follows on the UI thread
        // builds a fresh dialog.
        dismissProgress();
        ShowProgressTask task = new ShowProgressTask(this, "正在加载");
        // Nothing is posted once the activity is null or finishing, so the dialog is then left as
        // it is.
        if (this.activity != null && !this.activity.isFinishing()) {
            this.activity.runOnUiThread(task);
        }
    }

    public final void dismissProgress() {
        DismissProgressTask task = new DismissProgressTask(this);
        if (this.activity != null && !this.activity.isFinishing()) {
            this.activity.runOnUiThread(task);
        }
    }
}
