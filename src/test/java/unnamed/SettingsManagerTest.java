/*
 * Checks the key-value store behind the settings. Defaults come from a cache while nothing is
 * stored, and typed put and get, removal and defaults for missing keys are covered. The per-user
 * AccountSettingStore is checked to stay apart from the global SettingsManager, and objects are
 * saved to and loaded back from files.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.iflytek.mobiwallet.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The settings store behind SettingsManager and AccountSettingStore. */
public class SettingsManagerTest extends AppTest {

    @Test
    public void defaultsComeFromTheCacheUntilAValueIsStored() {
        SettingsManager settings = SettingsManager.getInstance();
        // getInstance hands back one shared instance.
        assertSame(settings, SettingsManager.getInstance());
        assertTrue("1 in the cache reads as true", settings.isNotifyStatusRemind());
        assertEquals(15, settings.getInt("ACCOUNT_OFFLINE_VALIATE_TIME"));
        assertFalse(settings.getBoolean("ISLOGIN"));
        // Missing keys give 0 for longs and null for strings, unless a default is passed.
        assertEquals(0L, settings.getLong("NO_SUCH_KEY"));
        assertNull(settings.getString("NO_SUCH_KEY"));
        assertEquals("fallback", settings.getString("NO_SUCH_KEY", "fallback"));

        settings.setNotifyStatusRemind(false);
        assertFalse(settings.isNotifyStatusRemind());
        settings.putFloat("F", 1.5f);
        // 1L << 40 is 1,099,511,627,776, above the int range, so reading it back checks that longs
        // are kept without truncation.
        settings.putLong("L", 1L << 40);
        assertEquals(1.5f, settings.getFloat("F", 0), 0f);
        assertEquals(1L << 40, settings.getLong("L"));
        settings.remove("L");
        // After remove, the passed default 7 comes back.
        assertEquals(7L, settings.getLong("L", 7L));
    }

    @Test
    public void eachUserHasItsOwnStoreAndObjectsSurviveInFiles() {
        AccountSettingStore.init(RuntimeEnvironment.getApplication(), "user1");
        AccountSettingStore user = AccountSettingStore.getInstance();
        user.setLogin(true);
        assertTrue(user.isLogin());
        // Setting the user's login leaves B_SET_IS_LOGIN false in the global store.
        assertFalse("the global store is not the user's", SettingsManager.getInstance().getBoolean("B_SET_IS_LOGIN"));

        String path = AccountSettingStore.cacheDir + "user_info";
        assertTrue(user.saveObject(path, new ArrayList<String>(Arrays.asList("a", "b"))));
        assertEquals(Arrays.asList("a", "b"), user.loadObject(path));
        assertTrue(user.deleteObject(path));
        // A deleted file loads as null.
        assertNull(user.loadObject(path));
        AccountSettingStore.release();
    }
}
