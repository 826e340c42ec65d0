/*
 * Fetches client configuration from the server at most once every 24 hours and hands the returned
 * biz node to OperatorConfigManager and QqGroupConfigManager. queryFromServer checks the stored
 * last-query time and the connection, builds the request with buildQueryRequest and sends it with
 * this object as callback. The response arrives in onResult. The last-query time is written only
 * after a parse that yields a biz node, so a failed or empty response lets the next
 * queryFromServer call try again.
 */
package unnamed;

import android.content.Context;

import unnamed.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端配置信息管理
 * (目前主要包括运营商配置和QQ群列表)
 */
public class ClientConfigInfoManager extends AbsBizManager {
    /**
     * Lazily created singleton. getInstance builds it with the context given on the first call and
     * returns that same object afterwards, ignoring later contexts.
     */
    private static ClientConfigInfoManager instance = null;

    private final JsonReqParamBuilder2 paramBuilder;

    /**
     * 获取单例
     */
    public static ClientConfigInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new ClientConfigInfoManager(context);
        }
        return instance;
    }

    private ClientConfigInfoManager(Context context) {
        super(context);
        this.paramBuilder = new JsonReqParamBuilder2(context);
    }

    /**
     * 向客户端配置信息发起网络请求<br>
     * 从服务器获取一个版本的客户端配置信息，并保存到本地<br>
     * 如果在24小时内查过了，就什么也不做;<br>
     */
    public void queryFromServer() {
        GuardLogger.logInfo("ClientConfigInfoManager", "queryFromServer");

        long currentTime = System.currentTimeMillis();
        // -1 comes back when no time has ever been stored. The value is written only in onResult
        // after a usable response.
        long lastQueryTime = SettingsManager.getInstance().getLong(
                "com.iflytek.mobiwallet.SETTING_CLIENT_CONFIG_INFO_LAST_QUERY_TIME", -1L);
        if (TimeUtil.isWithinInterval(currentTime, lastQueryTime, 86400000L)) {
            // 如果在24小时内已经查过了
            return;
        }
        // Returns without touching the stored time, so a later call retries once a connection
        // exists.
        if (!ConnectionManager2.getInstance(context).isConnected()) {
            // 网络没准备好
            return;
        }

        GuardLogger.logInfo("ClientConfigInfoManager", "start query");
        // 构造网络请求相关参数
        // 发送网络请求
        DefaultBizRequestData reqData = buildQueryRequest();
        this.sendRequest(this, reqData);
    }

    @Override
    protected int processRequest(BizRequestData requestData) {
        // The request goes out directly through sendRequest in queryFromServer, so this hook does
        // no work and returns 0.
        return 0;
    }

    /**
     * Errors are ignored. Because the query time is not updated, the next queryFromServer call is
     * not throttled.
     */
    @Override
    public void onError(BizRequestData reqData, BizResult2 rstData) {
    }

    /**
     * 构造底层请求数据
     * 
     * @return DefaultBizRequestData
     */
    private DefaultBizRequestData buildQueryRequest() {
        GuardLogger.logVerbose("ClientConfigInfoManager", "getMainRequestData");
        String timeStamp = TimeUtil.currentTimeString();
        String url = UrlBuilder.buildUrl(1044, timeStamp,
                AppEnvironment.getInstance(context).getStore().getServerUrl());
        // URL, key and BizRequestBusinessInfo all use the same timestamp string taken just above.
        byte[] key = KeyBuilder.buildKey(0, timeStamp);
        BizRequestBusinessInfo businessInfo = new BizRequestBusinessInfo(1044, url,
                timeStamp, key, 0, 0, null);

        /* 构建请求参数 */
        // 1、baseJsonObject
        JSONObject baseElement = paramBuilder.buildBaseNode("", "", "");
        // 2、bizJsonObject
        JSONObject bizElement = paramBuilder.buildListNode("-1");
        // 所有节点组合
        JSONObject parameterJsonObject = JsonReqParamBuilder2.packageRequest(baseElement, bizElement);
        // 按照不同的业务逻辑生成的json添加入上行结构
        String reqDataString = parameterJsonObject.toString();
        return new DefaultBizRequestData(null, businessInfo, this, reqDataString);
    }

    @Override
    public void onResult(BizRequestData reqData, BizResult2 rstData) {
        GuardLogger.logVerbose("ClientConfigInfoManager", "onResult");
        // A null result or any non-zero error code ends here without saving anything, leaving the
        // throttle time unchanged.
        if (rstData == null || rstData.getErrorCode() != 0) {
            return;
        }
        // 成功获取服务端返回的数据，开始解析
        String tempRetcode = (String) rstData.getBizRstData();

        if (StringUtil.isEmpty(tempRetcode)) {
            return;
        }
        try {
            // Malformed JSON throws here and is only logged in the catch. A reply without a biz
            // node is silently ignored. In both cases the stored time stays as it was.
            JSONObject object = new JSONObject(tempRetcode);
            JSONObject jsonData = object.optJSONObject("biz");
            if (jsonData != null) {
                updateClientConfig(jsonData);
                long currentTime = System.currentTimeMillis();
                SettingsManager.getInstance().putLong(
                        "com.iflytek.mobiwallet.SETTING_CLIENT_CONFIG_INFO_LAST_QUERY_TIME", currentTime);
            }
        } catch (JSONException e) {
            GuardLogger.logWarn("ClientConfigInfoManager", "filterResult error！ 服务端结果解析错误");
            GuardLogger.logWarn("ClientConfigInfoManager", "" + e.toString());
        }

    }

    /**
     * 保存查询客户端配置信息命令的结果到本地
     * 
     * @param jsonData 服务端返回的biz节点
     */
    private static void updateClientConfig(JSONObject jsonData) {
        // Both config managers receive the same whole biz node, operator config first.
        GuardLogger.logInfo("ClientConfigInfoManager", "updateClientConfigInfo" + jsonData);
        OperatorConfigManager.updateConfig(jsonData);
        QqGroupConfigManager.updateConfig(jsonData);
    }
}
