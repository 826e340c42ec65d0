package unnamed;

public class RequestFactory {

    /**
     * Copies credentials and proxy host from the config into a new downloader.
     */
    public static HttpDownloader buildClients(HttpConfig context) {
        HttpDownloader clients = new HttpDownloader();
        clients.setCredentials2(context.getCredentials());
        clients.setProxyHost(context.getProxyHost());
        return clients;
    }

    /**
     * Passes every argument unchanged to RequestImpl.
     */
    public static ResponseSink createRequest(long id, int type, boolean gzipEncoding, int retryCnt, int retryInterval, HttpConfig context) {
        ResponseSink request;
        request = new RequestImpl(id, type, gzipEncoding, retryCnt, retryInterval, context);
        return request;
    }
}
