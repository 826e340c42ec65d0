/*
 * Decides when to prompt about post-paid mode and opens the matching dialog. A negative-result
 * counter capped at 3 and a shown flag live in SettingsManager; shouldShowPrompt is true once the
 * counter reaches 2, the set dialog has not been shown, and the account is not post-paid.
 * AccountManager clears both through resetNegativeState when the phone number changes.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

public class PostPaidDialogHelper {

    /**
     * Kept so a second call does not stack a new dialog while one is still showing.
     */
    private static PostPaidCloseDialog closeDialog;
    private static PostPaidSetDialog setDialog;

    public static void recordNegativeResult() {
        int times = SettingsManager.getInstance().getInt(
                "com.iflytek.mobiwallet.SETTING_NEGETIVE_RESULT_TIME", 0);

        // Counts only while not post-paid and stops at 3: 0, 1, 2, 3, then unchanged.
        if (3 > times
                && !AccountManager.isPostPaid()) {
            SettingsManager.getInstance().putInt(
                    "com.iflytek.mobiwallet.SETTING_NEGETIVE_RESULT_TIME", times + 1);
        }
    }

    public static boolean shouldShowPrompt() {
        boolean hadBeenShown = SettingsManager.getInstance().getBoolean(
                "com.iflytek.mobiwallet.SETTING_HAD_BEEN_SHOWN", false);
        return SettingsManager.getInstance().getInt(
                "com.iflytek.mobiwallet.SETTING_NEGETIVE_RESULT_TIME", 0) >= 2
                && !hadBeenShown
                && !AccountManager.isPostPaid();
    }

    public static void showPostPaidDialog(Context context, DialogInterface.OnDismissListener listener,
                                          int requestCode, boolean isFromSetting, String ubaSubModule) {
        // Post-paid accounts get the close dialog; others get the set dialog, with keys suffixed
        // "_on2off" or "_off2on".
        if (AccountManager.isPostPaid()) {
            Intent intent = new Intent();
            String ubaKeyPrefix = ubaSubModule + "_on2off";
            if (!TextUtils.isEmpty(ubaKeyPrefix)) {
                intent.putExtra("ubaKeyPrefix", ubaKeyPrefix);
            }

            if (closeDialog == null || !closeDialog.isShowing()) {
                closeDialog = new PostPaidCloseDialog(context, intent);
                closeDialog.setOnDismissListener(listener);
                closeDialog.show();
            }

        } else {
            Intent intent = new Intent();
            if (isFromSetting) {
                intent.putExtra("EXTRA_DATA_FROM_SETTING", true);
            }

            String ubaKeyPrefix = ubaSubModule + "_off2on";
            if (!TextUtils.isEmpty(ubaKeyPrefix)) {
                intent.putExtra("ubaKeyPrefix", ubaKeyPrefix);
            }

            if (setDialog == null || !setDialog.isShowing()) {
                setDialog = new PostPaidSetDialog(context, intent);
                setDialog.setOnDismissListener(listener);
                setDialog.show();
            }
            // Marked shown even when an existing set dialog was already on screen, which stops
            // shouldShowPrompt from returning true.
            SettingsManager.getInstance().putBoolean(
                    "com.iflytek.mobiwallet.SETTING_HAD_BEEN_SHOWN", true);
        }
    }

    public static void resetNegativeState() {
        SettingsManager.getInstance().putInt(
                "com.iflytek.mobiwallet.SETTING_NEGETIVE_RESULT_TIME", 0);
        SettingsManager.getInstance().putBoolean(
                "com.iflytek.mobiwallet.SETTING_HAD_BEEN_SHOWN", false);
    }
}
