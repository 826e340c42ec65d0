package com.iflytek.mobiwallet;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.Standins;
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
}
