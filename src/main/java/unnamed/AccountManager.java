/*
 * Serves as the static entry point to the logged-in account: AccountData lives in a memory cache
 * backed by a file through AccountSettingStore, and user-set operator, brand, attribution and
 * post-paid values in SettingsManager are layered over what the account carries. Most accessors
 * first read the account, check login and call resetSettingsIfUserChanged, so overrides left by a
 * previous phone number are wiped before use. Post-paid choices are stored as 1, 2 or 3 and pushed
 * to the server by syncPostPaidFlag, which is throttled by a one-day interval unless forced. Daily
 * operator uploads, phone masking and version-based gray info are handled here too.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;

import unnamed.StringUtil;
import com.iflytek.business.account.data.AccountData;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

public class AccountManager {
    /**
     * Created when the class is first loaded, so it is bound to the Looper of whichever thread
     * triggers that load.
     */
    public static Handler handler = new Handler();
    public static Timer timer = new Timer(true);

    /**
     * Returns the user-set operator if one is stored, else the account's own; null when there is
     * no account or the user is logged out.
     */
    public static String getOperator() {
        AccountData accountData = readAccount();
        String operator = null;
        if (accountData != null && isLoggedIn()) {
            // Must run before the read, so an override saved for a different phone number is
            // cleared rather than returned.
            resetSettingsIfUserChanged(accountData);
            operator = SettingsManager.getInstance().getString("com.iflytek.mobiwallet.SETTING_USER_SET_OPERATOR");
            if (StringUtil.isEmpty(operator)) {
                operator = accountData.getOperator();
            }
        }
        return operator;

    }

    /**
     * 清除用户缓存
     */
    public static void deleteAccountCache() {
        // Dropping the in-memory account makes the next readAccount reload it from
        // AccountSettingStore.
        if (cachedAccount != null) {
            cachedAccount = null;
        }

        // accountCachePath is only assigned by backupAccountFile; before that it is null and no
        // file is deleted here.
        if(!TextUtils.isEmpty(accountCachePath)){
            FileUtil.deleteFile(accountCachePath);
        }
    }

    /**
     * Same lookup as getOperator: the user-set service plan wins and the account's brand is the
     * fallback.
     */
    public static String getBrand() {
        AccountData accountData = readAccount();
        String brand = null;
        if (accountData != null && isLoggedIn()) {
            resetSettingsIfUserChanged(accountData);
            brand = SettingsManager.getInstance().getString("com.iflytek.mobiwallet.SETTING_USER_SERVICE_PLAN");
            if (StringUtil.isEmpty(brand)) {
                brand = accountData.getBrand();
            }
        }
        return brand;
    }

    /**
     * Stores the user's operator override; returns false without writing when there is no account
     * or no login, and true otherwise.
     */
    public static boolean setOperator(String operator) {
        AccountData accountData = readAccount();
        boolean isSuccess = false;
        if (accountData != null && isLoggedIn()) {
            resetSettingsIfUserChanged(accountData);
            SettingsManager.getInstance().putString("com.iflytek.mobiwallet.SETTING_USER_SET_OPERATOR", operator);
            isSuccess = true;
        }
        return isSuccess;
    }

    public static boolean setBrand(String brand) {
        AccountData accountData = readAccount();
        boolean isSuccess = false;
        if (accountData != null && isLoggedIn()) {
            resetSettingsIfUserChanged(accountData);
            SettingsManager.getInstance().putString("com.iflytek.mobiwallet.SETTING_USER_SERVICE_PLAN", brand);
            isSuccess = true;
        }
        return isSuccess;
    }


    /**
     * Reads no override, so unlike the other getters it does not check for a user change.
     */
    public static String getUserId() {
        AccountData accountData = readAccount();
        String userId = null;
        if (accountData != null && isLoggedIn()) {
            userId = accountData.getUserId();
        }
        return userId;
    }

    /**
     * Attribution follows the same override-then-account rule as getOperator and getBrand.
     */
    public static String getAttribution() {
        AccountData accountData = readAccount();
        String attribution = null;
        if (accountData != null && isLoggedIn()) {
            resetSettingsIfUserChanged(accountData);
            attribution = SettingsManager.getInstance().getString("com.iflytek.mobiwallet.SETTING_USER_SET_ATTRIBUTION");
            if (StringUtil.isEmpty(attribution)) {
                attribution = accountData.getAttribution();
            }
        }
        return attribution;
    }

    public static boolean setAttribution(String attribution) {
        AccountData accountData = readAccount();
        boolean isSuccess = false;
        if (accountData != null && isLoggedIn()) {
            resetSettingsIfUserChanged(accountData);
            SettingsManager.getInstance().putString("com.iflytek.mobiwallet.SETTING_USER_SET_ATTRIBUTION", attribution);
            isSuccess = true;
        }
        return isSuccess;
    }


    /**
     * True only when all three getters return non-empty values; each call re-reads the account and
     * may clear settings if the phone number changed.
     */
    public static boolean hasCompleteInfo() {
        return !StringUtil.isEmpty(getAttribution()) && !StringUtil.isEmpty(getBrand()) && !StringUtil.isEmpty(getOperator());
    }

    /**
     * 上传运营商信息，并记录上传日期
     */
    public static void uploadOperatorInfo(Context context) {
        AccountData accountData = readAccount();

        // The three values come from the override-aware getters and are null when the user is
        // logged out.
        String attribution = getAttribution();
        String operator = getOperator();
        String brand = getBrand();
        AccountBusiness.getInstance(context).updateAttributionInfo(context, accountData, attribution, operator, brand);
        // The day of year is recorded after the update call, and needUploadOperatorInfo compares
        // against it.
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        SettingsManager.getInstance().putInt("com.iflytek.mobiwallet.SETTING_LAST_UPLOAD_OPERATOR_INFO_DAY", currentDay);

    }

    /**
     * 当天是否还未上传过运营商信息
     */
    public static boolean needUploadOperatorInfo() {
        // The default -1 never equals a real day of year, so the first call returns true. Example:
        // last upload on day 45 and today day 46 means an upload is due; on day 45 it is not.
        int lastDay = SettingsManager.getInstance().getInt("com.iflytek.mobiwallet.SETTING_LAST_UPLOAD_OPERATOR_INFO_DAY", -1);
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (currentDay != lastDay) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否是后付费
     *
     * @return true 是后付费 false 非后付费
     */
    public static boolean isPostPaid() {
        boolean isPostPaid = false;
        AccountData accountData = readAccount();
        if (accountData != null && isLoggedIn()) {
            resetSettingsIfUserChanged(accountData);
            String serverSetting = accountData.getPostpayflag();
            int clientSetting = SettingsManager.getInstance().getInt(
                    "com.iflytek.mobiwallet.SETTING_BOOL_POST_PAID_FLAG",
                    3);
            // && binds tighter than ||: client flag 1 means post-paid outright, flag 3 (the
            // default, also set by clearUserSettings) defers to the server flag "1", and flag 2 or
            // any other value means not post-paid.
            if (1 == clientSetting
                    || 3 == clientSetting
                    && "1".equals(serverSetting)) {
                isPostPaid = true;
            }
        }
        return isPostPaid;
    }

    /**
     * 比较两个费用，接近零的值按零处理。
     *
     * @return -1 没有过欠费点 0 欠费 1 没有欠费
     */
    public static int compareFee(float fee, float fee2) {
        int result = 0;
        // Zero checks come first: both zero gives -1, only fee zero gives 0, only fee2 zero gives
        // 1. Otherwise magnitudes decide with signs ignored, e.g. fee 10 with fee2 12 gives 0 and
        // with fee2 8 gives 1.
        if (isZeroFee(fee) && isZeroFee(fee2)) {
            result = -1;
        } else if (isZeroFee(fee)) {
            result = 0;
        } else if (isZeroFee(fee2)) {
            result = 1;
        } else if (Math.abs(fee2) >= Math.abs(fee)) {
            result = 0;
        } else {
            result = 1;
        }
        return result;
    }

    private static boolean isZeroFee(float fee) {
        return NumberUtil.isValidValue(fee, Float.MIN_NORMAL);
    }


    /**
     * 设置后付费标记
     *
     * @param postPaid 1是 2否
     */
    public static boolean setPostPaidFlag(int postPaid) {
        boolean isSuccess = false;
        AccountData accountData = readAccount();
        if (accountData != null && isLoggedIn()) {
            resetSettingsIfUserChanged(accountData);
            SettingsManager.getInstance().putInt(
                    "com.iflytek.mobiwallet.SETTING_BOOL_POST_PAID_FLAG", postPaid);
            // Reads the flag back and reports success only when the stored value matches what was
            // written.
            if (SettingsManager.getInstance()
                    .getInt("com.iflytek.mobiwallet.SETTING_BOOL_POST_PAID_FLAG") == postPaid) {
                isSuccess = true;
            }
        }
        return isSuccess;
    }


    /**
     * 同步后付费，把用户设置的值提交到后台。
     *
     * @param isForced true 立即触发，false 根据时间间隔判断是否触发
     */
    public static void syncPostPaidFlag(Context context, boolean isForced) {
        AccountData accountData = readAccount();
        if (accountData != null && isLoggedIn()) {
            resetSettingsIfUserChanged(accountData);
            // now is taken once and reused as the new sync time, so the interval is measured from
            // the start of this attempt.
            long now = System.currentTimeMillis();
            long lastTime = SettingsManager.getInstance().getLong(
                    "com.iflytek.mobiwallet.SETTING_USER_SET_POST_PAID_FLAG_LAST_QUERY_TIME", -1L);
            // Forced calls skip the interval check; otherwise a call goes ahead only when TimeUtil
            // reports the last sync outside a one-day window.
            if (isForced || !TimeUtil.isWithinInterval(now,
                    lastTime, DateUtils.DAY_IN_MILLIS)) {
                if (ConnectionManager2.getInstance(context).isConnected()) {
                    int clientSetting = SettingsManager.getInstance().getInt(
                            "com.iflytek.mobiwallet.SETTING_BOOL_POST_PAID_FLAG",
                            3);
                    // 3 means the user never chose, so nothing is sent and the sync time is not
                    // advanced.
                    if (clientSetting != 3) {
                        AccountData accountData2 = readAccount();
                        FeeBusinessImpl.getInstance(context).setPostPaidFlag(context,
                                accountData2, String.valueOf(clientSetting));
                        // The timestamp is written only after a send is issued, so offline or
                        // skipped attempts do not start the one-day wait.
                        SettingsManager.getInstance().putLong(
                                "com.iflytek.mobiwallet.SETTING_USER_SET_POST_PAID_FLAG_LAST_QUERY_TIME",
                                now);
                    }
                }
            }
        }
    }

    /**
     * Package-private source for SubAccountHelper; null when there is no account or no login.
     */
    static List<AccountData> getSubAccounts(){
        AccountData accountData = AccountManager.readAccount();
        List<AccountData> subAccounts = null;
        if(accountData != null && AccountManager.isLoggedIn()){
            subAccounts = accountData.getSubAccountData();
        }
        return subAccounts;
    }

    /**
     * 手机号变化时清除上一个用户的设置
     */
    private static void resetSettingsIfUserChanged(AccountData accountData) {
        // The phone number, not getUserId, identifies the user here. An empty number always counts
        // as a change, so settings are cleared on every call while it stays empty.
        String userId = accountData.getPhoneNumber();
        String oldId = SettingsManager.getInstance().getString("com.iflytek.mobiwallet.SETTING_LAST_USER_PHONE_NUMBER");
        if (StringUtil.isEmpty(userId) || !userId.equals(oldId)) {
            clearUserSettings();
            SettingsManager.getInstance().putString("com.iflytek.mobiwallet.SETTING_LAST_USER_PHONE_NUMBER", userId);
            // Also resets the post-paid prompt counters, so a new user starts with a fresh prompt
            // history.
            PostPaidDialogHelper.resetNegativeState();
        }
    }

    /**
     * 清除关于一个用户的所有信息
     */
    private static void clearUserSettings() {
        // Blanks each override and resets the post-paid flag to 3, the value isPostPaid treats as
        // deferring to the server and syncPostPaidFlag never sends.
        SettingsManager.getInstance().putString("com.iflytek.mobiwallet.SETTING_USER_SET_OPERATOR", "");
        SettingsManager.getInstance().putString("com.iflytek.mobiwallet.SETTING_USER_SERVICE_PLAN", "");
        SettingsManager.getInstance().putString("com.iflytek.mobiwallet.SETTING_USER_SET_ATTRIBUTION", "");
        SettingsManager.getInstance().putInt("com.iflytek.mobiwallet.SETTING_BOOL_POST_PAID_FLAG", 3);
    }

    /**
     * Set only by backupAccountFile to the files-dir user_info path; used by deleteAccountCache,
     * removeAccountFile and readLegacyAccount.
     */
    private static String accountCachePath;
    /**
     * In-memory copy of the account; once set, readAccount returns it without touching storage
     * until deleteAccountCache nulls it or saveAccount replaces it.
     */
    private static AccountData cachedAccount;

    /**
     * 保存登录信息
     */
    public static boolean setLoginState(boolean state) {
        // Returns false only when the store instance is missing; logging out just clears the login
        // bit and leaves the stored login time and session flag as they were.
        boolean isSuccess = true;
        if (AccountSettingStore.getInstance() == null) {
            isSuccess = false;
        } else {
            AccountSettingStore.getInstance().setLogin(state);
            if (state) {
                long timeCurrent = System.currentTimeMillis();
                AccountSettingStore.getInstance().setLoginTime(timeCurrent);
                SettingsManager.getInstance().putBoolean("B_BIS_WALLET_SESSION_VALID", true);
            }
        }
        return isSuccess;
    }

    /**
     * 读取登录状态
     *
     * @return 用户是否已登录
     */
    public static boolean isLoggedIn() {
        // A missing store counts as logged out, which makes the login-gated accessors here return
        // null or false.
        if (AccountSettingStore.getInstance() == null) {
            return false;
        } else {
            return AccountSettingStore.getInstance().isLogin();
        }
    }

    public static void backupAccountFile(Context context) {

        String oldCachePath = context.getCacheDir().getAbsolutePath() + File.separator + "user_info";
        // Assigned whether or not the old file exists, so this call is what gives
        // deleteAccountCache and removeAccountFile a path to act on.
        accountCachePath = context.getFilesDir().getAbsolutePath() + File.separator + "user_info";

        File oldAccountFile = new File(oldCachePath);

        boolean isExist = oldAccountFile.exists();
        AppLog.logInfo("AccountDataManager", "method backup|oldCachePath=" + oldCachePath + "is Exist?" + isExist);
        // The old file is deleted only after the copy call returns.
        if (isExist) {
            FileUtil.copy(oldCachePath, accountCachePath, true);
            FileUtil.deleteFile(oldCachePath);
        }

    }


    public static void saveAccount(AccountData accountData) {
        AppLog.logInfo("AccountDataManager", "method saveAccount");

        // A null account is ignored: neither the cache nor the stored file changes.
        if (accountData != null) {
            cachedAccount = accountData;
            // Writes under AccountSettingStore.cacheDir plus user_info, the same key readAccount
            // loads from.
            AccountSettingStore.getInstance().saveObject(AccountSettingStore.cacheDir + "user_info", accountData);
        }

    }

    public static AccountData readAccount() {
        if (AccountSettingStore.getInstance() == null) {
            return null;
        }
        AccountData readObject;

        AppLog.logInfo("AccountDataManager", "method readAccount mAccountMemoryCache ==null?" + (cachedAccount == null));
        // A cache hit returns without disk access and without checking login, so callers check
        // isLoggedIn themselves.
        if (cachedAccount != null) {
            return cachedAccount;
        }

        readObject = (AccountData) AccountSettingStore.getInstance().loadObject(AccountSettingStore.cacheDir + "user_info");
        AppLog.logInfo("AccountDataManager", "method readAccount |mAccountCachPath=" + accountCachePath + "|readObject ==null?" + (readObject == null));
        // Only a non-null load fills the cache, so a missing file is looked up again on every
        // call.
        if (readObject != null) {
            cachedAccount = readObject;
            return cachedAccount;
        }

        return null;

    }

    public static void removeAccountFile() {
        FileUtil.deleteFile(accountCachePath);
    }

    @Deprecated
    public static AccountData readLegacyAccount() {

        AppLog.logInfo("AccountDataManager", "method readAccount mAccountMemoryCache ==null?" + (cachedAccount == null));

        // Loads through SettingsManager from accountCachePath rather than through
        // AccountSettingStore like readAccount, and never touches cachedAccount.
        Object readObject = SettingsManager.getInstance().loadObject(accountCachePath);

        AppLog.logInfo("AccountDataManager", "method readAccount |mAccountCachPath=" + accountCachePath + "|readObject ==null?" + (readObject == null));

        return readObject != null ? (AccountData) readObject : null;

    }

    /**
     * 电话号码隐藏中间4位
     *
     * @param phone 手机号码
     */
    public static String maskPhoneNumber(String phone) {
        // Indices 3 to 6 become '*', so "12345678901" becomes "123****8901" and a shorter "12345"
        // becomes "123**"; null or empty input is returned unchanged.
        if (!TextUtils.isEmpty(phone)) {
            StringBuffer mask = new StringBuffer();
            for (int i = 0; i < phone.length(); i++) {
                if (i > 2 && i < 7) {
                    mask.append("*");
                } else {
                    mask.append(phone.charAt(i));
                }
            }

            phone = mask.toString();
        }
        return phone;
    }

    /**
     * 检查灰度
     */
    public static void checkGrayVersion(Context context) {
        // Both branches read the stored version before overwriting it with the current one, so
        // each decision uses the previous value. When the retry count is neither 4 nor 7,
        // "120001:1" is parsed only when no version was stored before; otherwise "120001:0" is
        // parsed whenever the version differs from the one last stored.
        if (4 != RetryConfig.getRetryCount()
                && 7 != RetryConfig.getRetryCount()) {
            String lastForceCloseGrayVersion = SettingsManager.getInstance().getString(
                    "com.iflytek.mobiwallet.SETTING_LAST_FORCE_CLOSE_120003_GRAY_VERSION", "");
            String currentVersion = AppEnvironment.getAppVersionName(context);
            SettingsManager.getInstance().putString(
                    "com.iflytek.mobiwallet.SETTING_LAST_FORCE_CLOSE_120003_GRAY_VERSION", currentVersion);
            if (TextUtils.isEmpty(lastForceCloseGrayVersion)) {
                GrayCtrlHelper.getInstance().parseGrayInfo("120001:1");
            }
        } else {
            String lastForceCloseGrayVersion = SettingsManager.getInstance().getString(
                    "com.iflytek.mobiwallet.SETTING_LAST_FORCE_CLOSE_120003_GRAY_VERSION", "");
            String currentVersion = AppEnvironment.getAppVersionName(context);
            SettingsManager.getInstance().putString(
                    "com.iflytek.mobiwallet.SETTING_LAST_FORCE_CLOSE_120003_GRAY_VERSION", currentVersion);
            // A null current version skips the parse, though it is still stored above.
            if (currentVersion != null && !currentVersion.equals(lastForceCloseGrayVersion)) {
                GrayCtrlHelper.getInstance().parseGrayInfo("120001:0");
            }
        }
    }
}
