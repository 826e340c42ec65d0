/*
 * Supplies a download's context and, optionally, an HTTP proxy with its credentials.
 */
package unnamed;

import android.content.Context;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

/**
 * 下载任务的宿主：提供上下文与网络代理设置。
 */
public interface DownloadHost {

    Context getContext();

    HttpHost getProxy();

    UsernamePasswordCredentials getCredentials();
}
