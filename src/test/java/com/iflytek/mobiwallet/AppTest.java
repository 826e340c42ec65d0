package com.iflytek.mobiwallet;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Base of the tests that run the app: Robolectric starts MainApp for every test in the same class
 * loader, so the process-wide event bus is replaced after each test, as a new process would have
 * a new one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void newProcessBus() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }
}
