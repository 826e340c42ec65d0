/*
 * Logs in with one linked account, turns the main screen to the sub-number page and waits until
 * the first sub card shows the linked balance. It then checks that MoneyDistributor still holds
 * the main account's own left balance.
 */
package com.iflytek.mobiwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.iflytek.mobiwallet.business.query.WalletQueryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;


import standin.Standins;
import unnamed.MoneyDistributor;

/** The sub-number page shows each linked number's balance; the main card keeps its own. */
public class SubCardTest extends AppTest {

    @Test
    public void showsTheLinkedNumbersBalance() throws Exception {
        Standins.start();
        Session.login("u1001", "s1001", "13800000001", "中国移动", "u1002", "13900000002");
        WalletQueryActivity main = Robolectric.buildActivity(WalletQueryActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.wallet_query_result_viewpager)).setCurrentItem(1);
        final TextView subLeft = (TextView) main.findViewById(R.id.subcard1_layout_left_content);
        assertTrue("the linked number's balance arrives", Session.awaitText(subLeft, "12.50"));
        // Formatting with two decimals makes a stored value such as 58.3 compare as 58.30.
        assertEquals("58.30", String.format("%.2f", MoneyDistributor.getInstance().getWalletQueryData("u1001").getLeftWallet()));
    }
}
