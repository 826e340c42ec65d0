/*
 * Works out which number to text and which message to send for a balance query. A pair fetched
 * online and cached in settings wins when it was saved for the logged-in user. Otherwise the
 * answer comes from a bundled read-only SQLite database, unzipped from assets into the app's
 * databases folder and extracted again when the recorded version differs from DB_VERSION or the
 * file is empty. checkOnlineMessageDb and forceQueryOnlineMessageDb start an online request,
 * saveOnlineMessage stores a matching result with its time, and that time drives the 12-hour
 * expiry.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import unnamed.StringUtil;
import com.iflytek.business.account.data.AccountData;
import com.iflytek.guardstationlib.boss.cmcc.data.SmsInfo;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonySmsInfo;

import java.io.IOException;
import java.util.List;

public class SmsQueryCodeManager {

    /**
     * Compared with the version saved in settings; changing it forces a fresh unzip on the next
     * check.
     */
    private static final String DB_VERSION = "1.2";
    /**
     * Open only between openDatabase and closeDatabase within one local query.
     */
    private static SQLiteDatabase database;

    /**
     * Check location database version is match or cached database version.
     */
    public static void checkDbVersion(final Context context) {
        final String version = SettingsManager.getInstance().getString("com.iflytek.mobiwallet.SETTING_SMS_CODE_DB_VERSION");
        if (version == null) {
            GuardLogger.logVerbose("SmsQueryCodeDataManager", "location database version is null");
            // The version is written before unzipping, so a failed unzip still leaves it matching.
            // On a later call the empty-file check in the last branch then extracts the database
            // again.
            SettingsManager.getInstance().putString("com.iflytek.mobiwallet.SETTING_SMS_CODE_DB_VERSION", DB_VERSION);
            unzipDatabase(context);
        } else if (!version.equals(DB_VERSION)) {
            GuardLogger.logVerbose("SmsQueryCodeDataManager", "location database current version is " + DB_VERSION
                    + "cached version is " + version);
            SettingsManager.getInstance().putString("com.iflytek.mobiwallet.SETTING_SMS_CODE_DB_VERSION", DB_VERSION);
            unzipDatabase(context);
        } else {
            GuardLogger.logVerbose("SmsQueryCodeDataManager", "version check is right");
            if (!FileUtil2.hasContent("/data/data/com.iflytek.mobiwallet/databases/telephone.db")) {
                unzipDatabase(context);
            }
        }
    }

    /**
     * Unzip assets/telephone.zip to the databases folder. The database name telephone.db.
     */
    private static void unzipDatabase(final Context context) {
        GuardLogger.logVerbose("SmsQueryCodeDataManager", "unzipDataBase from assets to rom");
        // The old file is deleted first so the extraction replaces it.
        if (FileUtil2.hasContent("/data/data/com.iflytek.mobiwallet/databases/telephone.db")) {
            FileUtil2.delete("/data/data/com.iflytek.mobiwallet/databases/telephone.db");
        }
        try {
            FileUtil2.unzip(context.getAssets().open("telephone.zip"), "/data/data/com.iflytek.mobiwallet/databases/");
        } catch(IOException e) {
            // The failure is only logged; local queries then come back with null fields.
            GuardLogger.logWarn("SmsQueryCodeDataManager", "" + e);
        }
    }

    /**
     * Get SMS query code and number.
     */
    public static SmsQueryCode getSmsQueryCode(final Context context,
            final String pProvince,
            final int pType,
            final String pPlanName) {
        final SettingsManager setting = SettingsManager.getInstance();
        final AccountData data = AccountManager.readAccount();
        final String code = setting.getString("com.iflytek.mobiwallet.SETTING_ONLINE_MESSAGE_DB_CODE");
        final String number = setting.getString("com.iflytek.mobiwallet.SETTING_ONLINE_MESSAGE_DB_NUMBER");
        // If alive online message is exist and last query uid is logon user's uid. return online message.
        if (AccountManager.isLoggedIn()
                && data != null
                && !StringUtil.isEmpty(data.getUserId())
                && !StringUtil.isEmpty(code)
                && !StringUtil.isEmpty(number)) {
            // Reached only with a logged-in user id and both cached values non-empty. The cache is
            // used only if it was saved for this same user, and its age is not checked here.
            final String lastUid = setting.getString("com.iflytek.mobiwallet.SETTING_ONLINE_MESSAGE_DB_LAST_QUERY_UID");
            if (!StringUtil.isEmpty(lastUid) && data.getUserId().equals(lastUid)) {
                // The stored code is the message text, passed in the constructor's
                // number-then-message order.
                return new SmsQueryCode(number, code);
            }
        }
        //query local database.
        return queryLocalSmsCode(context, pProvince, pType, pPlanName);
    }

    /**
     * Check online message database expired or not.
     * @param pContext the mContext object.
     */
    public static void checkOnlineMessageDb(Context pContext) {
        GuardLogger.logInfo("SmsQueryCodeDataManager", "methodName: checkQueryOnlineMessageDb");
        // The brand/operator request goes out only when the cached message was never saved or is
        // older than 12 hours.
        final boolean isExpired = isOnlineMessageExpired();
        if (isExpired) {
            final String brand = AccountManager.getBrand();
            final String operator = AccountManager.getOperator();
            FeeBusinessImpl.getInstance(pContext).queryBrandOperator(pContext, AccountManager.readAccount(), brand, operator);
        }
    }

    /**
     * Forece query online message. Query the message content regardless of effectiveness.
     * @param pContext the mContext object.
     */
    public static void forceQueryOnlineMessageDb(Context pContext) {
        GuardLogger.logInfo("SmsQueryCodeDataManager", "methodName: forceQueryOnlineMessageDb");
        final String brand = AccountManager.getBrand();
        final String operator = AccountManager.getOperator();
        // Same request as checkOnlineMessageDb, sent without the expiry check.
        FeeBusinessImpl.getInstance(pContext).queryBrandOperator(pContext, AccountManager.readAccount(), brand, operator);
    }

    public static void saveOnlineMessage(TelephonySmsInfo pInfo) {
        if (pInfo != null) {
            final List<SmsInfo> smsInfoList = pInfo.getSmsInfoList();
            if(smsInfoList != null && smsInfoList.size() > 0) {
                // Only the first entry is considered; any further entries are ignored.
                final SmsInfo smsInfo = smsInfoList.get(0);
                final AccountData data = AccountManager.readAccount();
                // Saved only when the entry belongs to the logged-in user and carries both a phone
                // number and content, so a reply for another user is dropped.
                if (AccountManager.isLoggedIn()
                        && data != null
                        && !StringUtil.isEmpty(data.getUserId())
                        && smsInfo != null
                        && data.getUserId().equals(smsInfo.getUserid())
                        && !StringUtil.isEmpty(smsInfo.getReqphone())
                        && !StringUtil.isEmpty(smsInfo.getMsgcontent())) {
                    SettingsManager.getInstance().putString("com.iflytek.mobiwallet.SETTING_ONLINE_MESSAGE_DB_CODE", smsInfo.getMsgcontent());
                    SettingsManager.getInstance().putString("com.iflytek.mobiwallet.SETTING_ONLINE_MESSAGE_DB_NUMBER", smsInfo.getReqphone());
                    // isOnlineMessageExpired measures the cache age from this timestamp.
                    SettingsManager.getInstance().putLong("com.iflytek.mobiwallet.SETTING_ONLINE_MESSAGE_DB_LAST_QUERY_TIME", System.currentTimeMillis());
                    SettingsManager.getInstance().putString("com.iflytek.mobiwallet.SETTING_ONLINE_MESSAGE_DB_LAST_QUERY_UID", data.getUserId());
                }
            }
        }
    }

    public static void clearOnlineMessage() {
        // With the uid and values cleared, getSmsQueryCode falls back to the local database. The
        // query time is kept, so expiry still counts from the last save.
        SettingsManager.getInstance().putString("com.iflytek.mobiwallet.SETTING_ONLINE_MESSAGE_DB_LAST_QUERY_UID", null);
        SettingsManager.getInstance().putString("com.iflytek.mobiwallet.SETTING_ONLINE_MESSAGE_DB_CODE", null);
        SettingsManager.getInstance().putString("com.iflytek.mobiwallet.SETTING_ONLINE_MESSAGE_DB_NUMBER", null);
    }

    /**
     * Check the message is expire or not.
     * Expired time 12 hours.
     */
    private static boolean isOnlineMessageExpired() {
        final long lastQueryTime = SettingsManager.getInstance().getLong("com.iflytek.mobiwallet.SETTING_ONLINE_MESSAGE_DB_LAST_QUERY_TIME", 0L);
        // 0 means never saved. 43,200,000 ms is 12 hours, so a value saved at T and checked at T
        // plus 13 hours is 46,800,000 ms old and counts as expired.
        return (0L == lastQueryTime || System.currentTimeMillis() - lastQueryTime > 43200000L);
    }

    private static SmsQueryCode queryLocalSmsCode(final Context context,
            final String pProvince,
            final int pType,
            final String pPlanName) {
        // Each local query checks the extracted file first, so a missing or outdated database is
        // restored before it is opened.
        checkDbVersion(context);
        openDatabase();
        Cursor cursor = null;
        String numberResult = null;
        String messageResult = null;
        final String sql = "select number,message from t_reconciliation_code where province= ? "
                          + " and type= ? "
                          + " and brand= ? ";
        try {
            // The type is bound as text because rawQuery takes string arguments, and the brand
            // column is matched against the plan name.
            cursor = database.rawQuery(sql, new String[] {pProvince, String.valueOf(pType), pPlanName});
            if (cursor == null) {
                GuardLogger.logVerbose("SmsQueryCodeDataManager", "query SmsQueryCode cursor is null");
            } else if (cursor.getCount() == 0) {
                GuardLogger.logVerbose("SmsQueryCodeDataManager", "query SmsQueryCode cursor size is 0");
            } else if (cursor.moveToFirst()) {
                numberResult = cursor.getString(cursor.getColumnIndex("number"));
                messageResult = cursor.getString(cursor.getColumnIndex("message"));
            }
        } catch(Exception e) {
            // Any exception is logged, including the one rawQuery throws when the open failed and
            // database is null, and leaves both results null.
            GuardLogger.logWarn("SmsQueryCodeDataManager", "" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Closing in finally means every query reopens the file through openDatabase.
            closeDatabase();
        }

        // Never null; both fields are null when no row matched or the query failed.
        return new SmsQueryCode(numberResult, messageResult);
    }

    private static SQLiteDatabase openDatabase() {
        try {
            if (database == null) {
                // Opened read-only. A failed open is logged and leaves database null.
                database = SQLiteDatabase.openDatabase("/data/data/com.iflytek.mobiwallet/databases/telephone.db", null, SQLiteDatabase.OPEN_READONLY);
            }
        } catch (Exception e) {
            GuardLogger.logWarn("SmsQueryCodeDataManager", "" + e);
        }
        return database;
    }

    private static void closeDatabase() {
        try {
            if (database != null) {
                database.close();
                // Reset so that openDatabase opens the file again next time.
                database = null;
            }
        } catch (Exception e) {
            GuardLogger.logWarn("SmsQueryCodeDataManager", "" + e);
        }
    }

}
