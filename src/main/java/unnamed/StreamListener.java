/*
 * Stream callback receiving either an error code and detail, or an input stream.
 */
package unnamed;

import java.io.InputStream;

/**
 * 文件流监听，如语音下载。
 */
public interface StreamListener {
	void onError(int errorCode, String errorDetail);
	void onStream(InputStream stream);
}
