/*
 * Turns a refresh-state code into the short status text shown in the notification, and maps
 * animation frame indices onto twelve loading drawables. The SENSEFUL state alone depends on data:
 * it reads the logged-in user's cached wallet data and reports it by its age.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateUtils;

import com.iflytek.business.fee.data.WalletQueryData;
import com.iflytek.mobiwallet.R;

class RefreshDisplayHelper
{
    /**
     * State codes shared with NotificationRefreshController, which passes them on to
     * NotificationFactory2.
     */
    static final int REFRESH_STATE_SENSEFUL = 2;
    public static final int REFRESH_STATE_NO_NETWORK = 3;
    static final int REFRESH_STATE_LOADING = 4;
    static final int REFRESH_STATE_FAILURE = 5;
    static final int REFRESH_STATE_LATEST_DATA = 6;
    
    private final static int loadingIcons[] = {
            R.drawable.loading01,
            R.drawable.loading02,
            R.drawable.loading03,
            R.drawable.loading04,
            R.drawable.loading05,
            R.drawable.loading06,
            R.drawable.loading07,
            R.drawable.loading08,
            R.drawable.loading09,
            R.drawable.loading10,
            R.drawable.loading11,
            R.drawable.loading12
    };

    public static String getRefreshStateText(Context context, int refreshState)
    {
        String displayContent = "";
        // Any code not listed, such as 0 or 1, falls through and returns the empty string.
        switch (refreshState)
        {
            case REFRESH_STATE_SENSEFUL:
                displayContent = getLastUpdateText(context);
                break;
            case REFRESH_STATE_NO_NETWORK:
                displayContent = "无网络";
                break;
            case REFRESH_STATE_LOADING:
                displayContent = "正在更新";
                break;
            case REFRESH_STATE_FAILURE:
                displayContent = "更新失败";
                break;
            case REFRESH_STATE_LATEST_DATA:
                displayContent = "最新数据";
                break;
        }
        return displayContent;
    }
    
    /**
     * Ranks the age of the data. No data or a zero refresh time gives the tap-to-refresh prompt,
     * more than a day gives the expired text, and 0 to 60 s gives the latest-data text. Anything
     * else gives the refresh time, formatted with the date, followed by the updated suffix.
     * Example: data 5 minutes old shows its time. A future timestamp fails the 0–60 s test and
     * also shows its time.
     */
    private static String getLastUpdateText(Context context)
    {
        String lastUpdateText;
        if (!AccountManager.isLoggedIn())
        {
            lastUpdateText = "";
        }
        else
        {
            String userId = AccountManager.getUserId();
            MoneyDistributor walletQueryCache = MoneyDistributor.getInstance();
            WalletQueryData walletData = walletQueryCache.getWalletQueryData(userId);
            long getNewDataTime = 0;
            if (null == walletData)
            {
                getNewDataTime = 0;
            }
            else
            {
                getNewDataTime = walletData.getRefreshTime();
            }
            long timeNow = System.currentTimeMillis();
            if (0 == getNewDataTime)
            {
                lastUpdateText = "点击刷新";
            }
            else if (timeNow - getNewDataTime > DateUtils.DAY_IN_MILLIS)
            {
                lastUpdateText = "数据过期";
            }
            else if (timeNow - getNewDataTime <= 1 * 60 * 1000 && timeNow - getNewDataTime >= 0)
            {
                lastUpdateText = "最新数据";
            }
            else
            {
                String displayTime = DateUtils.formatDateTime(context, getNewDataTime, DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_NUMERIC_DATE);
                lastUpdateText = displayTime + "更新";
            }
        }
        return lastUpdateText;
    }
    
    /**
     * The index must be non-negative; it wraps onto the twelve frames, so index 13 gives
     * loading02.
     */
    static int getLoadingIcon(int index)
    {
        return loadingIcons[(index % loadingIcons.length)];
    }
}
