/*
 * Callback for a data requester's outcome, keyed by request ID: either a result or an error code.
 */
package unnamed;

/**
 * 数据请求器的结果回调。
 */
public interface ResultListener2 {

    void onResult(int errorCode, long requestID, Object result);

    void onError(int errorCode, long requestID);
}
