package com.iflytek.mobiwallet;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Base of the tests that run the app: Robolectric starts MainApp for every test in the same class
 * loader and drops the main looper's queue after each, so the process-wide event bus and the debug
 * log tool (whose first entry waits in that queue) are made anew for each test, as a new process
 * would make them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void newProcessBus() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * Made at the test's start: a thread left from an earlier test may have made one since. The
     * query throttle's times, the config fetch's time and the alarms' scheduler (which keeps its
     * Application) are a process's too. The app's stores
     * under the absolute path /data/data/<package> (each user's store, the code table) lie outside
     * Robolectric's sandbox: each test starts without them, as a new install would.
     */
    @Before
    public void newDebugTool() throws Exception {
        delete(new java.io.File("/data/data/com.iflytek.mobiwallet"));
        unnamed.MoneyDistributor.clearQueryTimes();
        Field debugTool = unnamed.FloatDebugTool.class.getDeclaredField("instance");
        debugTool.setAccessible(true);
        debugTool.set(null, null);
        Field tasks = unnamed.BackgroundTaskManager.class.getDeclaredField("instance");
        tasks.setAccessible(true);
        tasks.set(null, null);
        Field config = unnamed.ClientConfigAdapter.class.getDeclaredField("instance");
        config.setAccessible(true);
        if (config.get(null) != null) {
            Field fetched = unnamed.ClientConfigAdapter.class.getDeclaredField("lastUpdateTime");
            fetched.setAccessible(true);
            fetched.set(config.get(null), 0L);
        }
    }

    private static void delete(java.io.File file) {
        java.io.File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }
}
