/*
 * Callbacks DownloadTask invokes on its worker thread: onStart once, onProgress per percent
 * change, then onFinish or onError.
 */
package unnamed;

/**
 * 下载任务的进度回调。
 */
public interface DownloadTaskListener {

    void onStart(long totleBytes, String mimeType, String path, String eTag, DownloadTask task);

    void onProgress(long currentBytes, int percentage, DownloadTask task);

    void onFinish(String fileName, DownloadTask task);

    void onError(int errorCode, String errorDetail, DownloadTask task);
}
