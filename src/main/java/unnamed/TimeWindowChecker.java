/*
 * Decides whether enough time has passed since the query time MoneyDistributor keeps for the user.
 * Automatic queries (type 1) need 300,000 ms and manual queries (type 0) need 60,000 ms.
 */
package unnamed;

import com.iflytek.business.account.data.AccountData;

/*
 * 主要功能：根据查询类型返回两次查询的间隔是否允许。
 *                手动：上次查询与本次查询间隔超过60秒
 *                自动：上次查询与本次查询间隔超过5分钟
 * 调用方法：调用isQueryTimeValid()
 */
public class TimeWindowChecker {
    private static String TAG = "TimeValidHelper";

    /**
     * 根据查询类型返回两次查询的间隔是否允许
     *
     * @param accountData : 需要检测的账户
     * @param type: 检测类型
     *              0 手动，距离上次成功查询超过60秒
     *              1 自动，距离上次成功查询超过5分钟
     * @return 时间是否检测通过
     */
    public static boolean isQueryTimeValid(AccountData accountData, int type) {
        // The result starts false, so any type other than 0 or 1 never passes.
        boolean isTimerOutTimeForQuery = false;
        long now = System.currentTimeMillis();
        long lastTime = MoneyDistributor.getInstance().getQueryTime(accountData.getUserId());
        if(1 == type)   //自动 超过五分钟
        {
            // Passes only when TimeUtil.isWithinInterval reports that now and lastTime are not
            // within the 300,000 ms window; the manual branch does the same with 60,000 ms.
            if(false == TimeUtil.isWithinInterval(now, lastTime, 300000L))
            {
                isTimerOutTimeForQuery = true;
            }
        }
        else if(0 == type)  //手动 超过60秒
        {
            if(false == TimeUtil.isWithinInterval(now, lastTime, 60000L))
                isTimerOutTimeForQuery = true;
        }

        return isTimerOutTimeForQuery;
    }
}
