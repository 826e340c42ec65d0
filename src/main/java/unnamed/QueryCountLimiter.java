/*
 * Counts retry queries per user id in a static map shared by every instance. It allows two per
 * user until resetQueryCount removes the entry. A null id is a valid HashMap key, so all null ids
 * share one counter.
 */
package unnamed;

import com.iflytek.business.account.data.AccountData;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询次数限制策略
 * <p/>
 * 同一账户最多允许查询2次，重置计数后才能继续查询
 */
public class QueryCountLimiter {
    private static Map<String, Integer> queryCounts = new HashMap<>();

    /**
     * A user with no entry starts at 0. Calls one and two return true and store 1 and 2; call
     * three sees 2, returns false and leaves the count unchanged.
     */
    public boolean allowQuery(AccountData accountData) {
        String userId = accountData.getUserId();
        boolean isAllow = false;

        Integer alreadyQueryCounts = queryCounts.get(userId);
        alreadyQueryCounts = alreadyQueryCounts == null ? 0 : alreadyQueryCounts;
        if (alreadyQueryCounts < 2) {
            isAllow = true;
            alreadyQueryCounts++;
            queryCounts.put(userId, alreadyQueryCounts);
        }

        return isAllow;
    }

    public void resetQueryCount(AccountData accountData) {
        queryCounts.remove(accountData.getUserId());
    }

}
