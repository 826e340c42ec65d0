package com.iflytek.mobiwallet;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.common.download.DownloadHandlerService;
import com.iflytek.common.download.DownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import unnamed.AccountManager;
import unnamed.SessionManager;
import unnamed.SettingsManager;

import static org.robolectric.Shadows.shadowOf;

/** A test's own login (what the login screen stores on success), waiting for replies, and downloads. */
final class Session {

    /** Logs in with linked numbers given as userId, phone pairs. */
    static AccountData login(String userId, String sid, String phone, String operator, String... subs) {
        // Stores the user id as the last user, restores the session manager, marks the login, and
        // saves the account built below.
        Context context = RuntimeEnvironment.getApplication();
        SettingsManager.getInstance().putString("S_SET_LAST_USER_ID", userId);
        SessionManager.getInstance().restoreLastUser(context);
        AccountManager.setLoginState(true);
        AccountData account = AccountData.buildMainAccountData();
        account.setUserId(userId);
        account.setSid(sid);
        account.setPhoneNumber(phone);
        account.setOperator(operator);
        account.setNickName("");
        java.util.List<AccountData> subAccounts = new java.util.ArrayList<AccountData>();
        // subs are read in pairs, and an odd trailing element is ignored. ("u1002", "13900000002",
        // "u1003") gives one linked account. Every linked account takes the main account's
        // operator, and no subs gives an empty list.
        for (int i = 0; i + 1 < subs.length; i += 2) {
            AccountData sub = AccountData.buildSubAccountData();
            sub.setUserId(subs[i]);
            sub.setPhoneNumber(subs[i + 1]);
            sub.setOperator(operator);
            subAccounts.add(sub);
        }
        account.setSubAccountData(subAccounts);
        AccountManager.saveAccount(account);
        return account;
    }

    /** Runs the main looper until the view shows the text or twenty seconds have passed. */
    static boolean awaitText(final TextView view, final String text) throws Exception {
        return await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }

    /** A phone with its storage card in, with room, and the download service bound as the app binds it. */
    static void readyForDownloads(Application app) {
        // Mounted storage with its directory created, and 10000 blocks registered as total, free
        // and available, so free-space checks pass. The bind returns the binder of a
        // DownloadHandlerService created here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadHandlerService.class),
                Robolectric.buildService(DownloadHandlerService.class).create().get().onBind(null));
    }

    /** Runs the download the app asked for; true once its file reaches the installer. */
    static boolean downloadsToTheInstaller(final Application app) throws Exception {
        // Starts DownloadService with the start the app queued, using flags 0 and startId 1. It
        // then waits for an activity started with the APK MIME type, which is how the installer is
        // opened.
        Robolectric.buildService(DownloadService.class, startedService(app, DownloadService.class)).create().startCommand(0, 1);
        return await(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(app).getNextStartedActivity();
                return next != null && "application/vnd.android.package-archive".equals(next.getType());
            }
        });
    }

    /** The next start of the service the app asked for, passing over the starts of others. */
    static Intent startedService(Application app, Class<?> service) {
        // Each start passed over is consumed. Once the queue is empty getNextStartedService
        // returns null, so a missing start ends in a NullPointerException rather than false.
        Intent start = shadowOf(app).getNextStartedService();
        while (!service.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        return start;
    }

    /** The alarm that holds MainService's task of the type, or null. */
    static PendingIntent alarm(int task) {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Alarms without a PendingIntent are skipped. An intent lacking task_type reads -1, so
            // task -1 matches those. The first match wins.
            if (alarm.operation != null && shadowOf(alarm.operation).getSavedIntent().getIntExtra("task_type", -1) == task) {
                return alarm.operation;
            }
        }
        return null;
    }

    /** Runs the main looper until a notification shows the text, or null after twenty seconds. */
    static Notification awaitNotification(final String text) throws Exception {
        final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // This one-element holder lets the anonymous Callable hand its result out. Each poll scans
        // every notification, and the last one whose texts match is kept.
        final Notification[] shown = new Notification[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                for (Notification n : shadowOf(manager).getAllNotifications()) {
                    if (Screens.texts(n).contains(text)) {
                        shown[0] = n;
                    }
                }
                return shown[0] != null;
            }
        });
        return shown[0];
    }

    /**
     * A phone on Wi-Fi: the recommendations request names its access point, and the main screen
     * asks no number lookup (on mobile data its late failure closes an open login page).
     */
    static void onWifi() {
        // Wi-Fi type with subtype 0, marked available and connected.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until the condition holds or twenty seconds have passed. */
    static boolean await(Callable<Boolean> condition) throws Exception {
        // The limit is 20000 ms of wall-clock time. Each round advances the main looper by 100 ms,
        // then sleeps 20 ms of real time so other threads can post replies. The condition is only
        // checked after an idle, so even one already true costs a round.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
