package com.iflytek.mobiwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.iflytek.mobiwallet.business.login.LoginActivityNew;
import com.iflytek.mobiwallet.business.query.WalletQueryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.Standins;
import unnamed.AccountManager;
import unnamed.PhoneNumberHistory;

/**
 * On mobile data the main screen looks up the SIM's number, and the login page offers it for the
 * one-tap login, which the account server grants to that SIM. A class of its own: the device
 * info keeps the first test's Application, as a process keeps its own.
 */
public class OneTapLoginTest extends AppTest {

    @Test
    public void theSimsNumberIsFoundAndLogsInWithOneTap() throws Exception {
        Standins.start();
        // A phone on mobile data with the SIM of u1001.
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // A ready SIM with a subscriber id is what the main screen's number lookup reads.
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(phone).setSubscriberId("460000000000001");
        WalletQueryActivity main = Robolectric.buildActivity(WalletQueryActivity.class).setup().get();
        // The lookup is asynchronous; the number is checked through PhoneNumberHistory's cache.
        assertTrue("the main screen's lookup finds the number", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                return "13800000001".equals(PhoneNumberHistory.getCachedPhoneNumber());
            }
        }));
        main.findViewById(R.id.nick_name).performClick();
        // The login page is built from the intent the main screen started, so it gets the same
        // extras.
        final LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("13800000001", ((TextView) login.findViewById(R.id.auto_login_account_area)).getText().toString());
        // login_btn_2 is the one-tap login. No code is entered.
        login.findViewById(R.id.login_btn_2).performClick();
        assertTrue("one tap logs in", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        }));
        assertEquals("u1001", AccountManager.readAccount().getUserId());
        // A fresh card after login shows u1001's balance, proving the one-tap session works
        // against the gateway.
        WalletQueryActivity card = Robolectric.buildActivity(WalletQueryActivity.class).setup().get();
        assertTrue(Session.awaitText((TextView) card.findViewById(R.id.id_main_account_item_feeleft_right_tv), "58.30"));
    }
}
