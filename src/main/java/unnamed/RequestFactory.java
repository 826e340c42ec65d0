/*
 * Builds networking objects from an HttpConfig. createDownloader copies its credentials and proxy
 * host into a new HttpDownloader, and createRequest passes every parameter straight to a new
 * RequestImpl.
 */
package unnamed;

public class RequestFactory {

    public static HttpDownloader createDownloader(HttpConfig context) {
        HttpDownloader downloader = new HttpDownloader();
        downloader.setCredentials(context.getCredentials());
        downloader.setProxyHost(context.getProxyHost());
        return downloader;
    }

    public static ResponseSink createRequest(long id, int type, boolean gzipEncoding, int retryCnt, int retryInterval, HttpConfig context) {
        return new RequestImpl(id, type, gzipEncoding, retryCnt, retryInterval, context);
    }
}
