package com.iflytek.mobiwallet;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.business.account.data.AccountData;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import unnamed.AccountManager;
import unnamed.SessionManager;
import unnamed.SettingsManager;

import static org.robolectric.Shadows.shadowOf;

/** A test's own login (what the login screen stores on success), and waiting for replies. */
final class Session {

    /** Logs in with linked numbers given as userId, phone pairs. */
    static AccountData login(String userId, String sid, String phone, String operator, String... subs) {
        Context context = RuntimeEnvironment.getApplication();
        SettingsManager.getInstance().putString("S_SET_LAST_USER_ID", userId);
        SessionManager.getInstance().restoreLastUser(context);
        AccountManager.setLoginState(true);
        AccountData account = AccountData.buildMainAccountData();
        account.setUserId(userId);
        account.setSid(sid);
        account.setPhoneNumber(phone);
        account.setOperator(operator);
        account.setNickName("");
        java.util.List<AccountData> subAccounts = new java.util.ArrayList<AccountData>();
        for (int i = 0; i + 1 < subs.length; i += 2) {
            AccountData sub = AccountData.buildSubAccountData();
            sub.setUserId(subs[i]);
            sub.setPhoneNumber(subs[i + 1]);
            sub.setOperator(operator);
            subAccounts.add(sub);
        }
        account.setSubAccountData(subAccounts);
        AccountManager.saveAccount(account);
        return account;
    }

    /** Runs the main looper until the view shows the text or twenty seconds have passed. */
    static boolean awaitText(final TextView view, final String text) throws Exception {
        return await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }

    /** Runs the main looper until the condition holds or twenty seconds have passed. */
    static boolean await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
