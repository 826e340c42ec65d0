/*
 * Robolectric tests that start the Standins back end and check the app's exchanges with it:
 * anonymous login, the version announcement and update download, notices, usage and crash log
 * upload, gray-controlled config, daily points and the flow module's notices. Each test calls
 * Standins.start first and drives the app through its own entry points, such as helpers, event
 * posts, activities, services and alarms. It then waits through Session.await or
 * Session.awaitNotification for the effect, either in the app or in the logs the back end
 * received. openUpdateEntry does the login and dialog steps that two tests share, and fireTimer
 * runs one of the flow module's alarms.
 */
package com.iflytek.mobiwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.iflytek.mobiwallet.business.query.WalletQueryActivity;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.flow.FlowSaleInit;
import com.iflytek.flow.FlowSaleService;
import com.iflytek.mobiwallet.backgroundservice.MainService;
import com.iflytek.mobiwallet.business.versionupdate.view.UpdateDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import standin.Gateway;
import standin.Standins;
import unnamed.ClassHolder;
import unnamed.GrayCtrlHelper;
import unnamed.EventAdapter;
import unnamed.AppEnvironment;
import unnamed.BlcServiceHelper;
import unnamed.SettingsManager;

/** The service back end stand-in gives the app its anonymous id and announces and serves a newer version. */
public class BackEndTest extends AppTest {

