package com.iflytek.mobiwallet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.iflytek.permission.ui.PermissonSetupActivity;
import com.iflytek.permission.ui.PermissonSoftListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.Standins;
import unnamed.PermissionAdapter;
import unnamed.PermissionChecker;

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
        View page = list.getWindow().getDecorView();
        assertTrue(Screens.texts(page).contains("手机管家") && Screens.texts(page).contains("安全中心"));
        ListView apps = listIn(page);
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        PermissonSetupActivity setup = Robolectric.buildActivity(PermissonSetupActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertTrue(Screens.texts(setup.getWindow().getDecorView()).contains("在手机管家的自启动管理中允许话费钱包"));
    }

    private static void install(Application app, String packageName, String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
