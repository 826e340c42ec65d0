/*
 * Stand-in for LitePal's application base (LitePal is not served by the registry): it keeps the
 * application context that DataSupport opens its database with.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    /**
     * Null before onCreate; LitePal's getContext throws when it has none.
     */
    public static Context getContext() {
        return sContext;
    }
}
