/*
 * No-argument callback; onInit carries no result or error.
 */
package unnamed;

/**
 * 权限服务初始化完成的回调。
 */
public interface InitCallback {
    void onInit();
}
