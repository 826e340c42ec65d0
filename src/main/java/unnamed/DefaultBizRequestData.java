/*
 * BizRequestData subclass that adds only a constant string field; both constructors pass straight
 * to the parent, and the no-argument one leaves every part null.
 */
package unnamed;

/**
 *说明 ： 保留参数
 */
public class DefaultBizRequestData extends BizRequestData {
    private final String defaultValue = "-1";

    /**
     * 无参构造器
     */
    public DefaultBizRequestData() {
    }

    public DefaultBizRequestData(BizRequestOperationInfo mBizReqOpInfo, BizRequestBusinessInfo mBizReqBusiInfo,
                                 DataCallback mBizListener, Object mBizReqData) {
        super(mBizReqOpInfo, mBizReqBusiInfo, mBizListener, mBizReqData);
    }
}
