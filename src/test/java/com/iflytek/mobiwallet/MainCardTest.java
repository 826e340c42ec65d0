package com.iflytek.mobiwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.mobiwallet.business.query.WalletQueryActivity;
import com.iflytek.setting.SettingManagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;


import standin.Gateway;
import standin.Standins;
import unnamed.MoneyDistributor;

/** The main card shows the main number's balance from the gateway stand-in and refreshes it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainCardTest extends AppTest {

    @Test
    public void showsAndRefreshesTheMainNumbersBalance() throws Exception {
        Gateway gateway = Standins.start();
        WalletQueryActivity main = mainCardWithBalance();
        TextView left = balance(main);
        assertEquals("41.70", ((TextView) main.findViewById(R.id.id_main_account_item_feeused_right_tv)).getText().toString());
        ProgressBar leftBar = (ProgressBar) main.findViewById(R.id.id_main_account_item_feeleft_pb);
        // Worked example: 58.30 / (58.30 + 41.70) = 58.30 / 100 = 0.583; the bar's progress over
        // its max must be within 0.01 of that.
        assertEquals("the balance bar is its share of balance plus used", 0.583, (double) leftBar.getProgress() / leftBar.getMax(), 0.01);
        Screens.save(main, "main-card");

        gateway.account("u1001").put("leftfee", "8.00");
        // Clearing the throttle's query times lets the refresh click reach the gateway, rather
        // than being held back by the first query made moments earlier.
        MoneyDistributor.clearQueryTimes();
        main.findViewById(R.id.wallet_adjust).performClick();
        // The refreshed figure arrives asynchronously, hence the wait rather than an immediate
        // read.
        assertTrue("the refresh shows the new balance", Session.awaitText(left, "8.00"));
    }

    @Test
    public void anUnknownNumberShowsTheErrorState() throws Exception {
        Standins.start();
        Session.login("u9999", "s9999", "13800009999", "中国移动");
        WalletQueryActivity main = Robolectric.buildActivity(WalletQueryActivity.class).setup().get();
        final TextView time = (TextView) main.findViewById(R.id.id_main_account_time);
        final String failed = main.getString(R.string.recharge_layout_fail_tips);
        // A failed load shows up as the fail tip on the card's time line, not in the balance view.
        assertTrue("the gateway's error shows as a failed load", Session.awaitText(time, failed));
    }

    @Test
    public void aManualFigureChangesTheCard() throws Exception {
        Standins.start();
        WalletQueryActivity main = mainCardWithBalance();
        // The manual icon opens a dialog taking a remainder and a used figure; its right footer
        // button confirms them.
        main.findViewById(R.id.id_main_account_manual_iv).performClick();
        Dialog manual = ShadowDialog.getLatestDialog();
        ((EditText) manual.findViewById(R.id.et_remainder)).setText("12.5");
        ((EditText) manual.findViewById(R.id.et_used)).setText("7.5");
        manual.findViewById(R.id.dlg_foot_bar_right_btn).performClick();
        // The entered 12.5 is shown with two decimals, as 12.50.
        assertTrue("the card shows the manual figure", Session.awaitText(balance(main), "12.50"));
    }

    @Test
    public void aPostPaidUserSeesThePostPaidFigure() throws Exception {
        Standins.start();
        // The controller is built before the login but set up after it, and kept so the card can
        // be paused and resumed once the setting changes.
        ActivityController<WalletQueryActivity> card = Robolectric.buildActivity(WalletQueryActivity.class);
        Session.login("u1001", "s1001", "13800000001", "中国移动");
        WalletQueryActivity main = card.setup().get();
        assertTrue("the balance arrives", Session.awaitText(balance(main), "58.30"));
        SettingManagerActivity settings = Robolectric.buildActivity(SettingManagerActivity.class).setup().get();
        // Tapping the post-paid row opens a confirm dialog; its right footer button applies the
        // switch.
        settings.findViewById(R.id.set_post_paid_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_foot_bar_right_btn).performClick();
        // Pausing and resuming makes the card pick up the new setting, as returning from the
        // settings screen would.
        card.pause().resume();
        // In post-paid mode the normal rows hide and only the post-paid balance row shows, still
        // carrying 58.30.
        assertFalse(main.findViewById(R.id.id_normal_user_layout).isShown());
        assertTrue(main.findViewById(R.id.id_main_account_feeleft_display_post_pay_layout).isShown());
        assertFalse(main.findViewById(R.id.id_main_account_feeused_display_post_pay_layout).isShown());
        assertEquals("58.30", ((TextView) main.findViewById(R.id.id_main_account_item_feeleft_right_post_pay_tv)).getText().toString());
        Screens.save(main, "main-card-post-paid");

        // The same row and dialog switch post-paid off again.
        settings.findViewById(R.id.set_post_paid_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_foot_bar_right_btn).performClick();
        card.pause().resume();
        assertTrue("switched off, the usual rows are back", main.findViewById(R.id.id_normal_user_layout).isShown());
        assertFalse(main.findViewById(R.id.id_post_pay_layout).isShown());
    }

    /** Logs u1001 in and opens the main card once it shows the gateway's balance. */
    private static WalletQueryActivity mainCardWithBalance() throws Exception {
        Session.login("u1001", "s1001", "13800000001", "中国移动");
        WalletQueryActivity main = Robolectric.buildActivity(WalletQueryActivity.class).setup().get();
        assertTrue("the balance arrives", Session.awaitText(balance(main), "58.30"));
        return main;
    }

    private static TextView balance(WalletQueryActivity main) {
        return (TextView) main.findViewById(R.id.id_main_account_item_feeleft_right_tv);
    }
}
