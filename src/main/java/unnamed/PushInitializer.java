/*
 * Records push setup in a private shared-preferences file. initialize stores the current time and
 * logs a line. report stores a user id and a flag. commit writes synchronously on the caller's
 * thread, and each call overwrites the earlier values.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送的基础初始化：记录推送已初始化，以及绑定的用户与应用标记（推送实现可能未安装）。
 */
final class PushInitializer {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("push_init", Context.MODE_PRIVATE);
    }

    static void initialize(Context context) {
        prefs(context).edit().putLong("init_time", System.currentTimeMillis()).commit();
        PermissionLogger.log("PushInitializer", "push initialized");
    }

    static void report(Context context, String userId, String flag) {
        prefs(context).edit().putString("user_id", userId).putString("flag", flag).commit();
    }
}