    @Test
    public void theAnonymousLoginSavesTheIdTheServerGives() throws Exception {
        Standins.start();
        final Context app = RuntimeEnvironment.getApplication();
        // MainApp's start, once the server is reachable.
        BlcServiceHelper.getInstance(app).anonLogin(app);
        // The condition passes only when both stores hold the same id. The back end hands a client
        // with no uid "anon" plus its counter, which starts at 1000 and is incremented first, so
        // the first login gets anon1001.
        assertTrue("the id is saved", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                String uid = SettingsManager.getInstance().getString(SettingsManager.KEY_UID_CACHE, "");
                // Comparing with the environment's store as well as the settings cache catches an
                // id that was saved in only one of the two places.
                return uid.startsWith("anon") && uid.equals(AppEnvironment.getInstance(app).getStore().getUid());
            }
        }));
    }

    @Test
    public void aNewerVersionOnTheServerIsAnnounced() throws Exception {
        Standins.start();
        final Context app = RuntimeEnvironment.getApplication();
        // What the base activities post when a screen comes up.
        EventBus.getDefault().post(new ClassHolder(WalletQueryActivity.class));
        // The back end only announces an update when its data's version is newer than the one the
        // client sends, so this depends on the installed version being older than the data's.
        assertNotNull("the update notification shows the server's version notes", Session.awaitNotification("修复问题"));
    }

    @Test
    public void acceptingTheUpdateDownloadsItForTheInstaller() throws Exception {
        Standins.start();
        final Application app = RuntimeEnvironment.getApplication();
        // Prepares the application for downloads before the dialog is opened, so that the confirm
        // click below has somewhere to deliver the file.
        Session.readyForDownloads(app);
        final UpdateDialog update = openUpdateEntry();
        // The notes arrive after the dialog is set up, so the prompt text is checked repeatedly
        // rather than once.
        assertTrue("the dialog shows the new version's notes", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) update.findViewById(R.id.update_text_prompt)).getText().toString().contains("修复问题");
            }
        }));
        // Confirming starts the download of the URL that the back end added to its version reply;
        // the back end serves that path itself.
        update.dialogView.getConfirmButton().performClick();
        assertTrue("the file goes to the installer", Session.downloadsToTheInstaller(app));
    }

    @Test
    public void theUpdateEntryOnTheNewestVersionSaysSo() throws Exception {
        Standins.start();
        Application app = RuntimeEnvironment.getApplication();
        // version() returns the back end's live data object, so this put changes later replies.
        // With equal versions, newer returns false and the reply carries type 0 ("no update")
        // instead of a download URL.
        Standins.backEnd().version().put("version", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
        final UpdateDialog update = openUpdateEntry();
        // With no update on offer, the dialog finishes itself instead of showing notes; the toast
        // is checked only after it has finished.
        assertTrue("the dialog closes at once", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                return update.isFinishing();
            }
        }));
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNoticeOnTheServerBecomesANotification() throws Exception {
        Standins.start();
        final Context app = RuntimeEnvironment.getApplication();
        // The default zone is kept here so that the finally block can restore it for the tests
        // that follow.
        TimeZone zone = TimeZone.getDefault();
        // Notices are shown between 8:00 and 22:00: a phone where it is midday.
        long hour = System.currentTimeMillis() / 3600000L % 24;
        // The offset 12 - hour makes local time about noon. At 15:xx UTC the offset is -3, giving
        // "GMT-03:00"; at 02:xx UTC it is +10, giving "GMT+10:00". The %+03d format always writes
        // a sign and two digits.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - hour)));
        try {
            // Creating MainService is what starts the notice fetch; no start command is needed for
            // it.
            Robolectric.buildService(MainService.class).create();
            Notification notice = Session.awaitNotification("欢迎使用话费钱包");
            assertNotNull("the server's notice shows", notice);
            // Its action 3001 opens its page in the browser.
            notice.contentIntent.send();
            // A one-slot array lets the anonymous Callable hand back the started intent, because a
            // local variable captured by an inner class must be final.
            final Intent[] page = new Intent[1];
            assertTrue(Session.await(new Callable<Boolean>() {
                public Boolean call() {
                    // The activity starts only after send() has been handled, so the check polls
                    // the application's started activities until one appears.
                    page[0] = shadowOf((Application) app).getNextStartedActivity();
                    return page[0] != null;
                }
            }));
            assertEquals(Intent.ACTION_VIEW, page[0].getAction());
            assertEquals("http://notice.example/welcome", page[0].getDataString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void usageEventsReachTheServersLogStore() throws Exception {
        Standins.start();
        // A usage event reported through the app's adapter must come out in an uploadlog command;
        // the back end keeps each log object it receives.
        EventAdapter.report(RuntimeEnvironment.getApplication(), "FT04002");
        assertTrue("the event is uploaded", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                // logs() returns a copy under the back end's lock, so iterating it here is
                // unaffected by uploads that arrive meanwhile.
                for (JSONObject log : Standins.backEnd().logs()) {
                    if ("FT04002".equals(log.optString("opcode"))) {
                        return true;
                    }
                }
                return false;
            }
        }));
    }

    @Test
    public void aCrashReachesTheServerWithTheNextUpload() throws Exception {
        Standins.start();
        final Context app = RuntimeEnvironment.getApplication();
        // MainApp's crash handler records the crash; the upload timer sends it.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("崩溃测试"));
        assertTrue("the crash log is uploaded", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                // forceUpload runs on each evaluation of the condition, so every check pushes any
                // crash record that has been written since the last one.
                BlcServiceHelper.getInstance(app).forceUpload();
                for (JSONObject log : Standins.backEnd().logs()) {
                    // Only a log of type "crash" whose text contains the thrown exception's
                    // message counts; ordinary usage logs are skipped.
                    if ("crash".equals(log.optString("type")) && log.optString("log").contains("崩溃测试")) {
                        return true;
                    }
                }
                return false;
            }
        }));
    }

    @Test
    public void theServersConfigSwitchesTheGrayControlledEntry() throws Exception {
        Standins.start();
        Session.login("u1001", "s1001", "13800000001", "中国移动");
        AccountManagerActivity centre = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        // Before any config arrives, the entry is visible.
        assertEquals("on for a first start", View.VISIBLE, centre.findViewById(R.id.id_play_item).getVisibility());
        assertTrue("the server's item switches it off", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                // The back end's getconfig items hold the gray item 120001, and the condition
                // waits for the helper's value for it to become false.
                return !GrayCtrlHelper.getInstance().getGrayValue("120001");
            }
        }));
        // A new activity is built so that the entry's visibility is decided again now that the
        // gray value has changed; the first instance is not checked again.
        centre = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        assertEquals(View.GONE, centre.findViewById(R.id.id_play_item).getVisibility());
    }

    @Test
    public void openingTheMainScreenEarnsTheDailyPoints() throws Exception {
        // Standins.start returns the gateway, whose per-user account data is read at the end of
        // this test.
        final Gateway gateway = Standins.start();
        Session.login("u1001", "s1001", "13800000001", "中国移动");
        Robolectric.buildActivity(WalletQueryActivity.class).setup();
        assertTrue("the reward toast shows the task", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                Toast toast = ShadowToast.getLatestToast();
                // The reward toast uses a custom view, so its texts are collected from that view;
                // a plain text toast has a null view and fails the condition.
                return toast != null && toast.getView() != null && Screens.texts(toast.getView()).contains("每日打开");
            }
        }));
        // After the daily-open task is credited, u1001's points on the gateway are 5.
        assertEquals(5, gateway.account("u1001").getInt("points"));
    }

    @Test
    public void theFlowModuleShowsTheServersNotice() throws Exception {
        Standins.start();
        final Application app = RuntimeEnvironment.getApplication();
        // A phone on mobile data with the SIM of u1001.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(mobile).setExtraInfo("cmnet");
        // A connected mobile network with extra info, set as the active network, together with the
        // subscriber id below makes up the phone that the module reads.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460000000000001");
        // MainService's start of the module: anonymous id, then the number, then the config timer.
        FlowSaleInit.initialize(app, R.drawable.ic_logo, "YOUR_FLOW_SALE_APP_ID");
        // The service is built with the intent that initialize started it with, then given one
        // start command (flags 0, startId 1), as the system would do.
        Robolectric.buildService(FlowSaleService.class, Session.startedService(app, FlowSaleService.class)).create().startCommand(0, 1);
        // The config switches the notices on and sets their timer, whose turn fetches them.
        fireTimer(app, 3);
        fireTimer(app, 4);
        assertNotNull("the module's notice shows", Session.awaitNotification("本月流量包半价"));
        // The next turn, the server has no notice left: the module reports that.
        while (Standins.backEnd().notices().length() > 0) {
            Standins.backEnd().notices().remove(0);
        }
        // This removes the module's stored hour of its last successful notice fetch from the
        // "flowSale" preferences before the timer fires again.
        app.getSharedPreferences("flowSale", Context.MODE_PRIVATE).edit().remove("com.iflytek.flowSale.LAST_BLC_NOTICE_SUCCESS_HOUR").commit();
        fireTimer(app, 4);
        assertTrue("the \"no notice\" event is uploaded", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                for (JSONObject log : Standins.backEnd().logs()) {
                    // The module's "no notice" report is the FT04001 event with d_result "no"; an
                    // FT04001 with another result does not match.
                    if ("FT04001".equals(log.optString("opcode")) && "no".equals(log.optString("d_result"))) {
                        return true;
                    }
                }
                return false;
            }
        }));
    }

    /** Logs u1001 in and opens the update dialog from the user centre's update entry. */
    private static UpdateDialog openUpdateEntry() {
        // Both update tests log in as the same user before opening the user centre.
        Session.login("u1001", "s1001", "13800000001", "中国移动");
        AccountManagerActivity centre = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        centre.findViewById(R.id.id_update_item).performClick();
        // The dialog is built from the intent that the entry's click started, so it gets the same
        // extras the real launch would.
        return Robolectric.buildActivity(UpdateDialog.class, shadowOf(centre).getNextStartedActivity()).setup().get();
    }

    /** Waits for the flow module's timer of the task and lets it go off. */
    private static void fireTimer(Context app, final int task) throws Exception {
        // The alarm may be set only after work that runs later, so its presence is polled; a null
        // alarm counts as not yet set.
        assertTrue("timer " + task + " is set", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                return Session.alarm(task) != null;
            }
        }));
        // The alarm is cancelled before its intent is sent, so the task runs once from this send
        // and is not also left scheduled.
        PendingIntent timer = Session.alarm(task);
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(timer);
        timer.send();
    }
}
