/*
 * Runs MainService's start work, the main screen and an anonymous login with no local server. It
 * lets the main looper run for about four seconds, then checks that no anonymous uid was cached
 * and no notification was posted.
 */
package com.iflytek.mobiwallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.iflytek.mobiwallet.backgroundservice.MainService;
import com.iflytek.mobiwallet.business.query.WalletQueryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import unnamed.BlcServiceHelper;
import unnamed.SettingsManager;

/** With no server to reach (no stand-in started in this process), the back-end jobs end quietly. */
public class UnreachableServerTest extends AppTest {

    @Test
    public void theBackEndJobsStayQuietWithoutAServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // MainService's daily work (notices, version, campaigns, client config) and the main screen.
        Robolectric.buildService(MainService.class).create();
        Robolectric.buildActivity(WalletQueryActivity.class).setup();
        BlcServiceHelper.getInstance(app).anonLogin(app);
        // Forty rounds of 100 ms looper time, each with a 20 ms real sleep, give background
        // threads time to fail and post back. Unlike Session.await there is no early exit, because
        // the test expects nothing to happen.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals("no anonymous id", "", SettingsManager.getInstance().getString(SettingsManager.KEY_UID_CACHE, ""));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("nothing announced", 0, shadowOf(manager).getAllNotifications().size());
    }
}
