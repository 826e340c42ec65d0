/*
 * Download callback receiving either an error code and detail, or a stream with its length.
 */
package unnamed;

import java.io.InputStream;

/**
* 文件下载监听，如自检文件、更新文件的下载。
*/
public interface DownloadListener {
	void onError(int errorCode, String errorDetail);
	void onData(InputStream data, long length);
}
