package unnamed;

/**
 * 业务请求结果回调：onStart收到服务端结果，onFinish请求失败。
 */
public interface DataCallback {

    /**
     * Both methods receive the request that produced the result.
     */
    void onStart(BizRequestData reqData, BizResult2 rstData);

    void onFinish(BizRequestData reqData, BizResult2 rstData);
}
