/*
 * Callback that reports a download failure by url and integer error code.
 */
package unnamed;

public interface DownloadErrorCallback {
    void onError(String url, int errorCode);
}
