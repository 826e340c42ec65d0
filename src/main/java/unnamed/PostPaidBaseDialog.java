/*
 * Shared base for the post-paid dialogs: onCreate takes an event-key prefix from the launching
 * Intent, and subclasses call logClose, logYes or logNo to report a button event whose key is that
 * prefix plus the matching suffix.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public abstract class PostPaidBaseDialog extends SimpleDialog {

    protected String ubaKeyPrefix;

    public PostPaidBaseDialog(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            ubaKeyPrefix = intent
                    .getStringExtra("ubaKeyPrefix");
        }
    }

    private void logEvent(String subModule) {
        // Nothing is reported when the prefix is absent or empty; e.g. prefix "x_on2off" with
        // "_yes" reports "x_on2off_yes".
        if (!TextUtils.isEmpty(ubaKeyPrefix) && !TextUtils.isEmpty(subModule)) {
            String keyvalue = ubaKeyPrefix + subModule;
            AppLog.logInfo("UBAPostPaidBaseActivity",
                    "method logFT16001 |DKey.Value = " + keyvalue);
            EventAdapter.reportWithParam(context.getApplicationContext(),
                    "FT16001", "d_btn",
                    keyvalue);
        }
    }

    protected void logClose() {
        logEvent("_close");
    }

    protected void logYes() {
        logEvent("_yes");
    }

    protected void logNo() {
        logEvent("_no");
    }

}
