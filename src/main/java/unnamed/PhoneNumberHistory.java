/*
 * Keeps phone numbers from two sources: a server lookup held in memory and the last logged-in
 * number stored in settings. queryPhoneNumber asks the server only when nobody is logged in and no
 * number has been saved, and handleQueryResult stores the answer for getCachedPhoneNumber. Once
 * saveLastLoginPhoneNumber has stored a number, queryPhoneNumber stops querying.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import unnamed.StringUtil;
import com.iflytek.business.account.data.AccountData;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyPhoneInfo;

public class PhoneNumberHistory {

    private static String cachedPhoneNumber = null;


    // 从云端查询是否有登录过该手机中的手机号
    public static void queryPhoneNumber(Context pContext, String pTokenId) {
        GuardLogger.logInfo("LoginPhoneNumberHistoryManager", "methodName: queryPhoneNumber");
        // Skips the query when a user is logged in or a number is already saved. With no token it
        // also skips while on Wi-Fi, so a token-less request is sent only when Wi-Fi is not
        // connected.
        if (AccountManager.isLoggedIn() || !StringUtil.isEmpty(getLastLoginPhoneNumber())) {
            return;
        } else if (TextUtils.isEmpty(pTokenId)
                && ConnectionManager2.isWifiConnected(pContext)) {
            GuardLogger.logInfo("LoginPhoneNumberHistoryManager", "info: return with notoken and wifi.");
            return;
        } else {
            GuardLogger.logInfo("LoginPhoneNumberHistoryManager", "info: start");
            AccountBusiness.getInstance(pContext).queryPhoneNumber(pContext, pTokenId);
        }

    }


    public static void handleQueryResult(ResultHolder pEvent) {
        GuardLogger.logInfo("LoginPhoneNumberHistoryManager", "methodName: handleQueryResult");
        TelephonyPhoneInfo info = (TelephonyPhoneInfo) pEvent.data;
        // Null data or an empty number leaves the previous cached value unchanged.
        if (info == null
                || TextUtils.isEmpty(info.getPhoneNumber())) {
            return;
        }
        String phoneNumber = info.getPhoneNumber();
        GuardLogger.logInfo("LoginPhoneNumberHistoryManager", "info: phoneNumber = " + phoneNumber);
        cachedPhoneNumber = phoneNumber;

    }

    public static String getCachedPhoneNumber() {
        return cachedPhoneNumber;
    }


    public static String getLastLoginPhoneNumber() {
        return SettingsManager.getInstance().getString("com.iflytek.mobiwallet.SETTING_LAST_LOGIN_PHONE_NUMBER");
    }


    public static void saveLastLoginPhoneNumber() {
        GuardLogger.logInfo("LoginPhoneNumberHistoryManager", "methodName: saveLastLoginPhoneNumber");
        AccountData accountData = AccountManager.readAccount();
        // Nothing is stored unless account data exists and the user is logged in.
        if (accountData == null || !AccountManager.isLoggedIn()) {
            return;
        }
        String phoneNumber = accountData.getPhoneNumber();
        SettingsManager.getInstance().putString("com.iflytek.mobiwallet.SETTING_LAST_LOGIN_PHONE_NUMBER", phoneNumber);
        GuardLogger.logInfo("LoginPhoneNumberHistoryManager", "info: savePhoneNumber = " + phoneNumber);
    }

}
