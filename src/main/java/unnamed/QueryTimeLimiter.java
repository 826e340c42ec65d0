/*
 * Records the last query start and end time per user id in two static maps, so every caller sees
 * the same state. A query counts as running only from markQueryStart until a later markQueryEnd,
 * or until 345 seconds have passed since the start.
 */
package unnamed;

import com.iflytek.business.account.data.AccountData;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询时间限制规则
 * <p/>
 * 1.超过345秒没数据到则不予判断。 2.如果没有进行中的查询，则允许发起新查询。
 */
public class QueryTimeLimiter {
  private static Map<String, Long> startTimes = new HashMap<>();
  private static Map<String, Long> endTimes = new HashMap<>();

  /**
   * A missing time reads as 0, so a user who never started gets false. If a query started at T
   * with no end, this returns true until T+345,000 ms. Once an end later than T is stored it
   * returns false, and equal start and end times also count as finished.
   */
  public static boolean isQueryInProgress(AccountData accountData) {
    Long startTimeObj = startTimes.get(accountData.getUserId());
    Long endtimeObj = endTimes.get(accountData.getUserId());
    long startTime = startTimeObj == null ? 0 : startTimeObj;
    long endTime = endtimeObj == null ? 0 : endtimeObj;
    long timeNow = System.currentTimeMillis();
    // 已发起的查询尚未结束并且发起时间在345秒之内
    return (startTime > endTime && (timeNow - startTime < 345 * 1000));
  }

  public static void markQueryStart(AccountData accountData) {
    long timeNow = System.currentTimeMillis();
    startTimes.put(accountData.getUserId(), timeNow);
  }

  public static void markQueryEnd(AccountData accountData) {
    long timeNow = System.currentTimeMillis();
    endTimes.put(accountData.getUserId(), timeNow);
  }

  public static void clearAll() {
    startTimes.clear();
    endTimes.clear();
  }
}
