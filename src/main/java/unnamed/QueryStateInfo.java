/*
 * Immutable event that WalletQueryManager posts on EventBus for each query state it publishes. It
 * carries the state code, the account, and three flags, each coded 0 or 1: main or sub account,
 * manual or automatic, foreground or background.
 */
package unnamed;

import com.iflytek.business.account.data.AccountData;

/**
 * 用于发布查询状态事件的类，用于标注查询的主/子，与查询状态（查询中还是查询成功）
 */
public class QueryStateInfo {
    private int queryState;
    private int accountType;
    private AccountData accountData;
    private int operationType;
    private int foreBackType;

    /**
     * The argument order (state, account, accountType, operationType, foreBackType) differs from
     * the field order. WalletQueryManager passes its manual/auto flag as operationType.
     */
    public QueryStateInfo(int queryState, AccountData accountData, int accountType, int operationType, int foreBackType) {
        this.queryState = queryState;
        this.accountData = accountData;
        this.accountType = accountType;
        this.operationType = operationType;
        this.foreBackType = foreBackType;
    }

    public int getQueryState() {
        return queryState;
    }

    public AccountData getAccountData() {
        return accountData;
    }

    public int getAccountType() {
        return accountType;
    }

    public int getOperationType() {
        return operationType;
    }

    public int getForeBackType() {
        return foreBackType;
    }
}
