package com.iflytek.mobiwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.TextView;

import com.iflytek.mobiwallet.backgroundservice.MainService;
import com.iflytek.mobiwallet.business.query.WalletQueryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.concurrent.Callable;

import standin.SmsCentre;
import standin.Standins;
import unnamed.AccountManager;
import unnamed.ChooseOperationMainDialog;
import unnamed.OperatorConfigManager;

/**
 * A number of an operator the gateway doesn't query: its plan, from the brands of the daily
 * client config, is chosen in the plan dialog and kept, the query text from the shipped code
 * table goes out by SMS, and the operator's reply, uploaded, becomes the main card's balance.
 */
public class SmsQueryTest extends AppTest {

    /**
     * Clicks the entry that opens a list, then clicks the item whose tag is the given text. The
     * list must show synchronously, because the latest dialog is taken as the list. The list's
     * dialog is returned so callers can check that the pick closed it.
     */
    private static Dialog pick(final Dialog parent, int entry, String tag) throws Exception {
        parent.findViewById(entry).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.getWindow().getDecorView().findViewWithTag(tag).performClick();
        // Runs what the click posted to the main looper, so a dismissal has happened before
        // isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    @Test
    public void thePlanIsChosenAndTheBalanceArrivesBySms() throws Exception {
        Standins.start();
        Robolectric.setupContentProvider(SmsCentre.class, "sms");
        Session.login("u1005", "s1005", "13300000005", "中国电信");
        // MainService's daily client config brings the gateway's operators and brands.
        Robolectric.buildService(MainService.class).create();
        // The operator pick below needs this entry in the list. The brand list joins operator and
        // brand with "##", and the pick of "中国电信##天翼" later saves brand "天翼".
        assertTrue(Session.await(new Callable<Boolean>() {
            public Boolean call() {
                return java.util.Arrays.asList(OperatorConfigManager.getOperatorBrandList()).contains("中国电信##天翼");
            }
        }));
        WalletQueryActivity main = Robolectric.buildActivity(WalletQueryActivity.class).setup().get();
        // With no plan saved, setup shows the plan dialog at once, so the latest dialog is it.
        final Dialog plan = ShadowDialog.getLatestDialog();
        assertTrue("with no plan saved the query asks for it", plan instanceof ChooseOperationMainDialog);
        assertTrue("a pick closes the attribution list", !pick(plan, R.id.layout_btn_set_attribution, "安徽").isShowing());
        assertTrue("a pick closes the operator list", !pick(plan, R.id.layout_btn_set_operator, "中国电信##天翼").isShowing());
        // Closing the dialog is what saves the choices checked below.
        plan.findViewById(R.id.dlg_foot_bar_single_cancel_btn).performClick();
        assertEquals("安徽", AccountManager.getAttribution());
        assertEquals("天翼", AccountManager.getBrand());

        // The send comes only after the plan is saved, so it is polled for rather than read at
        // once.
        final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        assertTrue("the query text goes out", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                return sms.getLastSentTextMessageParams() != null;
            }
        }));
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        // 10001 is the address the query text went to; the reply below uses the same address.
        assertEquals("10001", sent.getDestinationAddress());
        // The operator answers a second later: the app reads reply times to the second.
        Thread.sleep(1100);
        SmsCentre.send(main, "13300000005", sent.getDestinationAddress(), sent.getText());
        final TextView left = (TextView) main.findViewById(R.id.id_main_account_item_feeleft_right_tv);
        // The main card's remaining-fee view must come to show the reply's balance.
        assertTrue("the reply's balance shows", Session.awaitText(left, "45.20"));
    }
}
