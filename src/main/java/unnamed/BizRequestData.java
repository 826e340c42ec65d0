/*
 * Base bundle for one business request: operation info, business info, the callback to notify and
 * the payload object. Subclasses add request-specific fields, and only the listener can be
 * replaced after construction.
 */
package unnamed;

/**
 * 业务通信请求的数据等 属性参数
 */
public class BizRequestData {
    private BizRequestOperationInfo opInfo;   //操作类型
    private BizRequestBusinessInfo busiInfo;  //业务类型，处理数据类型， 请求类型（http或是alc） 请求将要访问的url
    private DataCallback listener;            //业务请求监听
    private Object data;                      //需要处理的数据对象

    /**
     * The no-argument form leaves all four parts null, so callers must null-check the getters.
     */
    public BizRequestData() {
    }

    public BizRequestData(BizRequestOperationInfo mBizReqOpInfo, BizRequestBusinessInfo mBizReqBusiInfo, DataCallback mBizListener, Object mBizReqData) {
        this.opInfo = mBizReqOpInfo;
        this.busiInfo = mBizReqBusiInfo;
        this.listener = mBizListener;
        this.data = mBizReqData;
    }

    public BizRequestOperationInfo getOpInfo() {
        return opInfo;
    }

    public BizRequestBusinessInfo getBusiInfo() {
        return busiInfo;
    }

    public DataCallback getListener() {
        return listener;
    }

    public void setListener(DataCallback bizListener) {
        this.listener = bizListener;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        // The listener is left out of the text; only operation info, business info and payload are
        // printed.
        return "BaseBizRequestData{" +
                "mBizReqOpInfo=" + opInfo +
                ", mBizReqBusiInfo=" + busiInfo +
                ", mBizReqData=" + data +
                '}';
    }
}
