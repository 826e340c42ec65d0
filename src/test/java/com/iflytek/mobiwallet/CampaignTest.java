/*
 * Drives one campaign end to end under Robolectric. After login, creating MainService leads to a
 * notification whose tap opens the campaign web page. The user centre, splash and main screens are
 * then built in turn and their banners clicked. After each click the test reads the next started
 * Intent and builds the target activity from it to check what it shows. Every Session.await result
 * is asserted, so a condition that never holds fails the test with its message.
 */
package com.iflytek.mobiwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.iflytek.guardstationlib.webview.WebViewActivity;
import com.iflytek.mobiwallet.backgroundservice.MainService;
import com.iflytek.mobiwallet.business.query.WalletQueryActivity;
import com.iflytek.mobiwallet.dialog.SpringFestivalExitDialogActivity;
import com.iflytek.share.NewFriendShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

import standin.Standins;

/**
 * A campaign on the gateway stand-in reaches the notification bar and the user centre's, main
 * card's and splash banners, and each opens what its action names: the campaign page, the share
 * screen, the lottery.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CampaignTest extends AppTest {

    /** Clicks the banner of the screen once its picture has arrived. */
    private static void clickBanner(final Activity screen, final int banner) throws Exception {
        // Clicking before the banner is shown could hit a hidden view. The wait is bounded by
        // Session.await, so a banner that never appears fails here rather than on the click.
        assertTrue("the banner shows its picture", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                View view = screen.findViewById(banner);
                return view != null && view.isShown();
            }
        }));
        screen.findViewById(banner).performClick();
        // Idling the main looper runs what the click posted, so the started activity can be read
        // right after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One run of the app: the campaign singletons keep the first Application they are given, as
     * they would in a process.
     */
    @Test
    public void eachCampaignOpensWhatItsActionNames() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The device has WeChat to share to.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        Standins.start();
        Session.login("u1001", "s1001", "13800000001", "中国移动");
        // MainService's daily campaign fetch.
        Robolectric.buildService(MainService.class).create();
        // Sending the content PendingIntent fires its broadcast. Idling the main looper then lets
        // the receiver start the web page, whose Intent is read next.
        Session.awaitNotification("充值有礼，话费送不停").contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(app).getNextStartedActivity();
        // The URL travels in the "param" bundle extra, not as the Intent's data, and the same key
        // is read from the banner's Intent below.
        assertEquals("http://campaign.example/recharge", page.getBundleExtra("param").getString("url"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertTrue("the wallet's title bar", web.findViewById(R.id.titlebar_wallet).isShown());
        // The web view must have loaded the same URL the notification carried.
        assertEquals("http://campaign.example/recharge", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        Screens.save(web, "campaign-page");

        Activity centre = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        clickBanner(centre, R.id.main_card_banner_layout);
        // Read from the centre's shadow, the activity that performed the click.
        Intent fromBanner = shadowOf(centre).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), fromBanner.getComponent().getClassName());
        assertEquals("http://campaign.example/recharge", fromBanner.getBundleExtra("param").getString("url"));

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        clickBanner(splash, R.id.splash_banner_linear_layout);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The splash banner leads to the lottery rather than a web page; the target is matched by
        // class name.
        assertEquals(SpringFestivalLotteryActivity.class.getName(), next.getComponent().getClassName());
        Activity lottery = Robolectric.buildActivity(SpringFestivalLotteryActivity.class, next).setup().get();
        assertEquals("six cards to draw from", 6, ((GridView) lottery.findViewById(R.id.lotty_gridview)).getCount());
        Screens.save(lottery, "campaign-lottery");
        // A card drawn with no linked number to draw for sends nothing; the close button still works.
        ((GridView) lottery.findViewById(R.id.lotty_gridview)).performItemClick(null, 0, 0);
        lottery.findViewById(R.id.btn_close).performClick();
        // The close button starts the exit dialog activity, checked by its class name.
        assertEquals(SpringFestivalExitDialogActivity.class.getName(), shadowOf(lottery).getNextStartedActivity().getComponent().getClassName());

        Activity main = Robolectric.buildActivity(WalletQueryActivity.class).setup().get();
        clickBanner(main, R.id.main_card_banner_layout);
        // A one-element array holds the found Intent, because the anonymous Callable can only
        // capture final locals.
        final Intent[] share = new Intent[1];
        assertTrue("the share screen is asked for", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll drains every queued start and keeps a match, since other screens may
                // start before or after the share screen.
                for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null;) {
                    if (NewFriendShareActivity.class.getName().equals(started.getComponent().getClassName())) {
                        share[0] = started;
                    }
                }
                return share[0] != null;
            }
        }));
        NewFriendShareActivity screen = Robolectric.buildActivity(NewFriendShareActivity.class, share[0]).setup().get();
        // The share screen's whole window text must contain the campaign's share title.
        assertTrue(Screens.texts(screen.getWindow().getDecorView()).contains("分享抢红包"));
        // The share text travels as the friend_share_content extra, the same key ShareTest sets by
        // hand.
        assertEquals("我在话费钱包抢红包，快来一起抢！", share[0].getStringExtra("friend_share_content"));
    }
}
