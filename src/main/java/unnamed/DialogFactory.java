/*
 * Builds, shows and returns a two-button alert dialog that can't be dismissed by touching outside
 * it or by pressing back.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

public final class DialogFactory {
    private static boolean isHoneycombOrLater = Build.VERSION.SDK_INT >= 11;

    public static Dialog createDialog(Context context, String title, String message, String leftButtonText, DialogInterface.OnClickListener leftListener, String rightButtonText, DialogInterface.OnClickListener rightListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // From API 11 the right text becomes the positive button and the left the negative;
        // earlier versions get the reverse mapping. A button is added only when its text is
        // non-empty and its listener is non-null.
        if (isHoneycombOrLater) {
            if (!(TextUtils.isEmpty(rightButtonText) || rightListener == null)) {
                builder.setPositiveButton(rightButtonText, rightListener);
            }
            if (!(TextUtils.isEmpty(leftButtonText) || leftListener == null)) {
                builder.setNegativeButton(leftButtonText, leftListener);
            }
        } else {
            if (!(TextUtils.isEmpty(leftButtonText) || leftListener == null)) {
                builder.setPositiveButton(leftButtonText, leftListener);
            }
            if (!(TextUtils.isEmpty(rightButtonText) || rightListener == null)) {
                builder.setNegativeButton(rightButtonText, rightListener);
            }
        }
        builder.setTitle(title);
        builder.setMessage(message);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // BackKeyFilter consumes the back key, so the user must pick a button to leave.
        dialog.setOnKeyListener(new BackKeyFilter());
        // If show throws, the error is only printed and the unshown dialog is still returned.
        try {
            dialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return dialog;
    }
}
