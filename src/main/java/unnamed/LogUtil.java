package unnamed;

public class LogUtil {

    /**
     * 通过此方法调用打印日志
     * 使用“mylog”筛选
     * @param mylog
     */
    public static void log(String mylog) {
        GuardLogger.logVerbose("mylog",mylog);
    }
}
