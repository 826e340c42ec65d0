/*
 * Caches one reflectively created ContextCallback; a missing class, failed instantiation or failed
 * cast logs an error and returns null, leaving the cache empty so the next call retries.
 */
package unnamed;

import android.util.Log;

/**
 * push动态加载，无需引用push包也可以初始化push
 */
final class PushFactory {
	static ContextCallback pushInstance;

	protected static ContextCallback getPushInstance() {
		try {
			if (pushInstance != null) {
				return pushInstance;
			} else {
				pushInstance = (ContextCallback) Class.forName("com.iflytek.common.push.impl.PushImpl").newInstance();
				if (pushInstance != null) {
					return pushInstance;
				}
			}
		} catch (Exception e) {
			Log.e("PushFactory", "getPushInstance not found push instance.");
		}
		
		return null;
	}

}
