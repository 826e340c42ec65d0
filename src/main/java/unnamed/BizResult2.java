/*
 * Result of a business request: an integer error code plus an arbitrary result object, both
 * settable after construction.
 */
package unnamed;

/**
 * 说明 ：业务请求结果
 */
public class BizResult2 {
    private int mErrorCode; //错误码
    private Object mBizRstData; //数据结果

    /**
     * The no-argument form gives error code 0 and a null result; the one-argument form also leaves
     * the result null.
     */
    public BizResult2() {
    }

    public BizResult2(int errorCode) {
        mErrorCode = errorCode;
    }

    public BizResult2(int errorCode, Object bizRstData) {
        mErrorCode = errorCode;
        mBizRstData = bizRstData;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public Object getBizRstData() {
        return mBizRstData;
    }

    public void setBizRstData(Object bizRstData) {
        this.mBizRstData = bizRstData;
    }

}
