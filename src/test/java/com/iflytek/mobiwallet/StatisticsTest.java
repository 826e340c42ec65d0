/*
 * Walks the statistics screen against the gateway that Standins.start returns. The main screen's
 * button opens the screen by action, each radio button switches the pager page, and shows polls
 * the page texts for an expected value. The vote step then reads the gateway's stored account JSON
 * to see that the agree click arrived, and checks the new count on screen.
 */
package com.iflytek.mobiwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.iflytek.mobiwallet.business.query.WalletQueryActivity;
import com.iflytek.mobiwallet.business.statistics.WalletStatisticsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

import standin.Gateway;
import standin.Standins;

/** The statistics screen shows the plan usage, the month's bill and the ordered services; a vote reaches the gateway. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatisticsTest extends AppTest {

    /**
     * Polls because each page fills in only after its request returns. Texts come from
     * Screens.texts, so only visible views count, and the match is a substring: 13 would also
     * match 113.
     */
    private static boolean shows(final View page, final String text) throws Exception {
        return Session.await(new Callable<Boolean>() {
            public Boolean call() {
                return Screens.texts(page).contains(text);
            }
        });
    }

    @Test
    public void showsThePlanTheBillAndTheServicesAndSendsAVote() throws Exception {
        Gateway gateway = Standins.start();
        Session.login("u1001", "s1001", "13800000001", "中国移动");
        WalletQueryActivity main = Robolectric.buildActivity(WalletQueryActivity.class).setup().get();
        main.findViewById(R.id.wallet_statistics_btn).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The screen is opened by an implicit action rather than by class, so it is built from the
        // recorded intent.
        assertEquals("com.iflytek.mobiwallet.WalletStatisticsActivity", open.getAction());
        WalletStatisticsActivity statistics = Robolectric.buildActivity(WalletStatisticsActivity.class, open).setup().get();
        View pages = statistics.findViewById(R.id.wallet_statistics_biz_viewpager);
        assertTrue("the plan usage", shows(pages, "国内流量"));

        statistics.findViewById(R.id.wallet_statistics_month_bill_rb).performClick();
        assertTrue("this month's bill", shows(pages, "41.70"));

        statistics.findViewById(R.id.wallet_statistics_biz_rb).performClick();
        assertTrue("the ordered services with their votes", shows(pages, "来电显示"));
        Screens.save(statistics, "statistics-services");
        pages.findViewById(R.id.agree_yes_btn).performClick();
        // The vote object is fetched once, before polling. The wait can only succeed if the
        // gateway updates this same JSONObject in place.
        final JSONObject vote = gateway.account("u1001").getJSONObject("votes").getJSONObject("b01");
        assertTrue("the vote reaches the gateway", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(vote.optString("myoptype"));
            }
        }));
        assertEquals("13", vote.getString("agreecount"));
        assertTrue("and shows", shows(pages, "13"));
    }
}
