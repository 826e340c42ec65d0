/*
 * Finds the operator of the logged-in account's sub-account whose user id equals the given one;
 * the first match wins, and the result is null when logged out, without sub-accounts, or with no
 * match.
 */
package unnamed;

import com.iflytek.business.account.data.AccountData;

import java.util.List;

public class SubAccountHelper {

    public static String getOperatorByUserId(String userId) {
        String operator = null;
        List<AccountData> subAccountList = AccountManager.getSubAccounts();
        if (subAccountList != null) {
            for (AccountData account : subAccountList) {
                if (account.getUserId().equals(userId)) {
                    operator = account.getOperator();
                    break;
                }
            }
        }

        return operator;
    }
}
