/*
 * Carries three integer codes for a request: operation type, foreground/background type and source
 * type. The values are set only through the three-argument constructor and are read back by
 * getters.
 */
package unnamed;

/**
 * 说明 ： 业务请求的操作信息
 * 注释 ： 调用接口时的传入请求参数之一
 */
public class BizRequestOperationInfo {
    private int mOperationType;
    private int mForeBackType;
    private int mSourceType;

    /**
     * Without arguments all three codes stay 0, so 0 also stands for an unset code.
     */
    public BizRequestOperationInfo() {
    }

    public BizRequestOperationInfo(int operation, int foreBackType, int sourceType) {
        this.mOperationType = operation;
        this.mForeBackType = foreBackType;
        this.mSourceType = sourceType;
    }

    public int getOperationType() {
        return mOperationType;
    }

    public int getForeBackType() {
        return mForeBackType;
    }

    public int getSourceType() {
        return mSourceType;
    }

    @Override
    public String toString() {
        return "BizRequestOperationInfo{" +
                "mOperationType=" + mOperationType +
                ", mForeBackType=" + mForeBackType +
                ", mSourceType=" + mSourceType +
                '}';
    }
}
