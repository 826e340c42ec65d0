/*
 * Static push entry points: each call goes to PushInitializer, then also to the loaded
 * implementation when one exists.
 */
package unnamed;

import android.content.Context;

/**
 * 推送相关操作的代理类
 */
public final class PushFacade {
	/**
	 * Set once at class load; stays null if PushFactory failed.
	 */
	private static ContextCallback push = PushFactory.getPushInstance();

	public static void startPush(Context context) {
		PushInitializer.initialize(context);
		if (push != null) {
			push.initialize(context);
		}
	}
	
	public static void bindPush(Context context, String userId, String flag) {
		PushInitializer.report(context, userId, flag);
		if (push != null) {
			push.report(context, userId, flag);
		}
	}
	
	/**
	 * 设置是否开启调试日志
	 * @param isEnabled   是否开启
	 */
	public static void setLogEnabled(boolean isEnabled) {
		PermissionLogger.setLogEnabled(isEnabled);
	}
	
}
