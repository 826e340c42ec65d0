/*
 * Covers the three ways a login ends: the logoff confirmation in the user centre, a rejected
 * session on the main screen, and the offline check at start. Each test logs in through Session,
 * drives a screen, and then checks AccountManager.isLoggedIn. The two user-driven cases also check
 * the Intent that leads back to login.
 */
package com.iflytek.mobiwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.iflytek.mobiwallet.business.query.WalletQueryActivity;
import com.iflytek.mobiwallet.dialog.LogoffDialogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import standin.Standins;
import unnamed.AccountManager;
import unnamed.AccountSettingStore;
import unnamed.OfflineLoginChecker;

/** The session ends by the user's logoff, by the gateway's 100011 and after 15 days offline. */
public class SessionTest extends AppTest {

    @Test
    public void logoffFromTheUserCentreReturnsToTheLoggedOutState() throws Exception {
        Standins.start();
        Session.login("u1001", "s1001", "13800000001", "中国移动");
        AccountManagerActivity centre = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        centre.findViewById(R.id.exit_account_layout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The right footer button of the latest dialog confirms the logoff.
        confirm.findViewById(R.id.dlg_foot_bar_right_btn).performClick();
        // The await's result is ignored here; the assertFalse below reports a timeout instead.
        Session.await(new Callable<Boolean>() {
            public Boolean call() {
                return !AccountManager.isLoggedIn();
            }
        });
        assertFalse(AccountManager.isLoggedIn());
        // The next screen is matched only by this action string.
        assertEquals("com.iflytek.mobiwallet.bussiness.login.loginAction", shadowOf(centre).getNextStartedActivity().getAction());
        WalletQueryActivity main = Robolectric.buildActivity(WalletQueryActivity.class).setup().get();
        // A logged-out main screen shows the login button text in the nick_name view.
        assertEquals(main.getString(R.string.login_btn_text), ((TextView) main.findViewById(R.id.nick_name)).getText().toString());
    }

    @Test
    public void aRejectedSessionForcesTheLogoffDialog() throws Exception {
        Standins.start();
        Session.login("u1001", "stale", "13800000001", "中国移动", "u1002", "13900000002");
        final WalletQueryActivity main = Robolectric.buildActivity(WalletQueryActivity.class).setup().get();
        final Intent[] started = new Intent[1];
        assertTrue("the gateway's 100011 opens the logoff dialog", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                // Every queued start is drained and the one for LogoffDialogActivity kept. Intents
                // without a component are skipped so getClassName is never called on null.
                for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null;) {
                    if (next.getComponent() != null && LogoffDialogActivity.class.getName().equals(next.getComponent().getClassName())) {
                        started[0] = next;
                    }
                }
                return started[0] != null;
            }
        }));
        // The session is already cleared when the dialog opens, before the user answers it.
        assertFalse(AccountManager.isLoggedIn());
        LogoffDialogActivity dialog = Robolectric.buildActivity(LogoffDialogActivity.class, started[0]).setup().get();
        // Confirming the dialog leads to the same login action as a user logoff.
        dialog.findViewById(R.id.dlg_foot_bar_right_btn).performClick();
        assertEquals("com.iflytek.mobiwallet.bussiness.login.loginAction", shadowOf(dialog).getNextStartedActivity().getAction());
    }

    @Test
    public void fifteenDaysOfflineEndTheLoginAtStart() throws Exception {
        Session.login("u1001", "s1001", "13800000001", "中国移动");
        // Checked right after login, the elapsed time is near zero, so the login stays.
        OfflineLoginChecker.initLoginState(RuntimeEnvironment.getApplication());
        assertTrue("a fresh login stays", AccountManager.isLoggedIn());

        // Sets the login time 16 days back: 16 × 24 × 3600 × 1000 = 1,382,400,000 ms, one day past
        // the 15 in the test name.
        AccountSettingStore.getInstance().setLoginTime(System.currentTimeMillis() - 16L * 24 * 3600 * 1000);
        OfflineLoginChecker.initLoginState(RuntimeEnvironment.getApplication());
        // Idling runs any work the check posted to the main thread before the dialog's state is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(AccountManager.isLoggedIn());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
