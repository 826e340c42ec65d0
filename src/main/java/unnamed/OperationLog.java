/*
 * Extends BaseLog with an operation code, a result string, start and end times and the package the
 * operation is attributed to, writing them as parameters when fillCommonParams runs and tagging
 * the record with type "oplog". Fields must be set before fillCommonParams is called; unset times
 * are formatted from 0.
 */
package unnamed;

import android.content.Context;

/**
 * 操作日志的封装
 */
public class OperationLog extends BaseLog {

    /**
     *  记录操作码字段
     */
    protected String opCode;

    /**
     * 记录结果码/错误信息字段
     */
    protected String result;

    private long startTime;

    protected long endTime;

    /**
     * Calls BaseLog's version through super, because the override below would return this same
     * field, still null during initialisation.
     */
    private String callerPackage = super.getPackageName();

    public String getOpCode() {
        return opCode;
    }

    public void setOpCode(String opCode) {
        this.opCode = opCode;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public OperationLog(Context context) {
        super(context);
    }

    /**
     * Any value of 0 or below, e.g. -1, records the current time instead.
     */
    public void setStartTime(long startTime) {
        if (startTime > 0) {
            this.startTime = startTime;
        } else {
            this.startTime = System.currentTimeMillis();
        }
    }

    public void setEndTime(long endTime) {
        if (endTime > 0) {
            this.endTime = endTime;
        } else {
            this.endTime = System.currentTimeMillis();
        }
    }

    /**
     * 如果非本会话创造的日志，可以用这个方法汇报日志来源
     *
     * @param callerPackage
     */
    public void setCallerPackage(String callerPackage) {
        this.callerPackage = callerPackage;
        // Records the new value immediately, since the override returns the just-assigned
        // callerPackage.
        putParam("usedapp", getPackageName());
     }

    @Override
    public void fillCommonParams() {
        super.fillCommonParams();
        putParam("opcode", getOpCode());
        putParam("starttime", formatTime(startTime));
        putParam("endtime", formatTime(endTime));
        putParam("result", getResult());
    }

    @Override
    protected String getType() {
        return "oplog";
    }

    @Override
    public String getPackageName() {
        return callerPackage;
    }
}
