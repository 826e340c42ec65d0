/*
 * Process-wide singleton that starts three points requests through FeeBusinessImpl: the user's
 * points, the point tasks and the exchange mall address. Results arrive asynchronously as
 * PointResultEvent on the default EventBus and reach onEvent, which forwards only events of type
 * 1054 to the registered listeners. The instance registers with EventBus in its constructor and
 * never unregisters, so it stays subscribed for the life of the process. A request is sent even
 * when no account is saved; the missing account is only logged.
 */
package unnamed;

import android.content.Context;

import com.iflytek.business.account.data.AccountData;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 话费兑换 Mananger
 */
public class PointExchangeManager {
    /**
     * Kept from the first getInstance call; the contexts passed to later calls are ignored.
     */
    private Context context;
    /**
     * The singleton holds the list, so a screen removes its listener when it goes. Adding the
     * same listener twice means it is called twice per result.
     */
    private List<UserPointDataListener> listeners = new ArrayList<UserPointDataListener>();
    private static PointExchangeManager instance;

    private PointExchangeManager(Context pContext) {
        context = pContext;
        // Subscribing here means onEvent receives results as soon as the instance exists.
        EventBus.getDefault().register(this);
    }

    /**
     * Double-checked creation; only the first caller's context is stored.
     */
    public static PointExchangeManager getInstance(Context mContext) {
        if (instance == null) {
            synchronized (PointExchangeManager.class) {
                if (instance == null) {
                    instance = new PointExchangeManager(mContext);
                }
            }
        }
        return instance;
    }

    /** 添加监听器 */
    public void addListener(UserPointDataListener ilistener) {
        if (listeners != null) {
            listeners.add(ilistener);
        }
    }

    /** 移除监听器 */
    public void removeListener(UserPointDataListener ilistener) {
        // Removes one occurrence found by equals, so one remove undoes one add.
        listeners.remove(ilistener);
    }

    /**
     * 查询用户积分
     */
    public void queryUserPoint() {
        // The account is read again on every request, so a login change made between calls is
        // picked up by the next request.
        AccountData mAccountData = AccountManager.readAccount();
        if (mAccountData == null) {
            GuardLogger.logVerbose("PointExchangeManager", "mAccountData is null");
        } else {
            GuardLogger.logVerbose("PointExchangeManager", "mAccountData:" + mAccountData.toString());
        }
        // A null account is passed through unchanged; FeeBusinessImpl decides how to handle it.
        FeeBusinessImpl.getInstance(context).queryUserPoints(context, mAccountData);
        GuardLogger.logVerbose("PointExchangeManager", "requestQueryUserPoint");

    }

    /**
     * 查询积分任务
     */
    public void queryPointTask() {
        AccountData mAccountData = AccountManager.readAccount();
        if (mAccountData == null) {
            GuardLogger.logVerbose("PointExchangeManager", "mAccountData is null");
        } else {
            GuardLogger.logVerbose("PointExchangeManager", "mAccountData:" + mAccountData.toString());
        }
        FeeBusinessImpl.getInstance(context).queryExchange(context, mAccountData);
        GuardLogger.logVerbose("PointExchangeManager", "requestQueryPointTask");
    }

    /**
     * 获取兑换商城地址
     */
    public void getPointExchangeUrl() {
        AccountData mAccountData = AccountManager.readAccount();
        if (mAccountData == null) {
            GuardLogger.logVerbose("PointExchangeManager", "mAccountData is null");
        } else {
            GuardLogger.logVerbose("PointExchangeManager", "mAccountData:" + mAccountData.toString());
        }
        FeeBusinessImpl.getInstance(context).queryMallAddress(context, mAccountData);
        GuardLogger.logVerbose("PointExchangeManager", "requestGetPointExchargeUrl");
    }

    /**
     * 数据返回
     * 
     * @param resultEvent
     */
    public void onEvent(PointResultEvent resultEvent) {
        if (resultEvent != null) {
            int mType = resultEvent.type;
            // 只分发积分兑换类型的结果
            if (mType == 1054) {
                if (listeners != null) {
                    for (UserPointDataListener ilistener : listeners) {
                        ilistener.onPointDataResult(resultEvent);
                    }
                }
            }
        }
    }

}
