/*
 * Shows the user's current points and the points still obtainable, fetching fresh values and
 * falling back to a locally stored JSON copy. refresh() shows spinners, arms a 10-second Timer and
 * asks the shared exchange manager to query. The result comes through the listener registered in
 * the constructor, which forwards it as a message so the Handler updates views on the thread that
 * created this manager. The timer and the response share the timedOut and responseReceived flags,
 * and whichever comes first decides whether network data or the cached copy is shown. Each
 * successful response is written back to the cache for later fallbacks.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.business.pointexchange.view.PointAreaLayout;

import java.util.Timer;
import java.util.TimerTask;

public class PointAreaViewManager {

    private PointAreaLayout layout;
    private Context context;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Set by the timer task off the UI thread and again by the timeout message; once true, a late
     * network result is ignored in favour of the cache and the flag is cleared.
     */
    private boolean timedOut = false;
    /**
     * Set when a result message is handled; the timer task checks it so a response that came in
     * time suppresses the timeout.
     */
    private boolean responseReceived = false;
    private UserPointDataListener pointListener;

    //显示超时的what
    private int timeoutMessageWhat = 1;
    //显示网络数据的what
    private int dataMessageWhat = 2;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //超时了，显示缓存数据，设置超时的标记位
            if (msg.what == timeoutMessageWhat) {
                // Drops any timeout messages still queued so the failure toast is shown once per
                // timeout.
                handler.removeMessages(timeoutMessageWhat);
                timedOut = true;
                GuardLogger.logInfo("PointAreaViewManager", "mHandler,处理服务端请求超时后页面刷新");
                hideLoading();
                ToastUtil.showToast(context, "积分数据加载失败");
                showCachedPointInfo();
            } else if (msg.what == dataMessageWhat) {
                handler.removeMessages(dataMessageWhat);
                hideLoading();
                // The timeout branch already showed the cache, so a late response only shows it
                // again and clears the flag for the next refresh.
                if (timedOut) {//此时表示已经判断为超时了，只显示本地缓存即可
                    //重置标记
                    timedOut = false;
                    showCachedPointInfo();
                } else {
                    //重置标记
                    timedOut = false;
                    responseReceived = true;
                    // A null event, a nonzero error code or missing data all fall back to the
                    // cached copy.
                    PointResultEvent event = (PointResultEvent) msg.obj;
                    if (null != event) {
                        if (event.errorCode == 0 && event.data != null) {
                            String userPointJson = event.data.getJsonStr();
                            if (userPointJson != null) {
                                GuardLogger.logVerbose("PointAreaViewManager", "userPointJson ok:   " + userPointJson);
                                PointInfo pointInfo = PointInfoParser.parsePointInfo(event.data.getJsonStr());
                                showPointInfo(pointInfo);
                                // The raw JSON is stored whether or not parsing produced a
                                // PointInfo; later cache fallbacks parse it again.
                                if (AccountSettingStore.getInstance() != null) {
                                    AccountSettingStore.getInstance().putString("S_SET_USER_POINT_JSON", userPointJson);
                                }
                            }
                        } else {
                            showCachedPointInfo();
                        }
                    } else {
                        showCachedPointInfo();
                    }
                }
            }
        }
    };

    public PointAreaViewManager(Context context) {
        this.context = context;
        layout = new PointAreaLayout(context);
        // Wraps the event in a message instead of touching views here, leaving all view updates to
        // the Handler's thread.
        pointListener = new UserPointDataListener() {
            @Override
            public void onPointDataResult(PointResultEvent event) {
                GuardLogger.logVerbose("PointAreaViewManager", "handleUserPiontData: ");
                Message message = new Message();
                message.what = dataMessageWhat;
                message.obj = event;
                handler.sendMessage(message);
            }
        };
        // Registered once per instance; release() removes this same listener object.
        PointExchangeManager.getInstance(this.context).addListener(pointListener);
    }

    /** Called when the screen is destroyed: its listener goes, and a pending timeout with it. */
    public void release() {
        PointExchangeManager.getInstance(context).removeListener(pointListener);
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Spinner and timer are set up before the query is issued, so the flags are reset before any
     * response can be handled.
     */
    public void refresh() {
        showLoading();
        startTimeoutTimer();
        PointExchangeManager.getInstance(context).queryUserPoint();
    }

    public View getView() {
        return layout;
    }

    private TextView getCurrentPointView() {
        return (TextView) layout.findViewById(R.id.my_current_point_tv);
    }

    private TextView getCouldGetPointView() {
        return (TextView) layout.findViewById(R.id.my_could_get_point_tv);
    }

    //显示加载中
    private void showLoading() {
        Animation r = AnimationUtils.loadAnimation(context, R.anim.wallet_query_rotate);
        LinearInterpolator lir = new LinearInterpolator();
        r.setInterpolator(lir);
        layout.findViewById(R.id.my_current_point_progressbar).setVisibility(View.VISIBLE);
        layout.findViewById(R.id.my_current_point_progressbar).startAnimation(r);
        layout.findViewById(R.id.my_could_get_point_progressbar).setVisibility(View.VISIBLE);
        layout.findViewById(R.id.my_could_get_point_progressbar).startAnimation(r);
        // The banner stays unclickable while loading; hideLoading() makes it clickable again.
        layout.findViewById(R.id.id_account_mananger_page_banner_layout).setClickable(false);
        getCurrentPointView().setVisibility(View.GONE);
        getCouldGetPointView().setVisibility(View.GONE);
    }

    //隐藏加载中
    private void hideLoading() {
        layout.findViewById(R.id.my_current_point_progressbar).setVisibility(View.GONE);
        layout.findViewById(R.id.my_current_point_progressbar).clearAnimation();
        layout.findViewById(R.id.my_could_get_point_progressbar).setVisibility(View.GONE);
        layout.findViewById(R.id.my_could_get_point_progressbar).clearAnimation();
        layout.findViewById(R.id.id_account_mananger_page_banner_layout).setClickable(true);
        getCurrentPointView().setVisibility(View.VISIBLE);
        getCouldGetPointView().setVisibility(View.VISIBLE);
    }

    //启动超时监听
    private void startTimeoutTimer() {
        // Resets both flags for the new round and cancels the previous task, so only the latest
        // refresh can time out on the reused Timer.
        timedOut = false;
        responseReceived = false;
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // If no response was handled within 10 s, marks the timeout and posts to the
                // Handler, because views must not be touched from the Timer thread.
                if (!responseReceived) {
                    //超时了
                    GuardLogger.logVerbose("PointAreaViewManager", "刷新超时");
                    timedOut = true;
                    handler.sendEmptyMessage(timeoutMessageWhat);
                }
            }
        };
        if (timer == null) {
            timer = new Timer();
        }
        //设置多少时间后认为超时
        timer.schedule(timerTask, 10000L);
    }

    private void showPointInfo(PointInfo pointInfo) {
        if (null != pointInfo && !pointInfo.equals("")) {
            getCurrentPointView().setText(String.valueOf(pointInfo.getLeftPoint()));
            // Remaining obtainable points, clamped at zero: limit 100 and obtained 120 give -20,
            // shown as 0.
            int couldGetPoint = pointInfo.getLimitPoint() - pointInfo.getObtPoint();
            if (couldGetPoint < 0) {
                couldGetPoint = 0;
            }
            getCouldGetPointView().setText(String.valueOf(couldGetPoint));
        } else {
            // A null PointInfo falls back to the cached copy.
            showCachedPointInfo();
        }
    }

    private String getCachedPointJson() {
        // Yields the stored response JSON, or the default when the store is absent or holds no
        // entry.
        return AccountSettingStore.getInstance() == null ? "" : AccountSettingStore.getInstance().getString("S_SET_USER_POINT_JSON", "");
    }

    private void showCachedPointInfo() {
        String userPointJson = getCachedPointJson();
        PointInfo pointInfo = PointInfoParser.parsePointInfo(userPointJson);
        // When the cache yields nothing usable, both fields show a dash placeholder instead of
        // stale text.
        if (pointInfo != null && !pointInfo.equals("")) {
            showPointInfo(pointInfo);
        } else {
            getCurrentPointView().setText("--");
            getCouldGetPointView().setText("--");
        }
    }

    /**
     * Parses the cached JSON on every call; true means values can be shown without a network round
     * trip.
     */
    public boolean hasPointInfo() {
        String userPointJson = getCachedPointJson();
        PointInfo pointInfo = PointInfoParser.parsePointInfo(userPointJson);
        return null != pointInfo && !pointInfo.equals("");
    }

    /**
     * Shows cached values without touching spinners or the timer; with no usable cache it does
     * nothing and the current text stays.
     */
    public void refreshFromCache() {
        if (true == hasPointInfo()) {
            PointInfo pointInfo = PointInfoParser.parsePointInfo(getCachedPointJson());
            showPointInfo(pointInfo);
        }
    }
}
