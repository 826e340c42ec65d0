/*
 * Supplies the Android context, a proxy host and username/password credentials for HTTP setup.
 */
package unnamed;

import android.content.Context;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

/**
 *http相关配置。
 */
public interface HttpConfig {
	
	Context getContext();

	HttpHost getProxyHost();

	UsernamePasswordCredentials getCredentials();

}
