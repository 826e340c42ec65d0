/*
 * Value object for one points task, built by PointTaskListParser from each element of the "tasks"
 * array. Fields are set only by the constructors and have no setters. typeDetail, actionType and
 * pointType have no getters and appear only in toString.
 */
package unnamed;

/**
 * 任务详情信息
 */
public class PointTaskInfo {

    /**
     * Leaves every String field null and every int field zero.
     */
    public PointTaskInfo() {

    }

    /**
     * The parameter order differs from the field order. The two String values taskDetail and
     * logoUrl come last, after the int point values, so callers must match this signature rather
     * than the field layout.
     */
    public PointTaskInfo(String mTaskCode, int mTaskType, String mTypeDetail, String mTaskName, String mAction,
            int mActionType, int mLimitTime, int mLimitType, int mPointType, int mPoints, int mGetPoints,
            String mTaskDetail, String mLogoUrl) {
        this.taskCode = mTaskCode;
        this.taskType = mTaskType;
        this.typeDetail = mTypeDetail;
        this.taskName = mTaskName;
        this.action = mAction;
        this.actionType = mActionType;
        this.limitTime = mLimitTime;
        this.limitType = mLimitType;
        this.pointType = mPointType;
        this.points = mPoints;
        // The getpoints value is stored under the name earnedPoints.
        this.earnedPoints = mGetPoints;
        this.taskDetail = mTaskDetail;
        this.logoUrl = mLogoUrl;
    }

    /**
     * 任务编码
     */
    private String taskCode;

    /**
     * 任务类型
     */
    private int taskType;

    /**
     * 任务子类型
     */
    private String typeDetail;

    /**
     * 任务名称
     */
    private String taskName;

    /**
     * 任务动作
     */
    private String action;

    /**
     * 动作类型
     */
    private int actionType;

    /**
     * 限定时限
     */
    private int limitTime;

    /**
     * 限定类型
     */
    private int limitType;

    /**
     * 积分类型
     */
    private int pointType;

    /**
     * 积分设定
     */
    private int points;

    /**
     * 获取的积分信息
     */
    private int earnedPoints;

    /**
     * 任务详情
     */
    private String taskDetail;

    /**
     * 任务图标
     */
    private String logoUrl;

    /**
     * 任务Code
     */
    public String getTaskCode() {
        return taskCode;
    }

    /**
     * 任务类型
     */
    public int getTaskType() {
        return taskType;
    }

    /**
     * 任务名称
     */
    public String getTaskName() {
        return taskName;
    }

    /**
     * 任务动作
     */
    public String getAction() {
        return action;
    }

    /**
     * 限定时限
     */
    public int getLimitTime() {
        return limitTime;
    }

    /**
     * 限定类型
     */
    public int getLimitType() {
        return limitType;
    }

    /**
     * 积分设定
     */
    public int getPoints() {
        return points;
    }

    /**
     * 获取的积分信息
     */
    public int getEarnedPoints() {
        return earnedPoints;
    }

    /**
     * 任务详情
     */
    public String getTaskDetail() {
        return taskDetail;
    }

    /**
     * 任务图标
     */
    public String getLogoUrl() {
        return logoUrl;
    }

    @Override
    public String toString() {
        // Labels use the constructor parameter names (mTaskCode, mGetPoints, and so on) rather
        // than the field names.
        return "PointTaskInfo{" + "mTaskCode='" + taskCode + '\'' + ", mTaskType=" + taskType
                + ", mTypeDetail='" + typeDetail
                + '\'' + ", mTaskName='" + taskName + '\'' + ", mAction='" + action + '\'' + ", mActionType="
                + actionType
                + ", mLimitTime=" + limitTime + ", mLimitType=" + limitType + ", mPointType="
                + pointType
                + ", mPoints=" + points + ", mGetPoints=" + earnedPoints + ", mTaskDetail='" + taskDetail
                + '\'' + ", mLogoUrl='"
                + logoUrl + '\'' + '}';
    }
}
