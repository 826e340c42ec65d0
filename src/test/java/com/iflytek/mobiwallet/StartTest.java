/*
 * Checks the cold start. The Robolectric application is MainApp and has set up SettingsManager,
 * and the launcher intent builds SplashActivity with its banner. After five seconds of main-looper
 * time, the splash has started WalletQueryActivity and is finishing. Both screens are saved as
 * PNGs for inspection.
 */
package com.iflytek.mobiwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.iflytek.mobiwallet.business.query.WalletQueryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.TimeUnit;

import unnamed.SettingsManager;

/** The start: MainApp through the launcher's SplashActivity to the hand-off to the main screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void splashHandsOffToMainScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApp);
        assertNotNull("MainApp initialised the settings", SettingsManager.getInstance());

        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        SplashActivity splash = controller.get();
        View banner = splash.findViewById(R.id.splash_banner_layout);
        assertNotNull("new_splash is shown", banner);
        Screens.save(splash, "1-splash");

        // idleFor advances the main looper's clock, so the splash's delayed hand-off runs without
        // real waiting. If that delay were longer than five seconds, nothing would have been
        // started yet and the next assertion would fail.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash hands on", next);
        assertEquals(WalletQueryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Screens.save(Robolectric.buildActivity(WalletQueryActivity.class, next).setup().get(), "2-main");
    }
}
