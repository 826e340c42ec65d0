/*
 * Process-wide singleton that starts non-manual queries of the main account through
 * WalletQueryManager. Both entry points make the same query call. The second one first checks the
 * 12-hour SMS setting, which counts as on when missing.
 */
package unnamed;

import android.content.Context;

/**
 * 后台校准查询：MainService的任务2/3按运营商分别走业务查询或短信查询，都从主账户查询入口发起。
 */
public class QueryTaskHandler {

    private static QueryTaskHandler instance;

    private final Context context;

    private QueryTaskHandler(Context context) {
        this.context = context;
    }

    public static synchronized QueryTaskHandler getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton does not hold on to the caller's
            // context.
            instance = new QueryTaskHandler(context.getApplicationContext());
        }
        return instance;
    }

    /** 移动用户的话费校准（后台业务查询）。 */
    public void queryBalanceCalibration() {
        WalletQueryManager.getInstance(context).queryMainAccount(context, AccountManager.readAccount(), false, false);
    }

    /** 非移动用户的话费校准（后台短信查询），设置中的12小时短信查询关闭时不查询。 */
    public void queryNonMobileBalance() {
        if (!SettingsManager.getInstance().getBoolean("key_12h_sms_query", true)) {
            return;
        }
        WalletQueryManager.getInstance(context).queryMainAccount(context, AccountManager.readAccount(), false, false);
    }
}
