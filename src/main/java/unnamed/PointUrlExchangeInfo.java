/*
 * Immutable holder for the exchange mall address string read by PointUrlExchangeParser.
 */
package unnamed;

/**
 * 积分兑换地址详情
 */
public class PointUrlExchangeInfo {

    /**
     * 兑换地址Url
     */
    private String url;

    public PointUrlExchangeInfo(String url) {
        this.url = url;
    }

    /**
     * 兑换地址Url
     */
    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "PointUrlExchangeInfo{" + "url='" + url + '\'' + '}';
    }
}
