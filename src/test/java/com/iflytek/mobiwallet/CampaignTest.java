package com.iflytek.mobiwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.iflytek.mobiwallet.backgroundservice.MainService;
import com.iflytek.mobiwallet.business.query.WalletQueryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.Standins;

/** A campaign on the gateway stand-in reaches the notification bar and the user centre's, main card's and splash banners. */
public class CampaignTest extends AppTest {

    @Test
    public void theServersCampaignShowsAsANotificationAndOnTheBanners() throws Exception {
        Standins.start();
        Context app = RuntimeEnvironment.getApplication();
        Session.login("u1001", "s1001", "13800000001", "中国移动");
        // MainService's daily campaign fetch.
        Robolectric.buildService(MainService.class).create();
        Session.awaitNotification("充值有礼，话费送不停").contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf((Application) app).getNextStartedActivity();
        assertEquals("its click opens the campaign's page", "http://campaign.example/recharge",
                page.getBundleExtra("param").getString("url"));
        final Activity centre = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        final Activity main = Robolectric.buildActivity(WalletQueryActivity.class).setup().get();
        final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue("the banners show their picture", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                View user = centre.findViewById(R.id.main_card_banner_layout);
                View card = main.findViewById(R.id.main_card_banner_layout);
                View start = splash.findViewById(R.id.splash_banner_iv);
                return user != null && user.isShown() && card != null && card.isShown() && start != null && start.isShown();
            }
        }));
    }
}
