package com.iflytek.mobiwallet;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Base of the tests that run the app: Robolectric starts MainApp for every test in the same class
 * loader and drops the main looper's queue after each, so the process-wide event bus, the
 * permission service and its requester (which MainApp makes once) and the debug log tool (whose
 * first entry waits in that queue) are made anew for each test, as a new process would make them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static fields are nulled, so the next getInstance builds a new object.
     */
    @After
    public void newProcessBus() throws Exception {
        clear(EventBus.class, "defaultInstance");
        clear(unnamed.PermissionServiceHolder.class, "instance");
        clear(unnamed.PermissionAdapter.class, "instance");
    }

    /**
     * Made at the test's start: a thread left from an earlier test may have made one since. The
     * query throttle's times, the config fetch's time and the alarms' scheduler (which keeps its
     * Application) are a process's too. The app's stores under the absolute path
     * /data/data/<package> (each user's store, the code table) lie outside Robolectric's sandbox:
     * each test starts without them, as a new install would.
     */
    @Before
    public void newDebugTool() throws Exception {
        // Outside the sandbox, so earlier tests' files would otherwise remain.
        delete(new File("/data/data/com.iflytek.mobiwallet"));
        unnamed.MoneyDistributor.clearQueryTimes();
        clear(unnamed.FloatDebugTool.class, "instance");
        clear(unnamed.BackgroundTaskManager.class, "instance");
        Field config = unnamed.ClientConfigAdapter.class.getDeclaredField("instance");
        config.setAccessible(true);
        // Reset only if an instance exists. A time of 0 makes the next config fetch count as due.
        if (config.get(null) != null) {
            Field fetched = unnamed.ClientConfigAdapter.class.getDeclaredField("lastUpdateTime");
            fetched.setAccessible(true);
            fetched.set(config.get(null), 0L);
        }
    }

    /**
     * Static fields only: the owner object passed to set is null.
     */
    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        // Children are deleted first because File.delete fails on a non-empty directory.
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        // A missing path gives null children and a false result, which is ignored.
        file.delete();
    }
}
