package com.iflytek.mobiwallet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.iflytek.mobiwallet.business.query.WalletQueryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import standin.Standins;
import unnamed.ClassHolder;
import unnamed.AppEnvironment;
import unnamed.BlcServiceHelper;
import unnamed.SettingsManager;

/** The service back end stand-in gives the app its anonymous id. */
public class BackEndTest extends AppTest {

    @Test
    public void theAnonymousLoginSavesTheIdTheServerGives() throws Exception {
        Standins.start();
        final Context app = RuntimeEnvironment.getApplication();
        // MainApp's start, once the server is reachable.
        BlcServiceHelper.getInstance(app).anonLogin(app);
        assertTrue("the id is saved", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                String uid = SettingsManager.getInstance().getString(SettingsManager.KEY_UID_CACHE, "");
                return uid.startsWith("anon") && uid.equals(AppEnvironment.getInstance(app).getStore().getUid());
            }
        }));
    }

    @Test
    public void aNewerVersionOnTheServerIsAnnounced() throws Exception {
        Standins.start();
        final Context app = RuntimeEnvironment.getApplication();
        // What the base activities post when a screen comes up.
        EventBus.getDefault().post(new ClassHolder(WalletQueryActivity.class));
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue("the update notification shows the server's version notes", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                for (Notification n : shadowOf(manager).getAllNotifications()) {
                    if (Screens.texts(n).contains("修复问题")) {
                        return true;
                    }
                }
                return false;
            }
        }));
    }
}
