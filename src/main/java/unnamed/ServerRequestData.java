/*
 * Carries what is sent to the server for one request: the payload object, the target URL and an
 * extra-info map. These are set once in the constructor and read through getters.
 */
package unnamed;

import java.util.Map;

/**
 * 服务器通信 请求的数据设置。
 */
public class ServerRequestData {
    private Object data;   //请求数据
    private String url; //请求地址
    private Map<String, Object> extraInfo; //附加信息

    public ServerRequestData(Object mData, String mUrl, Map<String, Object> mExtraInfo) {
        this.data = mData;
        this.url = mUrl;
        this.extraInfo = mExtraInfo;
    }

    public Object getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }


}
