/*
 * Keeps the hand-entered used and remaining amounts in SettingsManager as two floats and announces
 * each save on the default EventBus. saveManualUsage fills any amount flagged as no-data with the
 * current user's cached query value, and getManualUsage reads the pair back. Both calls guard
 * their settings access with the singleton's monitor.
 */
package unnamed;

import com.iflytek.business.fee.data.WalletQueryData;

import de.greenrobot.event.EventBus;

/**
 * 手动校准数据管理
 **/
public class ManualUsageManager {

    private ManualUsageManager() {
    }

    static class InstanceHolder {
        private static final ManualUsageManager INSTANCE = new ManualUsageManager();
    }

    public static ManualUsageManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 获取保存的手动校准的数据
     */
    public ManualUsageData getManualUsage() {
        synchronized (this) {
            float used = SettingsManager.getInstance().getFloat("com.iflytek.mobiwalletIFLY_SETTING_USER_MANUAL_DATA_USED",
                    -1);
            float remainder = SettingsManager.getInstance().getFloat("com.iflytek.mobiwalletIFLY_SETTING_USER_MANUAL_DATA_REMAINDER",
                    -1);

            // 如果第一个值小于0表示没有数据
            if (used < 0) {
                // The read default is -1, so a used value below 0, including one that was never
                // saved, yields null even when a remainder is stored.
                return null;
            } else {
                return new ManualUsageData(used, remainder);
            }
        }
    }

    public void saveManualUsage(float used, float remainder) {
        //如果为取缓存数据，则取出查询到的缓存数据
        WalletQueryData queryData = DataCacheManager.getInstance().getQueryData(AccountManager.getUserId());
        // Without a cached query record the fallback stays Float.MIN_NORMAL, so a no-data input is
        // stored as that marker.
        float queryUsed = Float.MIN_NORMAL;
        float queryleft = Float.MIN_NORMAL;
        if (queryData != null) {
            queryUsed = (float) queryData.getUsedWallet();
            queryleft = (float) queryData.getLeftWallet();
        }
        synchronized (this) {
            if (!WalletValues.isNoDataValue(used, Float.MIN_NORMAL)) {
                SettingsManager.getInstance().putFloat("com.iflytek.mobiwalletIFLY_SETTING_USER_MANUAL_DATA_USED", used);
            } else {
                SettingsManager.getInstance().putFloat("com.iflytek.mobiwalletIFLY_SETTING_USER_MANUAL_DATA_USED", queryUsed);
            }
            if (!WalletValues.isNoDataValue(remainder, Float.MIN_NORMAL)) {
                SettingsManager.getInstance().putFloat("com.iflytek.mobiwalletIFLY_SETTING_USER_MANUAL_DATA_REMAINDER",
                        remainder);
            } else {
                SettingsManager.getInstance().putFloat("com.iflytek.mobiwalletIFLY_SETTING_USER_MANUAL_DATA_REMAINDER",
                        queryleft);
            }
        }

        // Posting happens outside the lock, and subscribers receive a fresh read of the stored
        // pair, which is null when the stored used value is negative.
        postUsageUpdate();
    }


    /**
     * 总量等数据更新之后通知调用者
     */
    private void postUsageUpdate() {
        EventBus.getDefault().post(getManualUsage());
    }
}
