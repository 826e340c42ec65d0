/*
 * Request data for task operations: adds a task code, the main account and an rdmCode to the
 * shared request parts passed to BizRequestData. The no-argument form leaves every field null,
 * including the inherited ones.
 */
package unnamed;

import com.iflytek.business.account.data.AccountData;

/**
 * 业务相关：请求数据
 */
public class TaskBizRequestData extends BizRequestData {
    private String taskCode;    //taskCode
    private AccountData mainAccount;   //account information
    private String rdmCode; //rdmCode

    /**
     * 无参构造器
     */
    public TaskBizRequestData() {
    }

    public TaskBizRequestData(BizRequestOperationInfo mBizReqOpInfo, BizRequestBusinessInfo mBizReqBusiInfo,
                              DataCallback mBizListener, Object mBizReqData,
                              String mTaskCode, AccountData mMainAccount, String mRdmCode) {
        super(mBizReqOpInfo, mBizReqBusiInfo, mBizListener, mBizReqData);
        this.taskCode = mTaskCode;
        this.mainAccount = mMainAccount;
        this.rdmCode = mRdmCode;
    }


}
