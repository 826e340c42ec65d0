/*
 * Stores wallet data as objects in AccountSettingStore: the bill record, the six-month bill list
 * and the business record each go under AccountSettingStore.cacheDir plus a fixed name, and query
 * data goes under cacheDir plus the user id. Every read, write and delete except clearUserData
 * holds the singleton's monitor, so calls from different threads run one at a time. saveQueryData
 * merges into an existing record and then tells the single registered DataObserver. clearUserData
 * resets this cache together with other account-related state.
 */
package unnamed;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.business.fee.data.WalletBillData;
import com.iflytek.business.fee.data.WalletBizData;
import com.iflytek.business.fee.data.WalletMonthBillData;
import com.iflytek.business.fee.data.WalletQueryData;
import com.iflytek.mobiwallet.business.manager.FeeBusinessManager;

import java.util.List;

public class DataCacheManager {

    /**
     * Callback fired by saveQueryData after a write; only one observer is held, so a later
     * setDataListener call replaces the earlier one.
     */
    public interface DataObserver {
        void onQueryDataChanged(WalletQueryData data);
    }

    private DataObserver dataListener;

    /**
     * Holder class: the JVM creates INSTANCE on the first getInstance call, without any explicit
     * locking.
     */
    static class InstanceHolder {
        private static final DataCacheManager INSTANCE = new DataCacheManager();
    }

    public static DataCacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setDataListener(DataObserver dataObserver) {
        this.dataListener = dataObserver;
    }

    public WalletBillData getBillInfo() {
        synchronized (this) {
            return (WalletBillData) AccountSettingStore.getInstance().loadObject(AccountSettingStore.cacheDir
                     + "bill_info");
        }

    }


    public void saveBillInfo(WalletBillData billData) {
        synchronized (this) {
            AccountSettingStore.getInstance().saveObject(AccountSettingStore.cacheDir
                   + "bill_info", billData);
        }
    }


    /**
     * The list is stored and loaded as one object under "six_bill_info", so each save replaces the
     * whole list.
     */
    public List<WalletMonthBillData> getSixBillInfo() {
        synchronized (this) {
           return (List<WalletMonthBillData>) AccountSettingStore.getInstance().loadObject(AccountSettingStore.cacheDir
                    + "six_bill_info");
        }

    }


    public void saveSixBillInfo(List<WalletMonthBillData> billDatas) {
        synchronized (this) {
            AccountSettingStore.getInstance().saveObject(AccountSettingStore.cacheDir
                    + "six_bill_info", billDatas);
        }
    }

    public void clearSixBillInfo() {
        synchronized (this) {
            AccountSettingStore.getInstance().deleteObject(AccountSettingStore.cacheDir
                    + "six_bill_info");
        }
    }

    public void clearBillInfo() {
        synchronized (this) {
            AccountSettingStore.getInstance().deleteObject(AccountSettingStore.cacheDir
                    + "bill_info");
        }
    }

    public WalletBizData getBizInfo() {
        synchronized (this) {
            return (WalletBizData) AccountSettingStore.getInstance().loadObject(AccountSettingStore.cacheDir
                   + "biz_info");
        }
    }


    public void saveBizInfo(WalletBizData bizData) {
        synchronized (this) {
            AccountSettingStore.getInstance().saveObject(AccountSettingStore.cacheDir
                + "biz_info", bizData);
        }
    }


    public void clearBizInfo() {
        synchronized (this) {
            AccountSettingStore.getInstance().deleteObject(AccountSettingStore.cacheDir
                    + "biz_info");
        }
    }


    /**
     * Returns the record stored under cacheDir + userId, or null when the store has nothing there;
     * both branches of the check end in the same cast.
     */
    public WalletQueryData getQueryData(String userId) {
        synchronized (this) {
            AccountSettingStore accountSettingStore = AccountSettingStore.getInstance();

            Object data = accountSettingStore.loadObject(AccountSettingStore.cacheDir + userId);
            // 如果没有找到
            if (data == null) {
                data = null;
            } else {
                data = (WalletQueryData) data;
            }

            return (WalletQueryData) data;
        }
    }

    public void saveQueryData(String userId, WalletQueryData data) {
        synchronized (this) {
            AccountData main = AccountManager.readAccount();
            if (main != null && main.getUserId() == userId) {
            }

            // 获取到AccountRelaIflySetting
            AccountSettingStore accountSettingStore = AccountSettingStore.getInstance();
            // If the store instance is null the call only logs a warning: nothing is written and
            // the observer is not called.
            if (accountSettingStore == null) {
                // 防止初始化之前调用导致的异常
                GuardLogger.logWarn("WalletDataCacheManager", "AccountRelaIflySetting还没有被初始化");
            } else {

                // 从配置信息中获取信息
                WalletQueryData queryData = (WalletQueryData) accountSettingStore.loadObject(AccountSettingStore.cacheDir + userId);

                // On the first save the whole incoming record is stored. Otherwise only the used
                // amount, left amount and refresh time are copied into the stored record, so its
                // other fields keep their earlier values, and data must be non-null because its
                // getters are called.
                if (queryData == null) {
                    accountSettingStore.saveObject(
                            AccountSettingStore.cacheDir + userId, data);
                } else {
                    // 　只保存余量信息
                    queryData.setUsedWallet(data.getUsedWallet());
                    queryData.setLeftWallet(data.getLeftWallet());
                    queryData.setRefreshTime(data.getRefreshTime());
                    accountSettingStore.saveObject(
                            AccountSettingStore.cacheDir + userId, queryData);
                }

                // The observer receives the incoming data, not the merged record, and runs while
                // this manager's lock is still held.
                if (dataListener != null) {
                    dataListener.onQueryDataChanged(data);
                }
            }
        }
    }

    /**
     * *******************************************************************
     * 以上是对缓存账号信息的读写
     * <p/>
     * 以下是清除缓存数据
     * *******************************************************************
     */


    public void clearUserData() {

        // 反注册所有消息
        WalletFeeTempNotificationHelper.removeAllAccountTempNotifications();

        // Without an account only the notification removal above runs. Data stored under cacheDir
        // + userId is not removed here.
        AccountData main = AccountManager.readAccount();

        if (main != null) {
            // 删除上次的用户UserId
            SettingsManager.getInstance().remove("S_SET_LAST_USER_ID");

            // 将账单信息设置为空
            clearBillInfo();
            clearSixBillInfo();

            // 将状态信息置为空
            FeeBusinessManager.getInstance().clearRequestTimes();
            MoneyDistributor.clearQueryTimes();

            WalletQueryManager.resetQueryState();
            clearBizInfo();
            // 清除所有的查询时间
            QueryTimeLimiter.clearAll();
            // 去除当前的主账号
            AccountManager.deleteAccountCache();
        }
    }

}
