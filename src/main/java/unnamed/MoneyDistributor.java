/*
 * Keeps accounts' fee data in memory and tells the rest of the app when it changes. Fee query
 * results arrive through onWalletQueryResult. Manual edits and month resets arrive as
 * ManualUsageData and MonthResetEvent through EventBus main-thread delivery. Each path builds or
 * takes a WalletQueryData, caches it in DataCacheManager by user id and posts an
 * AccountChangedEvent. Refresh times live in a static map keyed by user id, and getUsageSnapshot
 * reads the current main account's cached data back as a UsageSnapshot.
 */
package unnamed;

import android.content.Context;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.business.fee.data.WalletQueryData;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class MoneyDistributor {
    private Context context;
    private static MoneyDistributor instance = null;

    private static final Map<String, Long> queryTimes = new HashMap<String, Long>();

    /**
     * 初始化实例
     */
    public static synchronized void init(Context context) {
        // Each call creates a new instance from the application context, so the stored object
        // never holds the caller's own context.
        instance = new MoneyDistributor(context.getApplicationContext());
    }

    private MoneyDistributor(Context context) {
        this.context = context;
        // Registration lets the onEventMainThread methods receive posted ManualUsageData and
        // MonthResetEvent objects on the main thread.
        EventBus.getDefault().register(this);
    }

    /**
     * 获取应用全局的MoneyDistributor实例，当没有调用过init方法或者在调用init方法之前调用此方法，会返回一个空值
     * 
     * @return MoneyDistributor实例，当没有调用过init方法会返回空值
     */
    public static MoneyDistributor getInstance() {
        return instance;
    }

    /**
     * 获取当前查询的一个结果的拷贝，返回结果的真实值与查询结果相同，但它是一个拷贝对象，你后面更改它的数据不会引起别的地方的连锁反应；
     * 
     * @return 查询结果的拷贝对象，没有可用数据时返回空值
     */
    public UsageSnapshot getUsageSnapshot() {
        // 获取拷贝。
        return buildUsageSnapshot();
    }

    /**
     * 根据用户id获取缓存中的WalletQueryData对象。
     */
    public WalletQueryData getWalletQueryData(String userId) {
        WalletQueryData ret = DataCacheManager.getInstance().getQueryData(userId);
        return ret;

    }

    /**
     * 接收查询的回调事件，以便更新本地的话费数据；
     */
    public void onWalletQueryResult(WalletQueryData walletQueryData, AccountData account, int sourceType) {
        // Source type 0 is the main account. Besides caching, it records a negative-balance
        // result, updates the fare cost list and refreshes the status-bar float window. Other
        // types only cache, record the refresh time and post the change.
        if (sourceType == 0) {
            GuardLogger.logVerbose("MoneyDistributor", "接收到WalletQueryDataResultEvent事件");
            UsageSnapshot mainUiData = WalletValues.toUsageSnapshot(walletQueryData);
            // Cached under the account's user id, whereas the sub-account branch caches under the
            // user id inside the query data.
            saveWalletQueryData(account, walletQueryData, mainUiData);
            saveQueryTime(walletQueryData.getUserId(), walletQueryData.getRefreshTime());
            // getBase holds the left amount; a value below zero counts as a negative result for
            // PostPaidDialogHelper.
            if (mainUiData.getBase() < 0) {
                PostPaidDialogHelper.recordNegativeResult();
            }
            postAccountChanged(account);
            NotificationTaskPer24hHelper.updateFareCostList(walletQueryData);
            if (StatusBarFloatHelper.isStatusShown()) {
                StatusBarFloatHelper.updateFloatWindow(context, walletQueryData.getLeftWallet(),
                        walletQueryData.getTotalWallet());
            }
        } else {
            GuardLogger.logVerbose("MoneyDistributor", "接收到WalletQueryDataResultEvent事件");
            if (walletQueryData != null) {
                DataCacheManager.getInstance().saveQueryData(walletQueryData.getUserId(), walletQueryData);
                saveQueryTime(walletQueryData.getUserId(), walletQueryData.getRefreshTime());
            }
            postAccountChanged(account);
        }
    }

    /**
     * 接收手动更新话费的事件
     */
    public void onEventMainThread(ManualUsageData manualData) {
        // Manual values apply to the stored main account. With no account the event is dropped and
        // nothing is cached.
        AccountData account = AccountManager.readAccount();
        if (account == null) {
            return;
        }
        WalletQueryData walletQueryData = buildWalletQueryFromManual(account, manualData);
        UsageSnapshot mainUiData = WalletValues.toUsageSnapshot(manualData);
        saveWalletQueryData(account, walletQueryData, mainUiData);
        saveQueryTime(walletQueryData.getUserId(), walletQueryData.getRefreshTime());
        if (account != null) {
            postAccountChanged(account);
        }
    }

    /**
     * 接收月初重置话费的事件
     */
    public void onEventMainThread(MonthResetEvent monthResetData) {
        AccountData account = AccountManager.readAccount();
        if (account == null) {
            return;
        }
        // Unlike the manual path, no refresh time is saved to queryTimes here.
        WalletQueryData walletQueryData = buildWalletQueryFromMonthReset(account, monthResetData);
        UsageSnapshot mainUiData = WalletValues.toUsageSnapshot(monthResetData);
        saveWalletQueryData(account, walletQueryData, mainUiData);
        if (account != null) {
            postAccountChanged(account);
        }
    }

    /* 保存查询结果到内存 */
    private void saveWalletQueryData(AccountData account, WalletQueryData walletQueryData, UsageSnapshot mainUiData) {
        if (walletQueryData != null) {
            DataCacheManager.getInstance().saveQueryData(account.getUserId(), walletQueryData);
        }
    }

    // 构建一个只包含已用与余量两项的对象，如果没有可用数据，直接返回空。
    private UsageSnapshot buildUsageSnapshot() {
        UsageSnapshot ret = null;

        AccountData account = AccountManager.readAccount();
        if (account == null) {
            return ret;
        }

        WalletQueryData walletQueryData = DataCacheManager.getInstance().getQueryData(account.getUserId());

        if (walletQueryData != null) {
            float used;
            float base;
            synchronized (this) {
                double usedInDouble = walletQueryData.getUsedWallet();
                // A value within half of Double.MIN_NORMAL of the no-data marker becomes
                // Float.MIN_NORMAL. This keeps the marker through the narrowing cast, which would
                // otherwise turn it into 0.
                if (WalletValues.isNoDataValue(usedInDouble, Double.MIN_NORMAL)) {
                    used = Float.MIN_NORMAL;
                } else {
                    used = (float) usedInDouble;
                }

                double baseInDouble = walletQueryData.getLeftWallet();
                if (WalletValues.isNoDataValue(baseInDouble, Double.MIN_NORMAL)) {
                    base = Float.MIN_NORMAL;
                } else {
                    base = (float) baseInDouble;
                }
            }

            // Only a negative used amount yields null. The marker is positive, so a snapshot
            // holding Float.MIN_NORMAL is still returned. Example: used -1 gives null; used 3.2
            // with base 10 gives (3.2, 10).
            if (used < 0) {
                // 本地数据未初始化，当前没有查询成功过。
            } else {
                ret = new UsageSnapshot(used, base);
            }
        }

        return ret;
    }

    private void postAccountChanged(AccountData account) {
        // 发布一个账户话费数据更新了事件。
        EventBus.getDefault().post(new AccountChangedEvent(account));
    }

    private WalletQueryData buildWalletQueryFromManual(AccountData account, ManualUsageData manualData) {
        WalletQueryData walletQueryData = new WalletQueryData(account.getOperator(), account.getNickName(),
                account.getUserId(), manualData.getRemainder(), manualData.getUsed(),
                1, 0);
        return walletQueryData;
    }

    private WalletQueryData buildWalletQueryFromMonthReset(AccountData account, MonthResetEvent monthResetData) {
        // If a cached entry exists for this user, its refresh time is copied onto the reset data.
        WalletQueryData oldQueryData = getWalletQueryData(account.getUserId());
        WalletQueryData walletQueryData = new WalletQueryData(account.getOperator(), account.getNickName(),
                account.getUserId(), monthResetData.getRemainder(), monthResetData.getUsed(), 2,
                1);
        if (oldQueryData != null) {
            walletQueryData.setRefreshTime(oldQueryData.getRefreshTime());
        }
        return walletQueryData;
    }

    private void saveQueryTime(String key, long timeValue) {
        queryTimes.put(key, timeValue);
    }

    /**
     * Returns 0 for a user id with no saved refresh time.
     */
    public long getQueryTime(String key) {
        Long timeObj = queryTimes.get(key);
        long time = (timeObj == null ? 0 : timeObj.longValue());
        return time;
    }

    /**
     * Static, so it empties the map shared by every instance.
     */
    public static void clearQueryTimes() {
        queryTimes.clear();
    }
}
