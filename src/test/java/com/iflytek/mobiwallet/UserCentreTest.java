/*
 * Exercises the account centre against the gateway that Standins.start returns, and every test
 * logs in through Session.login first. follow turns a recorded activity start into a built
 * activity, and askCode drives the add-number page until a code has been sent. The checks read
 * either the screens or the gateway's stored account JSON, to confirm a change reached the server.
 */
package com.iflytek.mobiwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.mobiwallet.business.query.WalletQueryActivity;

import com.iflytek.guardstationlib.webview.CreditActivity;
import com.iflytek.mobiwallet.business.pointexchange.view.PointCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.Gateway;
import standin.Standins;
import unnamed.AccountManager;
import unnamed.PostPaidDialogHelper;

/** The user centre, the profile edit and linking numbers, against the gateway stand-in. */
public class UserCentreTest extends AppTest {

    /** Starts the activity that the given one started last, with its intent. */
    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Consumes the next start from the shadow's queue; the class check fails fast if it is not
        // the expected activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void theNicknameEditIsSavedAndShownAgain() throws Exception {
        Gateway gateway = Standins.start();
        Session.login("u1001", "s1001", "13800000001", "中国移动");
        WalletQueryActivity main = Robolectric.buildActivity(WalletQueryActivity.class).setup().get();
        main.findViewById(R.id.id_main_account_pic).performClick();
        AccountManagerActivity centre = follow(main, AccountManagerActivity.class);
        // The phone is shown masked, keeping the first three and last four digits with four stars
        // between them.
        assertEquals("138****0001", ((TextView) centre.findViewById(R.id.phone_number_tv)).getText().toString());

