/*
 * Receives either the response bytes or an error code with detail, together with the sink
 * involved.
 */
package unnamed;

/** 
 * 处理返回数据
 */
public interface ResponseHandler {
    void onSuccess(byte[] data, ResponseSink sink);
    void onFailure(int errorCode, String errorDetail, ResponseSink sink);
}
