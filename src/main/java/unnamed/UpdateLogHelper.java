/*
 * Reports update analytics events: how an update prompt was shown, where an update flowed from and
 * to, and after launch whether the version and channel changed. logUpdateResult compares the
 * version and channel stored by its previous call with the current ones, then overwrites them. A
 * second call in the same run therefore finds no change and reports nothing.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.guardstationlib.uba.DKeyValue;

import java.util.HashMap;
import java.util.Map;

public class UpdateLogHelper {

    /**
     * 输出版本 升级提醒的记录
     */
    public static void logUpdateShow(Context context, DKeyValue.KEY_FT17001_D_UPDATE_SHOW key) {
        // The enum's toString value is sent as the single d_update_show parameter of event
        // FT17001.
        EventAdapter.reportWithParam(context, "FT17001", "d_update_show", key.toString());
    }

    /**
     * 输出 更新流向的记录
     */
    public static void logUpdateFlow(Context context, DKeyValue.KEY_17002_D_UPDATE_FROM fromKey, DKeyValue.KEY_17002_D_UPDATE_TO toKey) {
        Map<String, String> entry = new HashMap<>();
        entry.put("d_update_from", fromKey.toString());
        entry.put("d_update_to", toKey.toString());
        EventAdapter.reportWithParams(context, "FT17002", entry);
    }

    /**
     * 输出更新结果的记录
     */
    public static void logUpdateResult(Context context) {
        String lastVersionName = SettingsManager.getInstance().getString
                ("com.iflytek.mobiwallet.VersionUpdateLogHelper.SETTING_LAST_APP_VERSION", "");
        String lastChannelId = SettingsManager.getInstance().getString
                ("com.iflytek.mobiwallet.VersionUpdateLogHelper.SETTING_LAST_APP_CHANNEL", "");
        String currentVersionName = AppEnvironment.getInstance(context).getVersionName();
        String currentChannelId = AppEnvironment.getInstance(context).getChannelId(context);
        GuardLogger.logInfo(".VersionUpdateLogHelper", "methodName: logUpdateResult "
                + "info : lastVersionName" + lastVersionName + " lastChannelId"
                + lastChannelId + " currentVersionName" + currentVersionName
                + " currentChannelId" + currentChannelId);
        // Nothing is reported on the first run (no stored version), when the current version is
        // empty, or when the version is unchanged. A channel change with the same version is not
        // reported either.
        if (!TextUtils.isEmpty(lastVersionName) && !TextUtils.isEmpty(currentVersionName) && !currentVersionName.equals(lastVersionName)) {// versionName changed
            DKeyValue.KEY_17003_D_UPDATE_RESULT key;
            // The key depends only on whether the current and previous channel ids equal this
            // fixed id. For example, a previous other id and a current fixed id give
            // change_to_official, and two other ids give no_change_market.
            if ("33010000".equals(currentChannelId)) {// update to official
                if ("33010000".equals(lastChannelId)) {// no change official
                    key = DKeyValue.KEY_17003_D_UPDATE_RESULT.no_change_official;
                } else {// last is market ,now is official
                    key = DKeyValue.KEY_17003_D_UPDATE_RESULT.change_to_official;
                }
            } else {// update to market
                if ("33010000".equals(lastChannelId)) {// last is official,now is market
                    key = DKeyValue.KEY_17003_D_UPDATE_RESULT.change_to_market;
                } else {// no change market
                    key = DKeyValue.KEY_17003_D_UPDATE_RESULT.no_change_market;
                }
            }
            EventAdapter.reportWithParam(context, "FT17003", "d_update_result", key.toString());
        }

        // Written even when nothing was reported, so the first run seeds the baseline for the next
        // comparison.
        SettingsManager.getInstance().putString
                ("com.iflytek.mobiwallet.VersionUpdateLogHelper.SETTING_LAST_APP_VERSION", currentVersionName);
        SettingsManager.getInstance().putString
                ("com.iflytek.mobiwallet.VersionUpdateLogHelper.SETTING_LAST_APP_CHANNEL", currentChannelId);
    }

}
