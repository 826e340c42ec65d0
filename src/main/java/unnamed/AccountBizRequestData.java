/*
 * Extends the common business request with an account record: the four shared parts go to
 * BizRequestData and the account is kept alongside them for handlers that need it.
 */
package unnamed;

import com.iflytek.business.account.data.AccountData;

/**
 * 账号相关请求数据
 */
public class AccountBizRequestData extends BizRequestData {
    //账户数据
    private AccountData account = null;    //account information

    public AccountBizRequestData(BizRequestOperationInfo mBizReqOpInfo, BizRequestBusinessInfo mBizReqBusiInfo,
                                 DataCallback mBizListener, Object mBizReqData,
                                 AccountData mAccount) {
        super(mBizReqOpInfo, mBizReqBusiInfo, mBizListener, mBizReqData);
        this.account = mAccount;
    }


    public AccountData getAccount() {
        return account;
    }
}
