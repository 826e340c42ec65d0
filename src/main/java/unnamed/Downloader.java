/*
 * Starts a download of the given URL and reports through a DownloadListener.
 */
package unnamed;

/**
* 文件下载器。
*/
public interface Downloader {
	void start(String url, DownloadListener listener);
}
