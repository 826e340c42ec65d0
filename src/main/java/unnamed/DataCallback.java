/*
 * Reports a business request's outcome; both callbacks get request and result.
 */
package unnamed;

/**
 * 业务请求结果回调：onResult收到服务端结果，onError请求失败。
 */
public interface DataCallback {

    void onResult(BizRequestData reqData, BizResult2 rstData);

    void onError(BizRequestData reqData, BizResult2 rstData);
}
