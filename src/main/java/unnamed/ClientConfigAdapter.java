/*
 * Requests client configuration through BlcRequestDispatcher and acts as the GetConfigObserver for
 * that request. It turns the returned rows into a ClientConfigInfo and passes its ctrlparams value
 * to every registered GrayCtrlListener. The time of the last reply is kept in lastUpdateTime and
 * persisted through SettingsManager, so the one-day gap between requests survives restarts. A
 * failed request leaves that time unchanged, so the next checkConfig call asks again.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.blc.getconfig.GetConfigObserver;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 客户端配置功能.
 */
public class ClientConfigAdapter implements GetConfigObserver {
    /**
     * 上下文.
     */
    private Context context;

    /**
     * 配置实体类.
     */
    private SettingsManager configStore;

    /**
     * 上次更新时间.
     */
    private long lastUpdateTime = 0;

    /**
     * 回调Id，缺省为0.
     */
    private long requestId = 0;

    private CopyOnWriteArraySet<Object> pendingListenersA = new CopyOnWriteArraySet<Object>();
    private CopyOnWriteArraySet<Object> pendingListenersB = new CopyOnWriteArraySet<Object>();

    /**
     * 灰度监听器.
     */
    private CopyOnWriteArraySet<GrayCtrlListener> grayCtrlListeners =
            new CopyOnWriteArraySet<GrayCtrlListener>();

    /**
     * ClientConfigAdapter.
     */
    private static ClientConfigAdapter instance = null;

    /**
     * ClientConfigAdapter.
     *
     * @param ctx Context
     * @return ClientConfigAdapter
     */
    public static ClientConfigAdapter getInstance(Context ctx) {
        // The first caller's Context is kept, and later arguments are ignored.
        if (instance == null) {
            instance = new ClientConfigAdapter(ctx);
        }
        return instance;
    }

    /**
     * ClientConfigAdapter.
     *
     * @param ctx Context
     */
    private ClientConfigAdapter(Context ctx) {
        this.context = ctx;
        this.configStore = SettingsManager.getInstance();

        // Loaded in the constructor, so the first checkConfig already honours a time saved by an
        // earlier run.
        loadUpdateTime();
    }

    /**
     * 保存上次更新时间.
     */
    private void saveUpdateTime() {
        lastUpdateTime = System.currentTimeMillis();
        configStore.putLong(SettingsManager.KEY_LAST_GET_CLIENT_CONFIG, lastUpdateTime);
    }

    /**
     * 加载上次更新时间.
     */
    private void loadUpdateTime() {
        lastUpdateTime = configStore.getLong(SettingsManager.KEY_LAST_GET_CLIENT_CONFIG);
        // A stored time in the future would hold off requests until that moment. Replacing it with
        // now limits the wait to one day from now.
        if (lastUpdateTime > System.currentTimeMillis()) {
            GuardLogger.logVerbose("BlcClientConfigAdapter", "loadClientConfigCache date error,reset to now.");
            lastUpdateTime = System.currentTimeMillis();
        }
    }

    /**
     * 连接类型，用"，"分割
     *
     * @param types types
     * @return str type
     */
    private String joinTypes(String[] types) {
        // Example: {"1","2","3"} gives "1,2,3"; null or an empty array gives "".
        String strTypes = "";
        if (types != null && types.length != 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < types.length; i++) {
                builder.append(types[i]);
                if (i != (types.length - 1)) {
                    builder.append(",");
                }
            }
            strTypes = builder.toString();
        }
        return strTypes;
    }

    /**
     * 检查配置.
     *
     * @param pMainTypes  主类型
     * @param pChildTypes 子类型
     */
    public void checkConfig(String[] pMainTypes, String[] pChildTypes) {
        long now = System.currentTimeMillis();
        //时间间隔不到一天，不去更新
        if (TimeUtil.isWithinInterval(now, lastUpdateTime, 86400000L)) {
            GuardLogger.logInfo("BlcClientConfigAdapter",
                    "checkClientConfig not get. interval < ONE_DAY");
        } else {
            String strTypes = joinTypes(pMainTypes);
            String strChildTypes = joinTypes(pChildTypes);
            // This adapter is passed as the observer, so the reply arrives in OnGetConfigUpdated
            // or onGetConfigFailure.
            BlcRequestDispatcher.getInstance(context).requestConfig(strTypes, strChildTypes, this);
            GuardLogger.logVerbose("BlcClientConfigAdapter", "checkClientConfig | "
                    + strTypes + ", " + strChildTypes + ", requestId = " + requestId);
        }
    }

    /**
     * 通知回调.
     *
     * @param clientConfig 客户端配置.
     */
    private void notifyResult(ClientConfigInfo clientConfig) {
        GuardLogger.logVerbose("BlcClientConfigAdapter", "notifyResult");

        // The time is saved even when clientConfig is null, so an empty reply still counts as an
        // update and starts a new one-day wait.
        saveUpdateTime();

        if (clientConfig == null) {
            GuardLogger.logVerbose("BlcClientConfigAdapter", "notifyResult | clientConfig is null");
        } else {
            String ctrlValue = clientConfig.getCtrlParams();
            // Listeners hear nothing when no ctrlparams row exists or its value is empty.
            if (!TextUtils.isEmpty(ctrlValue)) {
                //分发灰度监听器
                dispatchGrayCtrl(ctrlValue);
            }
        }
    }

    /**
     * 添加灰度监听器
     *
     * @param observer 灰度监听器
     */
    public void addGrayListener(GrayCtrlListener observer) {
        // A set backs the listeners, so adding the same listener twice registers it once; nothing
        // here removes a listener.
        grayCtrlListeners.add(observer);
    }

    /**
     * 通知灰度信息变更
     *
     * @param grayCtrl gray control
     */
    private void dispatchGrayCtrl(String grayCtrl) {
        // CopyOnWriteArraySet iterates over a snapshot, so a listener added during dispatch is not
        // called in this round and no ConcurrentModificationException occurs.
        Iterator<GrayCtrlListener> iterator = grayCtrlListeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onGrayCtrlChanged(grayCtrl);
        }
    }

    /**
     * ClientConfig得到配置回调.
     *
     * @param resCode 返回码
     * @param info    描述
     * @param values  具体信息
     */
    @Override
    public void OnGetConfigUpdated(String resCode, String info, List<Map<String, String>> values) {
        GuardLogger.logVerbose("BlcClientConfigAdapter", "OnGetConfigUpdated | code = " + resCode + ", info = " + info);
        //客户端配置更新
        ClientConfigInfo clientConfig = null;

        requestId = 0;
        // Null or empty values leave clientConfig null; notifyResult still runs and records the
        // time.
        if (values == null || values.isEmpty()) {
            GuardLogger.logVerbose("BlcClientConfigAdapter", "OnGetConfigUpdated | values is empty");
        } else {
            clientConfig = new ClientConfigInfo(values);
        }
        notifyResult(clientConfig);
    }

    /**
     * ClientConfig得到配置回调.
     *
     * @param resCode 返回码
     * @param info    描述
     */
    @Override
    public void onGetConfigFailure(String resCode, String info) {
        GuardLogger.logVerbose("BlcClientConfigAdapter", "onGetConfigFailure | code = " + resCode + ", info = " + info);
        // No time is saved on failure, so the one-day limit does not block the next checkConfig.
        requestId = 0;
    }

    /**
     * 灰度监听器接口.
     */
    public interface GrayCtrlListener {
        /**
         * 灰度改变.
         *
         * @param grayCtrl grayCtrl
         */
        void onGrayCtrlChanged(String grayCtrl);
    }
}
