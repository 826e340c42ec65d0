/*
 * Base for adapters that keep only the application Context, taken from whatever Context is
 * attached.
 */
package unnamed;

import android.content.Context;

/**
 * <p/>
 * 需要存储Context的Adapter继承此类，只保存ApplicationContext
 * <p/>
 *
 */
public abstract class ContextAdapterBase {
	protected Context appContext;

    protected void attachContext(Context ctx) {
        appContext = ctx.getApplicationContext();
    }
}
