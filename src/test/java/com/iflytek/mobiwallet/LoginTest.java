package com.iflytek.mobiwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.mobiwallet.business.login.LoginActivityNew;
import com.iflytek.mobiwallet.business.query.WalletQueryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import standin.Standins;
import unnamed.AccountManager;

/** Login by SMS code against the account server stand-in, then the gateway's account list. */
public class LoginTest extends AppTest {

    private static final String PHONE = "13800000001";

    /** Opens the login page the way the main card does for a logged-out user. */
    private LoginActivityNew openLogin() {
        Session.onWifi();
        WalletQueryActivity main = Robolectric.buildActivity(WalletQueryActivity.class).setup().get();
        main.findViewById(R.id.nick_name).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Resolving through the package manager checks that the fired intent reaches the login
        // page as declared, rather than only comparing names.
        assertEquals(LoginActivityNew.class.getName(),
                main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(LoginActivityNew.class, intent).setup().get();
    }

    /** Asks for a code and returns the one the server sends, or null when none is sent. */
    private static String sendCode(final LoginActivityNew login, final String phone) throws Exception {
        // Remembering the previous code lets a stale code from an earlier request be told apart
        // from the one this click sends.
        final String before = Standins.accounts().lastCode(phone);
        ((EditText) login.findViewById(R.id.account_ed)).setText(phone);
        login.findViewById(R.id.sms_verify_code_btn).performClick();
        Session.await(new Callable<Boolean>() {
            public Boolean call() {
                String code = Standins.accounts().lastCode(phone);
                return code != null && !code.equals(before);
            }
        });
        // The code is read again after the wait, so the method returns null both when no code
        // arrived and when only the old one is still there.
        String code = Standins.accounts().lastCode(phone);
        return code == null || code.equals(before) ? null : code;
    }

    @Test
    public void theRightCodeLogsInAndLoadsTheAccounts() throws Exception {
        Standins.start();
        final LoginActivityNew login = openLogin();
        String code = sendCode(login, PHONE);
        assertTrue("the code is sent", code != null);
        ((EditText) login.findViewById(R.id.sms_verify_code_ed)).setText(code);
        login.findViewById(R.id.login_btn).performClick();
        // The page finishing is the signal to stop waiting; per the message, it closes only once
        // the gateway's account list has loaded.
        assertTrue("the page closes once the accounts are loaded", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        }));
        assertTrue(AccountManager.isLoggedIn());
        assertEquals("u1001", AccountManager.readAccount().getUserId());
        assertEquals(PHONE, AccountManager.readAccount().getPhoneNumber());
        assertEquals("u1002", AccountManager.readAccount().getSubAccountData().get(0).getUserId());
        // A freshly built main screen must now show a non-empty nickname, which proves the stored
        // login is read back.
        WalletQueryActivity main = Robolectric.buildActivity(WalletQueryActivity.class).setup().get();
        assertTrue(((TextView) main.findViewById(R.id.nick_name)).getText().length() > 0);
    }

    @Test
    public void aWrongCodeShowsTheCodeError() throws Exception {
        Standins.start();
        final LoginActivityNew login = openLogin();
        // Picks a code sure to differ from the sent one: 000000, unless that is what was sent
        // (then 111111). A null result from sendCode also gives 000000.
        String wrong = "000000".equals(sendCode(login, PHONE)) ? "111111" : "000000";
        ((EditText) login.findViewById(R.id.sms_verify_code_ed)).setText(wrong);
        login.findViewById(R.id.login_btn).performClick();
        assertTrue("the code error shows", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                return login.findViewById(R.id.sms_error_tv).getVisibility() == View.VISIBLE;
            }
        }));
        // A rejected code must leave the page open and the user logged out, with the login button
        // still visible for a retry.
        assertTrue(!login.isFinishing() && !AccountManager.isLoggedIn());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_btn).getVisibility());
    }

    @Test
    public void anEmptyNumberIsRefusedByThePage() throws Exception {
        Standins.start();
        LoginActivityNew login = openLogin();
        login.findViewById(R.id.sms_verify_code_btn).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.phone_error_tv).getVisibility());
        assertNull("nothing is sent", Standins.accounts().lastCode(""));
    }
}
