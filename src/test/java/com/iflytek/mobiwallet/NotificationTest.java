/*
 * Drives the app's notifications under Robolectric: the resident balance notification held by
 * WalletSingleNotificationService, the low-balance alert, the call-end notice, the feedback-reply
 * notice, the month-begin notice and the float window toggled from settings. Where the system
 * would create, bind or start a service, the test builds it itself, then waits through
 * Session.await or Session.awaitNotification for the app's asynchronous work. assertOpens is the
 * shared click check, and CallLogProvider stands in for the phone's call log.
 */
package com.iflytek.mobiwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.iflytek.guardstationlib.media.MediaPlayerService;
import com.iflytek.guardstationlib.view.floatview.StatusBarFloatView;
import com.iflytek.mobiwallet.backgroundservice.BackgroundService;
import com.iflytek.mobiwallet.backgroundservice.MainService;
import com.iflytek.mobiwallet.backgroundservice.UmengFbService;
import com.iflytek.mobiwallet.business.feedback.FeedbackActivity;
import com.iflytek.mobiwallet.business.query.WalletQueryActivity;
import com.iflytek.mobiwallet.business.recharge.RechargeWebViewActivity;
import com.iflytek.notification.service.WalletSingleNotificationService;
import com.iflytek.setting.SettingManagerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.Gateway;
import standin.Standins;
import unnamed.CallStateListener;
import unnamed.MoneyDistributor;

/** The resident notification shows the main number's balance; each notice's click opens its screen. */
public class NotificationTest extends AppTest {

