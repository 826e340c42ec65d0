/*
 * Opens the recharge web page twice and checks that each load names the right user. The first
 * opening comes from the main card's button; the second comes from the first linked number's card
 * on the pager's second page.
 */
package com.iflytek.mobiwallet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.iflytek.mobiwallet.business.query.WalletQueryActivity;
import com.iflytek.mobiwallet.business.recharge.RechargeWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import standin.Standins;

/** The recharge page loads the stand-in's page for the main number and for a linked number. */
public class RechargeTest extends AppTest {

    /**
     * Builds the page from whatever intent the main screen recorded. It then polls through
     * Session.await, because the URL is loaded after asynchronous work. The check needs a local
     * http URL that carries user= plus the expected id, so a load for the other account fails it.
     */
    private static void assertLoads(Intent open, final String user) throws Exception {
        RechargeWebViewActivity recharge = Robolectric.buildActivity(RechargeWebViewActivity.class, open).setup().get();
        final WebView page = (WebView) recharge.findViewById(R.id.recharge_webview);
        assertTrue("the page of " + user + " loads", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                String url = shadowOf(page).getLastLoadedUrl();
                return url != null && url.startsWith("http://127.0.0.1") && url.contains("user=" + user);
            }
        }));
    }

    @Test
    public void theMainAndTheLinkedNumbersPagesOpen() throws Exception {
        Standins.start();
        Session.login("u1001", "s1001", "13800000001", "中国移动", "u1002", "13900000002");
        WalletQueryActivity main = Robolectric.buildActivity(WalletQueryActivity.class).setup().get();
        main.findViewById(R.id.id_main_account_recharge_btn).performClick();
        assertLoads(shadowOf(main).getNextStartedActivity(), "u1001");

        ((ViewPager) main.findViewById(R.id.wallet_query_result_viewpager)).setCurrentItem(1);
        main.findViewById(R.id.subcard1_layout_adjust).performClick();
        Intent sub = null;
        // Drains every recorded start and keeps only the last one, so any earlier starts still
        // queued on the shadow are passed over.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null;) {
            sub = next;
        }
        assertLoads(sub, "u1002");
    }
}
