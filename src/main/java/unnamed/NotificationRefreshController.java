/*
 * Drives the resident status notification that shows the refresh state of the logged-in user's fee
 * data. refresh() compares the time of the cached wallet data with the time of the last foreground
 * query state, then hands off to refreshForNewData or refreshForNewState. Both show a notification
 * at once and post delayed handler messages that later fall back to the plain
 * REFRESH_STATE_SENSEFUL display. A Timer cycles twelve prebuilt loading notifications every 100
 * ms until stopLoadingEffect cancels it. A timeout message on a second handler ends a query that
 * never reports a result, and register() must be called before the query-state subscriber receives
 * EventBus events.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.business.fee.data.WalletQueryData;
import com.iflytek.mobiwallet.business.query.control.data.MainQueryStateInfo;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class NotificationRefreshController
{

    /**
     * Created on the first getInstance call; later calls ignore their Context argument and return
     * this same object.
     */
    private static NotificationRefreshController instance;
    private NotificationQuerySubscriber stateListener;
    private NotificationServiceBinder notificationSender;
    /**
     * Message 1 redraws the notification in the SENSEFUL state; message 2 first stops the loading
     * animation, then does the same and queues message 1 again. The no-argument Handler runs on
     * the Looper of the thread that builds the controller.
     */
    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    showNotification(RefreshDisplayHelper.REFRESH_STATE_SENSEFUL);
                    break;
                case 2:
                    stopLoadingEffect();
                    showNotification(RefreshDisplayHelper.REFRESH_STATE_SENSEFUL);
                    // The SENSEFUL text is computed from the current time, so a redraw one minute
                    // later lets it move on from the latest-data wording.
                    refreshHandler.sendEmptyMessageDelayed(1, 60000);
                    break;
            }
        }
    };
    private Context context;
    /**
     * Non-null only while the loading animation runs; startLoadingEffect2 checks it so a second
     * call does not start a second timer.
     */
    private Timer loadingTimer;
    /**
     * Set when a query in state 6 or 7 arms its timeout, so repeated 6/7 states do not re-arm it;
     * cleared on a result, on new data or on timeout.
     */
    private boolean queryInProgress;
    /**
     * Milliseconds before an in-progress query is shown as failed; PAUSE_FIRST_TIME (10 s)
     * replaces it when the operator name contains "移动".
     */
    private static final int REFRESH_TIMEOUT = 135000;
    /**
     * Period in ms between loading frames, so the twelve frames make one cycle every 1.2 s.
     */
    private static final int LOADING_INTERVAL = 100;
    private static final int PAUSE_FIRST_TIME = 10000;
    /**
     * Message 3 marks a query timeout: it clears the in-progress flag, stops the animation, shows
     * FAILURE and queues a SENSEFUL redraw 2 s later.
     */
    @SuppressLint("HandlerLeak")
    private Handler timeoutHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 3:
                    // Drops any other pending timeout so the failure is shown only once.
                    timeoutHandler.removeMessages(3);
                    queryInProgress = false;
                    stopLoadingEffect();
                    showNotification(RefreshDisplayHelper.REFRESH_STATE_FAILURE);
                    refreshHandler.sendEmptyMessageDelayed(1, 2000);
                    break;
            }
        }
    };

    /**
     * Building the service binder here starts and binds the notification service as soon as the
     * controller exists.
     */
    private NotificationRefreshController(Context context)
    {
        this.context = context;
        stateListener = new NotificationQuerySubscriber(this.context);
        loadingTimer = null;
        queryInProgress = false;
        this.notificationSender = new NotificationServiceBinder(context);
    }

    public static NotificationRefreshController getInstance(Context context)
    {
        if (null == instance)
        {
            instance = new NotificationRefreshController(context);
        }
        return instance;
    }

    /**
     * Unregistering first keeps the same listener from being registered with EventBus twice.
     */
    public void register()
    {
        unregister();
        EventBus.getDefault().register(stateListener);
    }

    public void unregister()
    {
        if (EventBus.getDefault().isRegistered(stateListener))
        {
            EventBus.getDefault().unregister(stateListener);
        }
    }

    /**
     * If the status reminder setting is off or nobody is logged in, everything is torn down.
     * Otherwise wallet data from a non-zero source type that is under a minute old wins at once;
     * failing that, the newer of the data time and the foreground state time picks the path.
     */
    public void refresh()
    {
        SettingsManager prefences = SettingsManager.getInstance();
        if (!prefences.isNotifyStatusRemind() || !AccountManager.isLoggedIn())
        {
            stopRefresh();
        }
        else
        {
            AccountData userData = AccountManager.readAccount();
            if (null != userData)
            {
                WalletQueryManager walletQueryControl = WalletQueryManager.getInstance(context);
                MainQueryStateInfo queryStateInfo = walletQueryControl.getQueryStateInfo();
                MoneyDistributor walletQueryCache = MoneyDistributor.getInstance();
                WalletQueryData walletData = walletQueryCache.getWalletQueryData(userData.getUserId());

                // Stays 0 when there is no cached data, so any foreground state time wins the
                // comparison below.
                long getNewDataTime = 0;
                if (null != walletData)
                {
                    getNewDataTime = walletData.getRefreshTime();
                    if (walletData.getDataSourceType() != 0)
                    {
                        long nowTime = System.currentTimeMillis();
                        // 如果最新一条成功的话费数据查询时间距离现在小于1分钟，立即更新最新数据.
                        if ((nowTime - getNewDataTime) < 1 * 60 * 1000)
                        {
                            refreshForNewData(getNewDataTime);
                            return;
                        }
                    }
                }

                long getStateTime = 0;
                if (null != queryStateInfo)
                {
                    // Only a state with fore/back type 0 counts; any other leaves getStateTime at
                    // 0, which sends control down the data path.
                    if (0 == queryStateInfo.getmForeBackType())
                    {
                        getStateTime = queryStateInfo.getmGetStateTime();
                    }
                }
                // Example: data at 10:00:00 and a state at 10:00:05 take the state path. Equal
                // times, including both 0, take the data path, and with a time of 0 the age is far
                // over a minute, so SENSEFUL is shown.
                if (getNewDataTime < getStateTime)
                {
                    refreshForNewState(queryStateInfo, getStateTime, userData);
                }
                else
                {
                    refreshForNewData(getNewDataTime);
                }
            }
        }
    }

    /**
     * New data ends any query: the timeout and animation are cleared, and LATEST_DATA is shown for
     * what remains of the first minute after the data time. Example: data 20 s old shows
     * LATEST_DATA and queues message 1 in 40 s. A future timestamp is clamped to an age of 0,
     * giving the full 60 s.
     */
    private void refreshForNewData(long getNewDataTime)
    {
        GuardLogger.logInfo("NotificationRefreshController", "refreshForNewData");
        timeoutHandler.removeMessages(3);
        queryInProgress = false;
        long timeNow = System.currentTimeMillis();
        long timeOffset = timeNow - getNewDataTime;
        if (timeOffset < 0)
        {
            timeOffset = 0;
        }
        stopLoadingEffect();
        if (timeOffset < 1 * 60 * 1000)
        {
            showNotification(RefreshDisplayHelper.REFRESH_STATE_LATEST_DATA);
            refreshHandler.sendEmptyMessageDelayed(1, 1 * 60 * 1000 - timeOffset);
        }
        else
        {
            showNotification(RefreshDisplayHelper.REFRESH_STATE_SENSEFUL);
        }
    }

    /**
     * Maps the query state code to a display. Each timed display is shown only while the state is
     * still fresh, and its remaining time is queued as a delayed message. Example: state 1 seen
     * 500 ms after its time shows NO_NETWORK and reverts to SENSEFUL in 1500 ms.
     */
    private void refreshForNewState(MainQueryStateInfo queryStateInfo, long getStateTime, AccountData userData)
    {
        GuardLogger.logInfo("NotificationRefreshController", "refreshForNewState");
        int querState = queryStateInfo.getmQueryState();
        long timeNow = System.currentTimeMillis();
        long timeOffset = timeNow - getStateTime;
        if (timeOffset < 0)
        {
            timeOffset = 0;
        }
        switch (querState)
        {
            case 1:
                if (timeOffset < 2 * 1000)
                {
                    showNotification(RefreshDisplayHelper.REFRESH_STATE_NO_NETWORK);
                    refreshHandler.sendEmptyMessageDelayed(1, 2 * 1000 - timeOffset);
                }
                else
                {
                    showNotification(RefreshDisplayHelper.REFRESH_STATE_SENSEFUL);
                }
                break;

            case 3:
                // Only operation type 0 reacts here; other types leave the notification as it is.
                // Within the first second it animates, and message 2 then stops the animation and
                // shows SENSEFUL.
                if (0 == queryStateInfo.getmOperationType())
                {
                    if (timeOffset < 1 * 1000)
                    {
                        startLoadingEffect2();
                        refreshHandler.sendEmptyMessageDelayed(2, 1 * 1000 - timeOffset);
                    }
                    else
                    {
                        showNotification(RefreshDisplayHelper.REFRESH_STATE_SENSEFUL);
                    }
                }
                break;
            // The timeout is armed once per query, but the animation is requested on every such
            // state; startLoadingEffect2 ignores the request while a timer already runs.
            case 6:
            case 7:
                if (!queryInProgress)
                {
                    queryInProgress = true;
                    if (userData.getOperator().contains("移动"))
                    {
                        timeoutHandler.sendEmptyMessageDelayed(3, PAUSE_FIRST_TIME);
                    }
                    else
                    {
                        timeoutHandler.sendEmptyMessageDelayed(3, REFRESH_TIMEOUT);
                    }
                }
                startLoadingEffect2();
                break;
            // The query has ended, so the timeout, flag and animation are cleared before FAILURE
            // is shown for the rest of the 2 s after the state time.
            case 9:
            case 10:
                timeoutHandler.removeMessages(3);
                queryInProgress = false;
                stopLoadingEffect();
                if (timeOffset < 2 * 1000)
                {
                    GuardLogger.logInfo("NotificationRefreshController", "refreshForNewState:QueryStateEvent.END_QUERY_FAILURE_OTHER");
                    showNotification(RefreshDisplayHelper.REFRESH_STATE_FAILURE);
                    refreshHandler.sendEmptyMessageDelayed(1, 2 * 1000 - timeOffset);
                }
                else
                {
                    GuardLogger.logInfo("NotificationRefreshController", "refreshForNewState:default");
                    showNotification(RefreshDisplayHelper.REFRESH_STATE_SENSEFUL);
                }
                break;
            default:
                GuardLogger.logInfo("NotificationRefreshController", "refreshForNewState:default");
                showNotification(RefreshDisplayHelper.REFRESH_STATE_SENSEFUL);
                break;
        }
    }

    /**
     * All twelve frames are built up front from one usage snapshot, so they keep that data for the
     * whole animation. The TimerTask runs on the Timer's own thread and sends frame index % 12
     * every 100 ms, starting at once. A failing send is logged and the next tick carries on.
     */
    private void startLoadingEffect2()
    {
        if (null == loadingTimer)
        {
            final MoneyDistributor cache = MoneyDistributor.getInstance();
            final UsageSnapshot usageSnapshot = cache.getUsageSnapshot();
            final Notification itemGroup[] = new Notification[12];
            for (int i = 0; i < itemGroup.length; ++i)
            {
                itemGroup[i] = NotificationFactory2.create(context, usageSnapshot, i, RefreshDisplayHelper.REFRESH_STATE_LOADING);
            }
            TimerTask update = new TimerTask()
            {

                int index = 0;

                @Override
                public void run()
                {
                    int itemId = index++ % itemGroup.length;
                    try
                    {
                        notificationSender.send(itemGroup[itemId]);
                    }
                    catch (Exception ex)
                    {
                        GuardLogger.logWarn("NotificationRefreshController", "Exception in method:startLoadingEffect()");
                    }
                }
            };
            loadingTimer = new Timer();
            loadingTimer.schedule(update, 0, LOADING_INTERVAL);
        }
    }

    /**
     * Nulling the field after cancel lets startLoadingEffect2 create a new Timer, since a
     * cancelled Timer cannot be scheduled again.
     */
    public void stopLoadingEffect()
    {
        if (null != loadingTimer)
        {
            loadingTimer.cancel();
            loadingTimer = null;
        }
    }
    
    /**
     * The setting and login are checked again on each call, so delayed messages that fire after
     * logout or after the reminder is turned off post nothing. It always uses frame index 0 and
     * the current usage snapshot.
     */
    private void showNotification(int refreshState)
    {
        SettingsManager prefences = SettingsManager.getInstance();
        if (prefences.isNotifyStatusRemind() && AccountManager.isLoggedIn())
        {
            final MoneyDistributor cache = MoneyDistributor.getInstance();
            final UsageSnapshot usageSnapshot = cache.getUsageSnapshot();
            Notification item = NotificationFactory2.create(context, usageSnapshot, 0, refreshState);
            notificationSender.send(item);
        }
    }

    private void removeAllMessages()
    {
        refreshHandler.removeMessages(1);
        refreshHandler.removeMessages(1);
        timeoutHandler.removeMessages(3);
    }

    /**
     * Clearing queued messages and the animation timer before hiding keeps a later redraw or timer
     * tick from posting the notification again right after it is hidden.
     */
    public void stopRefresh()
    {
        removeAllMessages();
        stopLoadingEffect();
        notificationSender.cancelResidentNotification();
    }
}