        centre.findViewById(R.id.main_account_layout).performClick();
        // The edit page is started for a result, so its intent comes from the for-result queue.
        // The same intent is later handed back through receiveResult to deliver the result the way
        // the framework would.
        ShadowActivity.IntentForResult request = shadowOf(centre).getNextStartedActivityForResult();
        final AccountModifyActivity modify = Robolectric.buildActivity(AccountModifyActivity.class, request.intent).setup().get();
        ((EditText) modify.findViewById(R.id.nick_name_ed)).setText("小王");
        modify.findViewById(R.id.save_infomation_btn).performClick();
        // The page finishes only after the gateway has answered, so isFinishing serves as the sign
        // that the save completed.
        assertTrue("the gateway saves it and the page closes", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                return modify.isFinishing();
            }
        }));
        assertEquals("小王", gateway.account("u1001").getString("nickname"));
        // Without receiveResult, the centre would never see the edit page's result.
        shadowOf(centre).receiveResult(request.intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());

        // A freshly built centre shows that the nickname was persisted, not only updated on the
        // old screen.
        AccountManagerActivity reopened = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        assertEquals("小王", ((TextView) reopened.findViewById(R.id.nick_name_tv)).getText().toString());
    }

    /** Opens the add page from the sub-number page, asks for a code for the number and returns it. */
    private static SubAccountAddActivity askCode(final Gateway gateway, WalletQueryActivity main, final String phone) throws Exception {
        ((ViewPager) main.findViewById(R.id.wallet_query_result_viewpager)).setCurrentItem(1);
        // In this layout, the subcard4 progress bar's click is what starts SubAccountAddActivity.
        main.findViewById(R.id.subcard4_progressBar).performClick();
        SubAccountAddActivity add = follow(main, SubAccountAddActivity.class);
        ((EditText) add.findViewById(R.id.phone_number_et)).setText(phone);
        // Robolectric keeps its own current focus: the field that the page focuses before it hides the keyboard.
        shadowOf(add).setCurrentFocus(add.findViewById(R.id.sms_verify_code_et));
        add.findViewById(R.id.get_smsverifycode_btn).performClick();
        // The wait ends once the gateway has recorded a code for the phone, or after twenty
        // seconds. Its boolean is ignored, so callers read a null code if none arrived.
        Session.await(new Callable<Boolean>() {
            public Boolean call() {
                return gateway.lastCode(phone) != null;
            }
        });
        return add;
    }

    @Test
    public void aLinkedNumberAppearsWithItsBalance() throws Exception {
        Gateway gateway = Standins.start();
        Session.login("u1001", "s1001", "13800000001", "中国移动");
        WalletQueryActivity main = Robolectric.buildActivity(WalletQueryActivity.class).setup().get();
        // The code is read back from the gateway rather than hard-coded, because the gateway
        // chooses it.
        final SubAccountAddActivity add = askCode(gateway, main, "13700000003");
        ((EditText) add.findViewById(R.id.sms_verify_code_et)).setText(gateway.lastCode("13700000003"));
        add.findViewById(R.id.add_subcard_confirm_btn).performClick();
        assertTrue("the number is linked", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                return add.isFinishing();
            }
        }));
        // The linked account is stored first in the saved sub-account list, under the user id the
        // gateway returned.
        assertEquals("u1003", AccountManager.readAccount().getSubAccountData().get(0).getUserId());
        final TextView left = (TextView) main.findViewById(R.id.subcard1_layout_left_content);
        // Polled because the balance query for the new number runs after the add page has closed.
        assertTrue("its balance shows", Session.awaitText(left, "33.00"));
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        Gateway gateway = Standins.start();
        Session.login("u1001", "s1001", "13800000001", "中国移动");
        WalletQueryActivity main = Robolectric.buildActivity(WalletQueryActivity.class).setup().get();
        final SubAccountAddActivity add = askCode(gateway, main, "13700000003");
        ((EditText) add.findViewById(R.id.sms_verify_code_et)).setText("000000".equals(gateway.lastCode("13700000003")) ? "111111" : "000000");
        add.findViewById(R.id.add_subcard_confirm_btn).performClick();
        // The refusal is detected by the latest toast matching the app's own resource string, so a
        // wording change in the resources keeps the test valid.
        final String error = add.getString(R.string.login_sms_error_tips);
        assertTrue("the code error shows", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                return error.equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertTrue(!add.isFinishing() && AccountManager.readAccount().getSubAccountData().isEmpty());
    }

    @Test
    public void thePostPaidSwitchIsSavedAndSynced() throws Exception {
        final Gateway gateway = Standins.start();
        Session.login("u1001", "s1001", "13800000001", "中国移动");
        AccountManagerActivity centre = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        // The dialog is shown directly through PostPaidDialogHelper with the centre as its owner,
        // and its right footer button confirms it.
        PostPaidDialogHelper.showPostPaidDialog(centre, null, 3, true, "setting");
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_foot_bar_right_btn).performClick();
        // The click sets the local flag synchronously, while the gateway update is asynchronous
        // and has to be polled.
        assertTrue(AccountManager.isPostPaid());
        assertTrue("the gateway gets the flag", Session.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "1".equals(gateway.account("u1001").getString("postpayflag"));
            }
        }));
    }

    @Test
    public void thePointsCentreShowsPointsAndTasksAndOpensTheMall() throws Exception {
        Gateway gateway = Standins.start();
        // The points are seeded on the gateway's account before login, so the centre's first fetch
        // returns 120.
        gateway.account("u1001").put("points", 120);
        Session.login("u1001", "s1001", "13800000001", "中国移动");
        AccountManagerActivity centre = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        assertTrue("the points held", Session.awaitText((TextView) centre.findViewById(R.id.my_current_point_tv), "120"));
        // Read only after awaitText has seen the points, so both values come from the same load.
        assertEquals("what the day's tasks can still give", "15",
                ((TextView) centre.findViewById(R.id.my_could_get_point_tv)).getText().toString());
        centre.findViewById(R.id.id_account_mananger_page_banner_layout).performClick();
        final PointCenterActivity points = Robolectric.buildActivity(PointCenterActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        final ExpandableListView tasks = (ExpandableListView) points.findViewById(R.id.expandableListView);
        // Waits for both the banner and the adapter, since they are filled by separate loads, and
        // expandGroup needs the adapter to be set.
        assertTrue("the mall entry and the task list come", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                return points.findViewById(R.id.point_center_banner).getVisibility() == View.VISIBLE
                        && tasks.getExpandableListAdapter() != null;
            }
        }));
        // Expanding group 0 lays out its children, so their texts become visible to Screens.texts.
        tasks.expandGroup(0);
        assertTrue("the tasks show", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                return Screens.texts(points.getWindow().getDecorView()).contains("分享钱包");
            }
        }));
        points.findViewById(R.id.point_center_banner).performClick();
        Intent mall = shadowOf(points).getNextStartedActivity();
        assertEquals(CreditActivity.class.getName(), mall.getComponent().getClassName());
        // Only the suffix is checked, so the host part of the URL can vary.
        assertTrue(mall.getStringExtra("url").endsWith("/mall?user=u1001"));
    }
}
