/*
 * Single no-argument notification that some watched data changed.
 */
package unnamed;

/**
 * 数据（如应用下载状态）变化的回调。
 */
public interface DataChangeCallback {
    void onDataChanged();
}
