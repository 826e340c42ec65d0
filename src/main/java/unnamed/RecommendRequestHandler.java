/*
 * Handles server responses for requests tracked by id: a successful body is decrypted with the DES
 * key stored for that request, converted by ResultFactory according to the request type, and
 * passed to the ResultListener with code 0. A failure is passed on with its code and a null
 * result. The pending-request map is static, so it is shared by every handler instance. Both
 * outcomes remove the request's entry.
 */
package unnamed;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.TreeMap;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

/**
 * 应用请求管理接口的实现
 */
public class RecommendRequestHandler implements ResponseHandler {
    /** 日志的tag */
    private static String logTag = "AppRecomend";

    /** 回调接口对象 */
    private ResultListener listener;

    /** 保存服务器请求的列表 */
    private static TreeMap<Long, RequestEntry> pendingRequests;

    private HttpHost proxyHost;

    private Context context;

    /** 设备信息对象 */
    private DeviceInfo2 phoneInfo;

    public RecommendRequestHandler(ResultListener listener, Context context2) {
        this.context = context2;
        // Only the first instance creates the shared map; later instances reuse it and keep its
        // entries.
        if (pendingRequests == null) {
            pendingRequests = new TreeMap<Long, RequestEntry>();
        }
        // Proxy and device info are read once from the AppEnvironment singleton at construction.
        proxyHost = AppEnvironment.getInstance(context2).getProxy();
        this.listener = listener;
        this.phoneInfo = AppEnvironment.getInstance(context2).getStore();
    }

    @Override
    public void onFailure(int code, String content, ResponseSink req) {
        // 请求失败时移除请求并通知失败
        pendingRequests.remove(req.getId());
        notifyListener(req.getType(), code, req.getId(), null);
    }

    @Override
    public void onSuccess(byte[] content, ResponseSink req) {
        LogUtil.log("onResult" + content.length);
        long handler = req.getId();
        RequestEntry rData = pendingRequests.get(handler);
        LogUtil.log("onresult id:" + handler);
        // The entry is removed before the checks below, so a response with no tracked entry or an
        // empty body is dropped with no listener call.
        pendingRequests.remove(handler);

        if (rData == null || content == null || content.length == 0) {
            return;
        }
        // 解析返回的数据内容
        OperationResult iResult = parseResult(content, req, rData.key);

        // 有返回数据时
        if (iResult != null) {
            // When decryption or parsing yields null, nothing is reported for this request.
            notifyListener(req.getType(), 0, handler, iResult);
        }
    }

    /**
     * <p>
     * 触发回调函数
     * </p>
     */
    private void notifyListener(int tag, int resultCode, long handle, OperationResult result) {
        // With no listener, every notification is silently skipped.
        if (listener != null) {
            listener.onResult(resultCode, result, handle, tag);
        }
    }

    /**
     * <p>
     * 收到从网络端发回的数据，解析为对应的结果格式的类
     * </p>
     * 
     * @param content 网络端发回的数据
     * @param desKey Des解密的key
     */
    private OperationResult parseResult(byte[] content, ResponseSink req, byte[] desKey) {
        // 解密
        String sResult = decryptToString(content, desKey);

        if (sResult == null) {
            return null;
        } else {
            // 解析结果码和其它结果处理
            return ResultFactory.createResult(req.getType(), sResult);
        }
    }

    /**
     * <p>
     * 将byte[]类型的数据通过des解密， 然后转换为String类型；
     * <p>
     * 解密失败时返回null；utf-8转码出错时使用default编码；
     * </p>
     * 
     * @param data 待解密、转码的数据
     * @param desKey Des解密的key
     * @return 若解密失败，返回null
     */
    private String decryptToString(byte[] data, byte[] desKey) {
        // 通过des解密
        byte[] byDecrypt = DesEncrypter.decrypt(data, desKey);

        // 解密返回null，结果返回null
        String sResult;
        // A failed decrypt gives null, which parseResult passes back as no result.
        if (byDecrypt == null) {
            sResult = null;
        }
        // des算法解密成功后，进行转码
        else {
            try {
                sResult = new String(byDecrypt, "utf-8");
            } catch (UnsupportedEncodingException rtEx) {
                // Falls back to the platform default charset.
                sResult = new String(byDecrypt);
            }
        }

        return sResult;
    }

    /** 请求信息对象，保存响应数据解密用的密钥 */
    class RequestEntry {
        /** 解密的des密钥 */
        byte[] key;
    }

    /**
     * 请求参数对象
     */
    private HttpConfig requestConfig = new HttpConfig() {

        // Gives HTTP requests this handler's context and proxy, and supplies no credentials.
        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public HttpHost getProxyHost() {
            return proxyHost;
        }

        @Override
        public UsernamePasswordCredentials getCredentials() {
            return null;
        }

    };
}
