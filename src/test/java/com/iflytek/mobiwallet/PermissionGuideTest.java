/*
 * Tests of the permission guide and of the app's handling of package changes. The guides come from
 * the back end's permissionapps and permissionconfigs commands and are matched against packages
 * that install() puts into the package manager. The first test checks the user centre's list of
 * permission managers and one manager's setup text. The second test installs a manager after the
 * first request and delivers the package broadcast through packageBroadcast, which calls the
 * manifest's receiver directly. It then follows a package removal through NotificationService's
 * cancel, MainService's task 6 and the resident notification being posted again.
 */
package com.iflytek.mobiwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.iflytek.guardstationlib.notification.aidl.NotificationItem;
import com.iflytek.mobiwallet.backgroundservice.MainService;
import com.iflytek.notification.service.NotificationService;
import com.iflytek.notification.service.WalletSingleNotificationService;
import com.iflytek.permission.ui.PermissonSetupActivity;
import com.iflytek.permission.ui.PermissonSoftListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.Standins;
import unnamed.INotificationService;
import unnamed.PermissionAdapter;
import unnamed.PermissionChecker;
import unnamed.SettingsManager;

/** The permission guide lists the phone's permission managers the server knows and shows one's steps. */
public class PermissionGuideTest extends AppTest {

    @Test
    public void theGuideListsThePermissionAppsAndOpensOnesSetup() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // A phone with the two permission managers the server has guides for.
        install(app, "com.example.phoneguard", "1.0");
        install(app, "com.example.securitycentre", "2.0");
        Standins.start();
        Session.login("u1001", "s1001", "13800000001", "中国移动");
        // MainApp's request, again once the server is reachable.
        assertTrue("the guides are loaded", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                PermissionAdapter.getInstance(app).requestPermission();
                return PermissionChecker.checkPermission(app, null);
            }
        }));
        AccountManagerActivity centre = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        centre.findViewById(R.id.id_permission_item).performClick();
        PermissonSoftListActivity list = Robolectric.buildActivity(PermissonSoftListActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        // Texts are collected from the whole window, because the list's rows are not reachable
        // from a single content view.
        View page = list.getWindow().getDecorView();
        assertTrue(Screens.texts(page).contains("手机管家") && Screens.texts(page).contains("安全中心"));
        ListView apps = listIn(page);
        // The first row is clicked at position 0 with id 0, and the setup screen below is built
        // from the intent that the click started.
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        PermissonSetupActivity setup = Robolectric.buildActivity(PermissonSetupActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertTrue(Screens.texts(setup.getWindow().getDecorView()).contains("在手机管家的自启动管理中允许话费钱包"));
    }

    @Test
    public void packageChangesReachThePermissionCacheAndTheResidentNotification() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        Standins.start();
        Session.login("u1001", "s1001", "13800000001", "中国移动");
        // MainApp's request, answered: none of the server's permission managers is installed.
        assertTrue(Session.await(new Callable<Boolean>() {
            public Boolean call() {
                PermissionAdapter.getInstance(app).requestPermission();
                // A saved time above 0 shows that the request was answered, even though no
                // installed package matched a guide at that point.
                return SettingsManager.getInstance().getLong("com.iflytek.mobiwalletLAST_GET_PERMISSION") > 0;
            }
        }));
        install(app, "com.example.phoneguard", "1.0");
        // Installing alone changes nothing here; the broadcast is what makes the app request the
        // guides again.
        packageBroadcast(app, Intent.ACTION_PACKAGE_ADDED, "com.example.phoneguard");
        assertTrue("the new permission manager's guide is loaded", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                return PermissionChecker.checkPermission(app, null);
            }
        }));
        AccountManagerActivity centre = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        centre.findViewById(R.id.id_permission_item).performClick();
        // With one manager installed, the entry's started intent is built as the setup screen
        // directly, not as the list that the first test uses.
        PermissonSetupActivity setup = Robolectric.buildActivity(PermissonSetupActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        assertTrue(Screens.texts(setup.getWindow().getDecorView()).contains("在手机管家的自启动管理中允许话费钱包"));

        // The system's part: binding hands the app its own notification service.
        ServiceController<WalletSingleNotificationService> resident = Robolectric.buildService(WalletSingleNotificationService.class).create();
        // Binding to WalletSingleNotificationService now returns the binder of the instance
        // created above, so the app and the test share that service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, WalletSingleNotificationService.class), resident.get().onBind(null));
        packageBroadcast(app, Intent.ACTION_PACKAGE_REMOVED, "com.iflytek.mobiflow");
        Intent cancel = Session.startedService(app, NotificationService.class);
        // The cancel sent for the removed package carries notification type 1002; 0 is returned if
        // the extra is missing.
        assertEquals(1002, cancel.getIntExtra("notification_type", 0));
        ServiceController<NotificationService> items = Robolectric.buildService(NotificationService.class, cancel).create();
        // A client's item of that type, shown through the service's binder, is what the cancel removes.
        Parcel item = Parcel.obtain();
        // The item's fields are written in sequence, and the data position is reset to 0 so that
        // createFromParcel reads from the first field.
        item.writeInt(1002); item.writeInt(0); item.writeInt(0); item.writeInt(0);
        item.writeString("流量管家"); item.writeString("已开启");
        item.writeList(new ArrayList<Object>());
        item.setDataPosition(0);
        ((INotificationService) items.get().onBind(cancel)).showNotification(NotificationItem.CREATOR.createFromParcel(item));
        // Showing the item puts the service in the foreground with that item's title.
        assertEquals("流量管家", shadowOf(items.get()).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        // The cancel intent's start command removes the type 1002 item, which stops the foreground
        // state.
        items.startCommand(0, 1);
        assertTrue(shadowOf(items.get()).isForegroundStopped());
        Intent repost = shadowOf(app).getNextStartedService();
        assertEquals(MainService.class.getName(), repost.getComponent().getClassName());
        // The cancel goes on to start MainService with task type 6; -1 is returned if the extra is
        // missing.
        assertEquals(6, repost.getIntExtra("task_type", -1));
        Robolectric.buildService(MainService.class, repost).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Running that task posts the resident notification again through the bound service
        // instance.
        assertNotNull("the resident notification is posted again", shadowOf(resident.get()).getLastForegroundNotification());
    }

    /**
     * The system's part: a package broadcast goes to the receivers the manifest registers for it
     * (Robolectric registers manifest receivers by their actions only, so one for a data scheme
     * never gets it from sendBroadcast).
     */
    private static void packageBroadcast(Application app, String action, String packageName) throws Exception {
        // The intent carries a package: URI, which is the form the receiver gets from the system.
        Intent intent = new Intent(action, Uri.parse("package:" + packageName));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one manifest receiver must match the action. Its class is then created by
        // reflection and called directly, so a second receiver would go uncalled.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
    }

    private static void install(Application app, String packageName, String version) {
        // Only the package name, the version name and an ApplicationInfo with the same package
        // name are set; this is enough for the shadow package manager to list the package.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static ListView listIn(View view) {
        // A depth-first search returns the view itself when it is a ListView, and otherwise the
        // first ListView found among its descendants.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The loop condition checks for ViewGroup on every pass, so a leaf view skips the loop and
        // gives null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
