/*
 * Tests of the scheduled background work. BackgroundService sets alarms whose saved intents start
 * MainService with a task type: 2 for the daily query and 3 for the 12-hour SMS query. The tests
 * read an alarm's intent through task(), start MainService with it, and check the stored balance
 * or the sent SMS. Two more tests cover MainService's other duties: one checks that a date change
 * into a new month resets the cached fee usage, and one checks that the daily client config fills
 * the operator and brand list. Only the date-change test runs without Standins.start, because it
 * works purely on cached data.
 */
package com.iflytek.mobiwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import com.iflytek.business.fee.data.WalletBillData;
import com.iflytek.business.fee.data.WalletQueryChildNode;
import com.iflytek.business.fee.data.WalletQueryData;
import com.iflytek.business.fee.data.WalletQueryGroupNode;

import com.iflytek.mobiwallet.backgroundservice.BackgroundService;
import com.iflytek.mobiwallet.backgroundservice.MainService;
import com.iflytek.setting.SettingManagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

import standin.Standins;
import unnamed.AccountManager;
import unnamed.DataCacheManager;
import unnamed.MoneyDistributor;
import unnamed.OperatorConfigManager;

/** The daily alarm that BackgroundService sets starts MainService's calibration query. */
public class BackgroundQueryTest extends AppTest {

    @Test
    public void theDailyTaskQueriesTheMainNumber() throws Exception {
        Standins.start();
        Session.login("u1001", "s1001", "13800000001", "中国移动");
        Robolectric.buildService(BackgroundService.class).create();
        // Creating BackgroundService is what sets the alarms; the intent read here is the one the
        // daily alarm would deliver.
        Intent task = task(2);
        assertTrue("task 2 is scheduled for MainService", task != null
                && MainService.class.getName().equals(task.getComponent().getClassName()));
        // MainService is started with that same intent, so the task type inside it picks the
        // calibration query.
        Robolectric.buildService(MainService.class, task).create().startCommand(0, 1);
        assertTrue("the main number's balance is stored", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                // The null check comes first because the data is missing until the query's answer
                // is stored; 58.30 is u1001's balance on the gateway, compared within 0.001.
                return MoneyDistributor.getInstance().getWalletQueryData("u1001") != null
                        && Math.abs(MoneyDistributor.getInstance().getWalletQueryData("u1001").getLeftWallet() - 58.30) < 0.001;
            }
        }));
    }

    /** MainService's task of the type that BackgroundService's alarms hold, or null. */
    private static Intent task(int type) {
        PendingIntent alarm = Session.alarm(type);
        // The PendingIntent's saved intent is the one MainService would receive; when no alarm of
        // that type exists, null is returned.
        return alarm == null ? null : shadowOf(alarm).getSavedIntent();
    }

    @Test
    public void theTwelveHourSmsQueryFollowsItsSwitch() throws Exception {
        Standins.start();
        Session.login("u1004", "s1004", "13100000004", "中国联通");
        // This user's attribution and brand are set directly before the alarms are scheduled.
        AccountManager.setAttribution("安徽");
        AccountManager.setBrand("3G");
        Robolectric.buildService(BackgroundService.class).create();
        assertNotNull("the 12-hour SMS query is scheduled", task(3));
        SettingManagerActivity settings = Robolectric.buildActivity(SettingManagerActivity.class).setup().get();
        // The first click turns the 12-hour switch off, which removes the type 3 alarm.
        settings.findViewById(R.id.set_12h_query_rl).performClick();
        assertNull("switched off, it is not", task(3));
        // task(2) is still scheduled, and running it shows that the daily query alone sends no SMS
        // for this user.
        Robolectric.buildService(MainService.class, task(2)).create().startCommand(0, 1);
        // Work that the service posts to the main looper runs here, so the null check below comes
        // after it rather than before it.
        shadowOf(Looper.getMainLooper()).idle();
        final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        assertNull("the daily task sends no SMS query", sms.getLastSentTextMessageParams());

        // A second click turns the switch back on; task(3) must then exist again, or MainService
        // would be built with a null intent.
        settings.findViewById(R.id.set_12h_query_rl).performClick();
        Robolectric.buildService(MainService.class, task(3)).create().startCommand(0, 1);
        assertTrue("switched on, its task sends the query", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                return sms.getLastSentTextMessageParams() != null;
            }
        }));
        // The SMS query goes to 10010.
        assertEquals("10010", sms.getLastSentTextMessageParams().getDestinationAddress());
    }

    @Test
    public void aDateChangeIntoANewMonthResetsTheFeeUsed() throws Exception {
        // No back end is started: the test only reads and writes the local caches and sends a
        // broadcast.
        Session.login("u1001", "s1001", "13800000001", "中国移动");
        Calendar lastMonth = Calendar.getInstance();
        // Setting both refresh times one month back makes the cached data belong to the previous
        // month when the date-change broadcast arrives.
        lastMonth.add(Calendar.MONTH, -1);
        // After the reset, the assertions read this record's left amount back as 58.30 and its
        // used amount as 0, so only the used figure is reset.
        WalletQueryData data = new WalletQueryData("中国移动", "", "u1001", 58.30, 41.70, 0, 0);
        data.setRefreshTime(lastMonth.getTimeInMillis());
        DataCacheManager.getInstance().saveQueryData("u1001", data);
        WalletBillData bill = new WalletBillData(new LinkedHashMap<WalletQueryGroupNode, List<WalletQueryChildNode>>());
        bill.setRefreshTime(lastMonth.getTimeInMillis());
        DataCacheManager.getInstance().saveBillInfo(bill);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        // Idling the main looper lets the receiver's posted work finish before the cache is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.0, MoneyDistributor.getInstance().getWalletQueryData("u1001").getUsedWallet(), 0.001);
        assertEquals(58.30, MoneyDistributor.getInstance().getWalletQueryData("u1001").getLeftWallet(), 0.001);
        // The bill data refreshed last month is removed entirely rather than reset.
        assertNull("last month's plan usage is dropped", DataCacheManager.getInstance().getBillInfo());
    }

    @Test
    public void theDailyClientConfigBringsTheGatewaysOperatorsAndBrands() throws Exception {
        Standins.start();
        // Creating MainService alone fetches the client config; no task intent is passed.
        Robolectric.buildService(MainService.class).create();
        assertTrue("the gateway's brands are offered", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                // Brand entries take the form operator##brand, so the condition passes once an
                // entry from the gateway's data is in the list.
                return java.util.Arrays.asList(OperatorConfigManager.getOperatorBrandList()).contains("中国电信##天翼");
            }
        }));
    }
}
