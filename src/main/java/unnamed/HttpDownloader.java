/*
 * Downloads a URL with a single-use Apache HTTP client and passes the response body stream to a
 * listener. start runs the whole download on the caller's thread and reports to the
 * DownloadListener. The no-argument execute() runs the same path in asynchronous mode, reporting
 * to the StreamListener and skipping delivery once the task is cancelled. Each run builds a new
 * client from the current proxy and credentials and issues a GET. In every outcome it closes the
 * body stream and shuts the client down before reporting any error.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 *文件下载。
 */
public class HttpDownloader extends PriorityTask implements Downloader{
	
	private HttpRequestBase request;
	private HttpClient client;
	private HttpHost proxyHost;
	private Credentials credentials;
	/**
	 * Receives the stream and errors only in asynchronous mode; while null, asynchronous results
	 * are dropped.
	 */
	private StreamListener streamListener;
	private DownloadListener downloadListener;
	private String url;
	
	@Override
	public synchronized void start(String url, DownloadListener executor) {
		this.url = url;
		this.downloadListener = executor;
		execute(true);
	}
	


	public void closeClient() {
		if (client != null) {
			client.getConnectionManager().shutdown();
			client = null;
		}
	}

	/**
	 * Proxy and credentials are read only when a client is built, so they must be set before start
	 * or execute to take effect.
	 */
	public void setProxyHost(HttpHost host) {
		proxyHost = host;
	}

	public void setCredentials(Credentials credentials) {
		this.credentials = credentials;
	}

	/**
	 * Always returns 0; the client uses 20-second connect and read timeouts, an 8 KB socket
	 * buffer, followed redirects and no stale-connection check.
	 */
	private int createClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpClientParams.setRedirecting(params, true);
		HttpProtocolParams.setUserAgent(params, "Android/InputMethod");

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);

		DefaultHttpClient httpClient = new DefaultHttpClient(manager, params);
		if (proxyHost != null) {
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
		}
		if (credentials != null) {
			httpClient.getCredentialsProvider().setCredentials(AuthScope.ANY, credentials);
		}

		client = httpClient;
		return 0;
	}

	/**
	 * 801703 is returned when HttpGet rejects the URL with IllegalArgumentException; execute then
	 * reports it without sending anything.
	 */
	private int createRequest() {
		int resultCode = 801703;
		try {
			HttpGet httpRequest = new HttpGet(url);
			request = httpRequest;
			resultCode = 0;
		} catch (IllegalArgumentException e) {
		}
		return resultCode;
	}

	private void execute(boolean sync) {
		// -1 is only a starting value; every path through the finally block has set it to 0, the
		// HTTP status, 801701 or 801702.
		int finalErrorCode = -1;
		String errorDetail = null;

		int errorCode = createClient();
		if (errorCode == 0) {
			errorCode = createRequest();
		}
		if (errorCode == 0) {
			InputStream entityStream = null;
			try {
				HttpResponse response = client.execute(request);

				int statusCode = response.getStatusLine().getStatusCode();
				// Any status other than 200 is reported with the status itself as the error code,
				// for example 404 or 206.
				if (statusCode != 200) {
					finalErrorCode = statusCode;
					errorDetail = "http status error, please look in relevent RFCs";
					request.abort();
					// This return still runs the finally block, which shuts the client down and
					// reports the status error.
					return;
				}
				entityStream = response.getEntity().getContent();
				// The stream is closed as soon as the listener returns, so onData or onStream must
				// read it fully before returning.
				if (sync) {
					downloadListener.onData(entityStream, response.getEntity().getContentLength());
				} else if (isCancelled()) {
					request.abort();
				} else if (streamListener != null) {
					streamListener.onStream(entityStream);
				}
				finalErrorCode = 0;
			} catch (IllegalArgumentException ex) {
				finalErrorCode = 801701;
				errorDetail = ex.getMessage();
				request.abort();
			} catch (IOException ex) {
				finalErrorCode = 801702;
				errorDetail = ex.getMessage();
				request.abort();
			} finally{
				if (entityStream != null) {
					try {
						entityStream.close();
					} catch (IOException e) {
					}
				}
				// Shutting the client down here keeps no connection between runs; the next run
				// builds a fresh client.
				closeClient();

				if (finalErrorCode != 0) {
					notifyError(sync, finalErrorCode, errorDetail);
				}
			}
		} else {
			closeClient();
			notifyError(sync, errorCode, null);
		}
	}

	/**
	 * In asynchronous mode, errors are dropped when the task is cancelled or no stream listener is
	 * set.
	 */
	private void notifyError(boolean sync, int errorCode, String errorDetail) {
		if (sync) {
			downloadListener.onError(errorCode, errorDetail);
		} else if (!isCancelled() && streamListener != null) {
			streamListener.onError(errorCode, errorDetail);
		}
	}

	@Override
	public void execute() {
		execute(false);
	}
	
}
