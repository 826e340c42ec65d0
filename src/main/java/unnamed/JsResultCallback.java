/*
 * Receives each reply object that the bridge and its tasks build.
 */
package unnamed;

public interface JsResultCallback {
    void onResult(com.alipay.sdk.authjs.a result);
}
