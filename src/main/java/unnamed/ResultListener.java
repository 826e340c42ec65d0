/*
 * Callback receiving a result code, parsed result, request handle and operation type.
 */
package unnamed;

/**
 * 回调函数：用于进行回调操作。
 */
public interface ResultListener {
    void onResult(int resultCode, OperationResult result, long handle, int op);
}