    @Test
    public void theResidentNotificationShowsTheBalanceAndItsButtonsWork() throws Exception {
        Gateway gateway = Standins.start();
        Context app = RuntimeEnvironment.getApplication();
        // The system's part: binding hands the app its own notification service.
        final ServiceController<WalletSingleNotificationService> service = Robolectric.buildService(WalletSingleNotificationService.class).create();
        // Registering the service's binder under its component connects the app's later
        // bindService call straight to this instance, so its foreground notification can be read
        // here.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, WalletSingleNotificationService.class), service.get().onBind(null));
        Session.login("u1001", "s1001", "13800000001", "中国移动");
        // MainApp starts MainService; the system creates it.
        Robolectric.buildService(MainService.class).create();
        // Opening the main screen is part of the flow; the wait below lets the balance reach the
        // resident notification.
        Robolectric.buildActivity(WalletQueryActivity.class).setup();
        assertTrue("the notification shows 58.30", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                // The last foreground notification is whatever the service most recently passed to
                // startForeground; it is null until the first one.
                Notification n = shadowOf(service.get()).getLastForegroundNotification();
                return n != null && Screens.texts(n).contains("58.30");
            }
        }));

        // Together with the cleared query times below, this makes the next refresh query the
        // gateway again and get 80.00.
        gateway.account("u1001").put("leftfee", "80.00");
        MoneyDistributor.clearQueryTimes();
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        // The notification's RemoteViews are inflated into real views so its refresh button can be
        // clicked as a user would.
        shown.contentView.apply(app, null).findViewById(R.id.single_notification_btn_left_layout).performClick();
        assertTrue("its refresh button shows the new balance", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                return Screens.texts(shadowOf(service.get()).getLastForegroundNotification()).contains("80.00");
            }
        }));
    
        // The recharge button opens the main screen, which opens the recharge page.
        shadowOf(service.get()).getLastForegroundNotification().contentView.apply(app, null)
                .findViewById(R.id.single_notification_btn_layout).performClick();
        // Idling the main looper runs what the click posted, so the activity start is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WalletQueryActivity.class.getName(), app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        WalletQueryActivity main = Robolectric.buildActivity(WalletQueryActivity.class, opened).setup().get();
        // The main screen started from the notification goes on to open the recharge page itself,
        // so the intent it carries is what leads to this second start.
        assertEquals(RechargeWebViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLowBalanceRaisesTheAlert() throws Exception {
        // Setting 8.00 before the first query puts the balance below the 15 named in the alert's
        // text.
        Standins.start().account("u1001").put("leftfee", "8.00");
        // Cleared again after the gateway change so the first query is not skipped by the
        // throttle.
        MoneyDistributor.clearQueryTimes();
        Session.login("u1001", "s1001", "13800000001", "中国移动");
        Robolectric.buildService(MainService.class).create();
        Robolectric.buildActivity(WalletQueryActivity.class).setup();
        // A null result means no notification with that text appeared within the wait.
        Notification alert = Session.awaitNotification("不足15元");
        assertNotNull("the low-balance alert is raised", alert);
        assertOpens(alert, WalletQueryActivity.class.getName());
    }

    @Test
    public void theCallEndNoticeOpensTheMainScreen() throws Exception {
        Session.login("u1001", "s1001", "13800000001", "中国移动");
        // The phone's call log: a 35-minute call dialled from this phone.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        // The test plays the telephony system, feeding the listener the app holds an off-hook
        // state and then idle: a call that starts and ends.
        CallStateListener calls = ((MainApp) RuntimeEnvironment.getApplication()).getPhoneStateListener();
        calls.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "");
        calls.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "");
        // Two idle steps advance the main looper's clock by 5 seconds and then by 8 minutes, so
        // tasks the call's end posted with a delay get to run.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idleFor(8, TimeUnit.MINUTES);
        Notification notice = Session.awaitNotification("您刚通话结束，点击查询剩余话费");
        assertNotNull("the call-end notice shows", notice);
        assertOpens(notice, WalletQueryActivity.class.getName());
    }

    @Test
    public void theFeedbackReplyOpensTheFeedbackScreen() throws Exception {
        // As the push service delivers it: the message JSON in "body", the reply in its "custom".
        String reply = new JSONObject().put("feedback_id", "1").put("type", "dev_reply").put("content", "已修复").toString();
        Intent push = new Intent().putExtra("body", new JSONObject().put("custom", reply).toString());
        // handleIntent runs the service's intent handling directly on the test thread, so the
        // notice is posted without a worker thread.
        Robolectric.buildIntentService(UmengFbService.class, push).handleIntent();
        Notification shown = Session.awaitNotification("您的反馈得到了回复：");
        assertNotNull("the reply shows", shown);
        assertOpens(shown, FeedbackActivity.class.getName());
    }

    /** Clicks the notification and checks the screen its broadcast opens. */
    static void assertOpens(Notification notification, String screen) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // send() fires the notification's PendingIntent; the idle that follows lets the broadcast
        // it sends be handled and its activity start.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Resolving through the package manager also covers intents that carry no explicit
        // component.
        assertEquals(screen, app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
    }

    /** The host's call log: one outgoing call of 35 minutes. */
    public static class CallLogProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row is built for whatever projection the app asks for: each known column is
            // placed at its index in that projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            java.util.List<String> columns = java.util.Arrays.asList(projection);
            // A projection missing any of these six columns makes indexOf return -1 and the
            // assignment throw; requested columns beyond these six stay null.
            row[columns.indexOf(CallLog.Calls.NUMBER)] = "10086";
            // The call's date is the current time, so the call reads as just finished.
            row[columns.indexOf(CallLog.Calls.DATE)] = String.valueOf(System.currentTimeMillis());
            row[columns.indexOf(CallLog.Calls.TYPE)] = CallLog.Calls.OUTGOING_TYPE;
            row[columns.indexOf(CallLog.Calls.NEW)] = 0;
            // 2100 seconds is 35 minutes.
            row[columns.indexOf(CallLog.Calls.DURATION)] = "2100";
            row[columns.indexOf(CallLog.Calls._ID)] = 1;
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded, so queries can reach it.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // The provider is read-only: getType and insert return null, and delete and update
            // report 0 rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theMonthBeginNoticeOpensTheMainScreenThatPlaysItsSound() throws Exception {
        Session.login("u1001", "s1001", "13800000001", "中国移动");
        Context app = RuntimeEnvironment.getApplication();
        // The month-begin action is delivered as a start command to BackgroundService;
        // startCommand(0, 1) passes no flags and start ID 1.
        Intent begin = new Intent(app, BackgroundService.class).setAction("com.iflytek.wallet.ACTION_BEGIN_MONTH_OF_NOTIFYCATION");
        Robolectric.buildService(BackgroundService.class, begin).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notice is looked up under notification ID 1007, and its texts must include the
        // month-begin title.
        Notification notice = shadowOf(manager).getNotification(1007);
        assertTrue(Screens.texts(notice).contains("月初提醒"));

        notice.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WalletQueryActivity main = Robolectric.buildActivity(WalletQueryActivity.class, opened).setup().get();
        // The main screen opened from the notice starts MediaPlayerService, passing the sound's
        // asset path as an extra.
        Intent play = shadowOf(main).getNextStartedService();
        assertEquals(MediaPlayerService.class.getName(), play.getComponent().getClassName());
        String sound = play.getStringExtra("EXTRA_KEY_NEXT_ACTION_MEDIA_TYPE_RES_PATH");
        // open throws for a missing asset, and available() above 0 shows the asset is not empty.
        assertTrue("its sound is shipped", app.getAssets().open(sound).available() > 0);
        // Running the start command checks that the player service takes that intent without
        // throwing.
        Robolectric.buildService(MediaPlayerService.class, play).create().startCommand(0, 1);
    }

    @Test
    public void theFloatWindowFollowsItsSettingsSwitch() throws Exception {
        Standins.start();
        MoneyDistributor.clearQueryTimes();
        Session.login("u1001", "s1001", "13800000001", "中国移动");
        final Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(WalletQueryActivity.class).setup();
        // Waits until MoneyDistributor holds a first usage snapshot before the float window is
        // toggled; the wait's result is not asserted.
        Session.await(new Callable<Boolean>() {
            public Boolean call() {
                return MoneyDistributor.getInstance().getUsageSnapshot() != null;
            }
        });
        SettingManagerActivity settings = Robolectric.buildActivity(SettingManagerActivity.class).setup().get();
        // Each tap on the status row flips the float window switch: the first turns it on, the
        // second off.
        settings.findViewById(R.id.set_status_rl).performClick();
        assertTrue("switched on, the float window shows", floatWindowShown(app));
        settings.findViewById(R.id.set_status_rl).performClick();
        assertTrue("switched off, it hides", !floatWindowShown(app));
    }

    private static boolean floatWindowShown(Context app) {
        // The window manager's shadow lists the views added to it; the float window counts as
        // shown if one of them is a StatusBarFloatView.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (android.view.View view : windows.getViews()) {
            if (view instanceof StatusBarFloatView) {
                return true;
            }
        }
        return false;
    }
}
