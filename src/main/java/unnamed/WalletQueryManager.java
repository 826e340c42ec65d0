/*
 * Single entry point for wallet balance queries. queryMainAccount and querySubAccount pass through
 * handleQuery's checks: login, inputs, network, operator, and the interval for foreground queries.
 * dispatchQuery then refuses while QueryTimeLimiter reports a running query; otherwise it marks a
 * start and queries through FeeQueryManager or by SMS. FeeQueryManager answers through the
 * WalletQueryCallback methods, while the SMS path answers through EventBus events and a 15-second
 * timeout. Static flags carry the last SMS query's modes to those handlers, and setQueryState
 * publishes each outcome as a QueryStateInfo event.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.business.fee.data.WalletQueryData;
import com.iflytek.mobiwallet.business.query.control.data.MainQueryStateInfo;
import com.iflytek.mobiwallet.business.smsquerydata.SmsSendUBAAdaptor;

import de.greenrobot.event.EventBus;

/**
 * <pre>
 * 钱包余额查询的管理类
 * <p/>
 * 1. 单例方式
 * 2. 唯一入口，限制查询逻辑
 * 3. 需要主动读取EventBus中的查询结果
 * <p/>
 * 调用:
 * queryMainAccount(context, accountData, isManual, isForeground);
 * </pre>
 */
public class WalletQueryManager implements WalletQueryCallback {
    /**
     * Created lazily on first use; it holds the Context used for later re-dispatches from event
     * handlers.
     */
    private static WalletQueryManager instance;
    private Context context;
    private static QueryTimeLimiter queryTimeLimiter;
    private static QueryCountLimiter queryCountLimiter;
    /**
     * Last published state for the main account only. It is null until the first such state and
     * again after resetQueryState.
     */
    private static MainQueryStateInfo queryStateInfo;   //钱包查询状态
    /**
     * Set in the SMS branch of dispatchQuery and read by the event handlers and the timeout. The
     * SMS events themselves carry no manual or foreground mode.
     */
    private static boolean isForeGround;
    private static boolean isManual;
    /**
     * Cleared when an SMS send fails and set again when a querying event arrives. Receive-failure
     * events trigger a retry only while it is true.
     */
    private static boolean isQuerying = true;    //是否进行查询
    /**
     * Set when the 15-second timer fires, so a late SMS result is dropped. Cleared when the next
     * analysis timer is armed.
     */
    private static  boolean isTimedOut = false; //是否短信查询超时

