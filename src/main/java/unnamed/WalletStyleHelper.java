/*
 * Maps wallet state to display resources. getStateColor derives the state from MoneyDistributor's
 * usage snapshot and returns the matching title color. getStateTitle turns a numeric status from 1
 * to 4 into the matching text, reading each from the context's resources.
 */
package unnamed;

import android.content.Context;

import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.business.walletdata.util.WalletDataUtil;

public class WalletStyleHelper {

    public static int getStateColor(Context context) {
        // Without a snapshot, the state stays STATE_EMPTY and the empty color is returned.
        UsageSnapshot data = MoneyDistributor.getInstance().getUsageSnapshot();
        int tempColor = context.getResources().getColor(R.color.query_title_empty_color);
        WalletDataUtil.WalletState state = WalletDataUtil.WalletState.STATE_EMPTY;
        if (data != null) {
            // WalletDataUtil decides the state from the base amount and the sum of base and used.
            state = WalletDataUtil.getWalletStateByAmount(data.getBase(), (double) (data.getBase() + data.getUsed()));
        }
        switch (state) {
            case STATE_EMPTY:
                tempColor = context.getResources().getColor(R.color.query_title_empty_color);
                break;
            case STATE_NORMAL:
                tempColor = context.getResources().getColor(R.color.query_title_normal_color);
                break;
            case STATE_WARNING:
                tempColor = context.getResources().getColor(R.color.query_title_warning_color);
                break;
            case STATE_EXCEED:
                tempColor = context.getResources().getColor(R.color.query_title_exceed_color);
                break;
            // Any other state keeps the empty color set above.
            default:
                break;
        }
        return tempColor;
    }

    public static String getStateTitle(Context context , int status) {
        double i = Math.random();
        GuardLogger.logVerbose("ResourceGetter", "i:" + i);
        int currentTipId = 0;
        String result =null;
        // Statuses 1 to 4 pick the empty, normal, warning and exceed texts in that order; any
        // other value returns null, so callers must handle null.
        switch (status) {
            case 1:
                currentTipId = R.string.image_empty_text;
                result = context.getResources().getString(currentTipId);
                break;
            case 2:
                currentTipId = R.string.image_normal_text;
                result = context.getResources().getString(currentTipId);
                break;
            case 3:
                currentTipId = R.string.image_warning_text;
                result = context.getResources().getString(currentTipId);
                break;
            case 4:
                currentTipId = R.string.image_exceed_text;
                result = context.getResources().getString(currentTipId);
                break;
        }

        return result;
    }
}