    /**
     * The first caller's Context is kept; later calls return the same instance whatever context
     * they pass.
     */
    public static WalletQueryManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new WalletQueryManager(ctx);
        }

        return instance;
    }

    private WalletQueryManager(Context context) {
        this.context = context;
        queryCountLimiter = new QueryCountLimiter();
        // Registers this instance with EventBus.getDefault(), the same object setQueryState posts QueryStateInfo
        // to.
        EventBus.getDefault().register(this);
    }

    /**
     * 查询主账户余额
     */
    public void queryMainAccount(Context context, AccountData accountData, boolean isManual, boolean isForeground) {
        handleQuery(context, accountData,true, isManual, isForeground);
    }

    /**
     * 查询子账户余额
     */
    public void querySubAccount(Context context, AccountData accountData, boolean isManual, boolean isForeground) {
        handleQuery(context, accountData, false, isManual, isForeground);
    }

    /**
     * 综合判断，处理查询前台还是后台、判断查询主还是子、处理手动还是自动以及运营商区分
     */
    private void handleQuery(Context context, AccountData accountData, boolean isMainAccount, boolean isManual, boolean isForeGround) {
        // Each flag is coded 0 for main, manual or foreground and 1 otherwise, the same coding
        // QueryStateInfo carries.
        int accoutType = isMainAccount ? 0 : 1;
        int operationType = isManual ? 0 : 1;
        int foreBackType = isForeGround ? 0 : 1;

        // When no one is logged in, nothing happens and no state is published. A null account or
        // context only logs.
        if (AccountManager.isLoggedIn()) {
            if (accountData != null && context != null) {
                //1.先判断网络是否可用
                ConnectionManager2 connetionManager2 = ConnectionManager2.getInstance(context);
                if (!connetionManager2.isConnected()) {
                    GuardLogger.logInfo("WalletQueryManager", "网络未连接，无法进行查询");
                    // State 1 is published and the method returns before anything is marked as
                    // running, so a later call can try again at once.
                    setQueryState(1, accountData, accoutType, operationType, foreBackType);
                    return;
                }

                // 获取运营商信息，无运营商信息不查询
                String operator = accountData.getOperator();
                if (TextUtils.isEmpty(operator)) {
                    GuardLogger.logInfo("WalletQueryManager", "handleQuery,operator is null");
                    // State 4; without an operator, dispatchQuery could not choose between the fee
                    // and SMS routes.
                    setQueryState(4, accountData, accoutType, operationType, foreBackType);
                    return;
                }

                //2.判断是是前台查询还是后台查询
                if (true == isForeGround)   //前台查询
                {
                    // A foreground manual query needs 60 s since the last recorded query and an
                    // automatic one needs 5 minutes; a refusal publishes state 3 instead of
                    // dispatching.
                    if (true == isManual)   // 前台手动
                    {
                        //3-1.手动查询要判断查询时间间隔是否过短
                        if (true == TimeWindowChecker.isQueryTimeValid(accountData, 0)) {
                            GuardLogger.logInfo("WalletQueryManager", "手动查询时间窗判断通过，进行查询");
                            dispatchQuery(context, accountData, isMainAccount, isManual, isForeGround);
                        }
                        else  //查询时间间隔过短，发布不查询的状态
                        {
                            GuardLogger.logInfo("WalletQueryManager", "手动查询距离上次成功查询时间太短，不查询");
                            setQueryState(3, accountData, accoutType, operationType, foreBackType);
                        }
                    }
                    else    //前台自动
                    {
                        //3-2.自动查询要判断查询时间间隔是否过短
                        if (true == TimeWindowChecker.isQueryTimeValid(accountData, 1)) {
                            GuardLogger.logInfo("WalletQueryManager", "自动查询时间窗判断通过，进行查询");
                            dispatchQuery(context, accountData, isMainAccount, isManual, isForeGround);
                        }
                        else  //查询时间间隔过短，发布不查询的状态
                        {
                            GuardLogger.logInfo("WalletQueryManager", "自动查询距离上次成功查询时间太短，不查询");
                            setQueryState(3, accountData, accoutType, operationType, foreBackType);
                        }
                    }
                }
                else    //后台
                {
                    // Background queries skip the interval check and rely only on dispatchQuery's
                    // in-progress guard.
                    dispatchQuery(context, accountData, isMainAccount, isManual, isForeGround);
                    GuardLogger.logInfo("WalletQueryManager","后台查询任务已经发起");
                }
            } else {
                GuardLogger.logInfo("WalletQueryManager", "handleQuery,accountData or context is null");
            }
        }
    }

    /**
     * 查询调度函数
     */
    private void dispatchQuery(Context context, AccountData account, boolean isMainAccount, boolean isManual, boolean isForeGround) {

        // States published here are 2 while another query runs, 6 when the fee request starts, and
        // 5 when the SMS could not be sent.
        int accoutType = isMainAccount ? 0 : 1;
        int operationType = isManual ? 0 : 1;
        int foreBackType = isForeGround ? 0 : 1;
        // 判断是否存在查询任务进行中
        boolean hasQueryInDoing = queryTimeLimiter.isQueryInProgress(account);
        // 存在查询任务则直接返回
        if (true == hasQueryInDoing) {
            GuardLogger.logInfo("WalletQueryManager", "已有查询任务正在进行中，不查询");
            setQueryState(2, account, accoutType, operationType, foreBackType);
        } else {    // 不存在查询任务直接开始查询
            // 标记查询开始
            queryTimeLimiter.markQueryStart(account);
            // 分发查询逻辑
            String operator = account.getOperator();
            // Operators whose name contains 移动 are queried through FeeQueryManager with this
            // manager as callback; any other operator goes by SMS.
            if (operator.contains("移动")) {
                GuardLogger.logInfo("WalletQueryManager", "移动用户且有网络，查询boss");
                setQueryState(6, account, accoutType, operationType, foreBackType);
                FeeQueryManager.getInstance(context, this).queryFee(account, isMainAccount, isManual, isForeGround);
            } else {
                // 发送查询短信
                GuardLogger.logInfo("WalletQueryManager", "非移动用户发送短信校准");
                // The SMS answer arrives later through events that carry no mode, so these static
                // fields record the modes for those handlers.
                WalletQueryManager.isForeGround = isForeGround; //更新前台后台查询状态
                WalletQueryManager.isManual = isManual; //更新手动自动查询状态
                // A failed send publishes state 5 but marks no end here. The start mark stands
                // until an end is marked elsewhere or 345 seconds pass.
                boolean isSuccess = SmsQueryDataManager.handleSmsQuery(context, isForeGround);
                if(!isSuccess) {
                    setQueryState(5, account, accoutType, operationType, foreBackType);
                }

                SmsSendUBAAdaptor.IsManual manualType = isManual ? SmsSendUBAAdaptor.IsManual.manual : SmsSendUBAAdaptor.IsManual.auto;
                SmsSendUBAAdaptor.IsBackground isBackground = isForeGround ? SmsSendUBAAdaptor.IsBackground.foreground : SmsSendUBAAdaptor.IsBackground.background;
                // The send attempt is reported whether or not it succeeded, with the mode enums
                // mapped from the two flags.
                SmsSendReporter.reportSmsSend(context, isBackground, manualType, operator, isSuccess);
            }
        }
    }

    /**
     * BOSS余额数据获取成功
     */
    @Override
    public void onQueryDataReceived(AccountBizRequestData accountData, WalletQueryData feeQueryResult) {
        // Marking the end first clears the in-progress guard. No state is published here; the
        // result, the account and the request's source type, used as account type, go to
        // MoneyDistributor.
        GuardLogger.logVerbose("WalletQueryManager","我等得花也谢了，终于等到数据了！");
        // 标记查询结束
        queryTimeLimiter.markQueryEnd(accountData.getAccount());

        // 更新查询结果到账户
        AccountData retAccount = accountData.getAccount();
        int accountType =  accountData.getOpInfo().getSourceType();
        MoneyDistributor.getInstance().onWalletQueryResult(feeQueryResult, retAccount, accountType);
    }

    /**
     * BOSS查询余额失败
     */
    @Override
    public void onQueryFailed(AccountBizRequestData accountData) {
        AccountData retAccount = accountData.getAccount();
        int opType = accountData.getOpInfo().getOperationType();
        queryTimeLimiter.markQueryEnd(retAccount);
        // Source type 0 maps to account type 0 and any other value to 1, so 2 becomes 1. Either
        // way, state 9 is published after the end mark.
        if(accountData.getOpInfo().getSourceType() == 0){
            setQueryState(9, retAccount, 0, opType, accountData.getOpInfo().getForeBackType());
        }else{
            setQueryState(9, retAccount, 1, opType, accountData.getOpInfo().getForeBackType());
        }
    }

    /**
     * BOSS查询余额重试
     */
    @Override
    public void onQueryRetry(AccountBizRequestData accountData) {
        // Unlike onQueryFailed, the source type is passed through unchanged as the account type.
        // The end mark clears the in-progress guard before state 9 is published.
        int accoutType = accountData.getOpInfo().getSourceType();
        int operationType = accountData.getOpInfo().getOperationType();
        AccountData account = accountData.getAccount();
        queryTimeLimiter.markQueryEnd(account);
        setQueryState(9, accountData.getAccount(), accoutType, operationType, accountData.getOpInfo().getForeBackType());
    }


    /**
     * 短信查询超时、失败候处理
     * <p/>
     * 失败的话尝试再查一次的时机由本类处理
     *
     * @param event
     */
    public void onEventMainThread(StateEvent event) {
        // SMS events are tied to the account read from AccountManager, not to the one dispatched.
        // They always publish as main account (type 0), using the modes stored by dispatchQuery.
        AccountData accountData = AccountManager.readAccount();
        int queryState = event.getState();
        int manualAutoType = isManual ? 0 : 1;
        int foreBackType = isForeGround ? 0 : 1;
        switch (queryState) {
            case 1: { //短信查询中
                GuardLogger.logInfo("WalletQueryManager", "SmsQueryStateEvent.STATE_IS_QUERYING");
                isQuerying = true;
                setQueryState(7, accountData, 0, manualAutoType, foreBackType);
                break;
            }
            // An incoming SMS resets the retry count and arms message 1 for 15,000 ms. Only a
            // type-1020 result arriving before then cancels it.
            case 6: { //短信收到，开始等待返回，此时注册一个延时器等待
                GuardLogger.logInfo("WalletQueryManager", "SmsQueryStateEvent.STATE_START_ANALYSIS");
                queryCountLimiter.resetQueryCount(accountData);
                setQueryState(8, accountData, 0, manualAutoType, foreBackType);
                isTimedOut = false;
                timeoutHandler.sendEmptyMessageDelayed(1, 15000);
                break;
            }
            case 3: { //短信发送失败
                GuardLogger.logInfo("WalletQueryManager", "SmsQueryStateEvent.STATE_SEND_FAILED");
                isQuerying = false;    //短信失败，置否
                // QueryCountLimiter allows two re-dispatches per cycle. The first and second
                // failures each mark an end and dispatch again as a main-account query; the third
                // resets the count, marks the end and publishes state 10.
                boolean isAllowToReQuery = queryCountLimiter.allowQuery(accountData);
                if (true == isAllowToReQuery) {
                    queryTimeLimiter.markQueryEnd(accountData);
                    dispatchQuery(context, accountData, true, isManual, isForeGround);
                } else {
                    queryCountLimiter.resetQueryCount(accountData);
                    queryTimeLimiter.markQueryEnd(accountData);
                    setQueryState(10, accountData, 0, manualAutoType, foreBackType);
                }
                break;
            }
            case 4: { //短信接收失败
                GuardLogger.logInfo("WalletQueryManager", "SmsQueryStateEvent.STATE_RECEIVE_FAILED");
                // A receive failure retries under the same two-try limit only while isQuerying is
                // true. After a send failure it is ignored until a querying event sets the flag
                // again.
                if (true == isQuerying) {
                    boolean isAllowToReQueryAgain = queryCountLimiter.allowQuery(accountData);
                    if (true == isAllowToReQueryAgain) {
                        queryTimeLimiter.markQueryEnd(accountData);
                        dispatchQuery(context, accountData, true, isManual, isForeGround);
                    } else {
                        queryCountLimiter.resetQueryCount(accountData);
                        queryTimeLimiter.markQueryEnd(accountData);
                        setQueryState(10, accountData, 0, manualAutoType, foreBackType);
                    }
                }
                break;
            }
        }
    }

    /**
     * 发送短信后15秒内获得数据的话，用来关闭定时器。
     *
     * @param pData
     */
    public void onEventMainThread(WalletQueryResult pData){
        GuardLogger.logVerbose("WalletQueryManager","接收到WalletQueryDataResultEvent事件");
        // Only the reply to the uploaded SMS (1020) is the main number's; 1001 results are sub-numbers'.
        if(pData == null || pData.type != 1020)
        {
            return;
        }
        // A result after the timeout is dropped because the timeout already published state 9.
        // Otherwise the pending timer is cancelled before the result is handled.
        if(true == isTimedOut)
        {
            return;
        }
        timeoutHandler.removeMessages(1);

        AccountData accountData = AccountManager.readAccount();
        int manualAutoType = isManual ? 0 : 1;
        int foreBackType = isForeGround ? 0 : 1;
        // Success needs errorCode 0 and non-null data. The data gets the stored foreground flag
        // and goes to MoneyDistributor as a main-account result; any other result marks the end
        // and publishes state 9.
        if(pData != null && pData.errorCode == 0 && pData.data != null)
        {
            //收到请求成功事件，传入查询结果
            GuardLogger.logVerbose("WalletQueryManager","WalletQueryDataResultEvent success:" + pData.data.getNickName());
            queryTimeLimiter.markQueryEnd(accountData);
            //增加前后台查询状态
            WalletQueryData data = pData.data;
            data.setmForeBackType(foreBackType);
            MoneyDistributor.getInstance().onWalletQueryResult(data, accountData, 0);
        }
        else{
            //收到请求失败事件，发布查询失败状态
            GuardLogger.logVerbose("WalletQueryManager","WalletQueryDataResultEvent fail:"
                    + (pData != null && pData.data != null ? pData.data.getNickName() : null));
            queryTimeLimiter.markQueryEnd(accountData);
            setQueryState(9, accountData, 0, manualAutoType, foreBackType);
        }
    }

    /**
     * 短信查询线程超时
     */
    private Handler timeoutHandler = new Handler()
    {
        // Runs 15 s after the analysis event unless the timer was removed first. It sets
        // isTimedOut before anything else so a later result is ignored, then marks the end and
        // publishes state 9.
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case 1:
                {
                    isTimedOut = true;
                    AccountData accountData = AccountManager.readAccount();
                    int manualAutoType = isManual ? 0 : 1;
                    int foreBackType = isForeGround ? 0 : 1;
                    queryTimeLimiter.markQueryEnd(accountData);
                    GuardLogger.logVerbose("WalletQueryManager", "Sms timeOut:" + accountData.getNickName());
                    setQueryState(9, accountData, 0, manualAutoType, foreBackType);
                    break;
                }
            }
        }
    };

    /**
     * 记录主账户的查询状态，并通过事件发布查询状态。
     * @param queryState 查询状态
     * @param accountData 对应账户
     * @param accountType 账户类型
     * @param manualAutoType 手动自动查询状态
     * @param foreBackType 前台后台查询状态
     */
    private void setQueryState(int queryState, AccountData accountData, int accountType, int manualAutoType, int foreBackType) {
        // Only main-account states are kept, in one MainQueryStateInfo updated in place with the
        // state, the current time and the modes. Every state, main or sub, is still posted.
        if (accountType == 0) {
            long timeNow = System.currentTimeMillis();
            if (queryStateInfo == null) {   //第一个查询状态
                queryStateInfo = new MainQueryStateInfo(queryState, timeNow, foreBackType, manualAutoType);
            } else {
                queryStateInfo.setmQueryState(queryState);
                queryStateInfo.setmGetStateTime(timeNow);
                queryStateInfo.setmForeBackType(foreBackType);
                queryStateInfo.setmOperationType(manualAutoType);
            }
        }
        GuardLogger.logInfo("WalletQueryManager", "UserId:" + accountData.getUserId() + ", queryState: " + queryState);
        EventBus.getDefault().post(new QueryStateInfo(queryState, accountData, accountType, manualAutoType, foreBackType));
    }

    /**
     * Returns the shared object, which later main-account states update in place.
     */
    public MainQueryStateInfo getQueryStateInfo()
    {
        return queryStateInfo;
    }

    /**
     * The next main-account setQueryState after this creates a fresh MainQueryStateInfo.
     */
    public static void resetQueryState()
    {
        queryStateInfo = null;
    }
}
