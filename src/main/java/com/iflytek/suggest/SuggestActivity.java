/*
 * Shows the current flow amount with a refresh control and shortcuts to recharge and statistics.
 * When feature switch "120001" is on, it also shows a list of recommended app classes. Data
 * arrives through EventBus: the activity receives NotificationData and ClassInfoEvent itself, two
 * inner listeners track SMS query progress, and a StatusEventReceiver is attached while resumed. A
 * refresh puts the view into a loading state guarded by the refreshing flag. It leaves that state
 * when new data arrives, when an SMS step fails, or when a delayed SuggestHandler message fires.
 */
package com.iflytek.suggest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.guardstationlib.apprecommed.RecommendClassItem;
import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.business.manager.WalletDataUtil;
import com.iflytek.mobiwallet.business.query.WalletQueryActivity;
import com.iflytek.mobiwallet.business.statistics.WalletStatisticsActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AccountInfoHolder;
import unnamed.AppUtil;
import unnamed.ClassAdapter;
import unnamed.ClassInfoEvent;
import unnamed.ClassItemData;
import unnamed.FeatureSwitch;
import unnamed.LoadManager;
import unnamed.LogUtil;
import unnamed.LoginStateManager;
import unnamed.NetworkManager;
import unnamed.NotificationData;
import unnamed.RechargeManager;
import unnamed.SmsQueryManager;
import unnamed.SmsQueryState;
import unnamed.SmsQueryStateEvent;
import unnamed.StatusEventReceiver;
import unnamed.ThemeUtil;
import unnamed.ToastUtil;
import unnamed.UbaEventReporter;

public class SuggestActivity extends LoadActivity implements View.OnClickListener {

    private TextView flowText;
    private LinearLayout topLayout;
    private ImageButton refreshButton;
    private ProgressBar refreshProgress;
    private RelativeLayout rechargeLayout, statisticsLayout;

    private Context context;
    private NotificationData mainUiData;
    private AccountData accountData;
    private float flowValue;
    private boolean refreshing;

    /**
     * Delay before message 2 returns the view from loading to content after a query starts: 10 *
     * 1000 = 10000 ms.
     */
    public long timeoutMillis = 10 * 1000;
    private long lastUpdateTime = 0;
    private StatusEventReceiver eventReceiver;
    /**
     * True only when the launching intent carried KEY_FROM = "FROM_NOTIFICATION". It is cleared
     * once the query screen has been opened.
     */
    private boolean fromNotification;
    /**
     * 应用推荐相关的成员
     **/
    private View loadingLayout;
    private View closeLayout;
    /**
     * Given to classAdapter and indexed by list position in the click handler, so its order must
     * match the rows shown.
     */
    private ArrayList<ClassItemData> classItems = new ArrayList<ClassItemData>();
    private ClassAdapter classAdapter;
    /**
     * Switch value seen most recently. onResume compares it with the current value so that loading
     * starts when the switch turns on.
     */
    private boolean appRecommendEnabled = false;

    /**
     * Runs on the main thread when recommended classes arrive, and does nothing until isViewReady
     * is true. It rebuilds classItems from the event, then pushes the known flow into the new
     * items before refreshing the adapter.
     */
    public void onEventMainThread(ClassInfoEvent classInfo) {
        if (!isViewReady()) {
            return;
        }
        hideLoadingView();
        listView.setAdapter(classAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                trackClassClick(position);
                if (!NetworkManager.getInstance(SuggestActivity.this).isNetworkAvailable()) {
                    ToastUtil.show(SuggestActivity.this, "呃，网络不给力，检查下网络吧");
                } else {

                    Bundle bd = new Bundle();
                    // position indexes the same classItems the adapter was built with, so the id
                    // and name belong to the tapped row.
                    bd.putInt("class_id", classItems.get(position).getId());
                    bd.putString("class_name", classItems.get(position).getName());
                    Intent intent = new Intent(SuggestActivity.this, WalletPlayActivity.class);
                    intent.putExtras(bd);
                    startActivity(intent);
                }
            }

            private void trackClassClick(int position) {
                // 上报统计
                UbaEventReporter.report(SuggestActivity.this, "FT05001",
                        "d_suggest_func", DKeyValue.KEY_FT05001_D_SUGGEST_FUNC.apps
                                .toString());
                Map<String, String> entry = new HashMap<String, String>();
                entry.put("d_state", SmsQueryState.getCurrentState().toString());
                entry.put("d_cat", classItems.get(position).getName());
                UbaEventReporter.report(SuggestActivity.this, "FT05002", entry);
            }

        });

        // Each event replaces the earlier contents, so repeated events do not stack duplicate
        // rows.
        classItems.clear();
        for (RecommendClassItem item : classInfo.getItems()) {
            // Items with status "0" are dropped, as are items whose app info is still null after
            // initAppInfo.
            if (!item.getStatus().equals("0")) {
                item.initAppInfo();
                if (item.getAppInfo() != null) {
                    int id = 0;
                    try {
                        id = Integer.parseInt(item.getClassId());
                    } catch (NumberFormatException e) {
                        // A class id that is not an integer drops the item; e.g. "abc" throws
                        // NumberFormatException. Items whose app is hidden are dropped too.
                        continue;
                    }
                    if (!item.getAppInfo().isHidden()) {
                        classItems.add(new ClassItemData(id, item.getClassName(),
                                item.getAppInfo()));
                    }

                }

            }
        }
        listView.setVisibility(View.VISIBLE);
        listView.setDividerHeight(1);
        // Flow may already be known from an earlier query. Applying it here fills the fresh items
        // without waiting for the next NotificationData.
        if (AccountInfoHolder.getInstance().getNotificationData() != null) {
            updateClassFlow(AccountInfoHolder.getInstance().getNotificationData().getFlow());
        }
        classAdapter.notifyDataSetChanged();
    }

    /**
     * Leaves the loading state: clears refreshing so the refresh button works again, and swaps the
     * spinner back for the flow text.
     */
    public void showContent() {
        refreshing = false;
        refreshProgress.setVisibility(View.GONE);
        flowText.setVisibility(View.VISIBLE);
    }

    /**
     * Sets refreshing so further refresh taps are ignored until showContent or applyMainUiData
     * clears it.
     */
    private void showLoading() {
        refreshing = true;
        refreshProgress.setVisibility(View.VISIBLE);
        flowText.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.suggest);

        // Must run before any back path reads fromNotification.
        parseFromIntent(this.getIntent());

        mainUiData = AccountInfoHolder.getInstance().getNotificationData();
        accountData = AppUtil.getAccountData();
        this.context = this;
		/* 应用推荐相关的代码块 */
        appRecommendEnabled = FeatureSwitch.getInstance().isEnabled("120001");
        // Recommendation loading starts only with the switch on. If the switch is off now,
        // onResume starts loading once it turns on.
        if(appRecommendEnabled) {
            this.loadData();
        }
        this.setHandler(new SuggestHandler());

        refreshProgress = (ProgressBar) findViewById(R.id.suggst_refresh_progress);
        bindClickListeners();
        // The activity stays registered from here until onDestroy, so NotificationData and
        // ClassInfoEvent still reach it while it is stopped.
        registerEventBus();

        topLayout = (LinearLayout) findViewById(R.id.flow_suggst_top_layout);
        refreshButton = (ImageButton) findViewById(R.id.flow_suggst_title_refresh_btn);
        rechargeLayout = (RelativeLayout) findViewById(R.id.flow_suggst_jump_recharge_layout);
        statisticsLayout = (RelativeLayout) findViewById(R.id.flow_suggst_jump_statistics_layout);

        flowText = (TextView) findViewById(R.id.flow_suggst_left_content);

        classAdapter = new ClassAdapter(this, classItems);
        // Without cached data the flow shows "--" until a NotificationData event arrives.
        if (mainUiData != null) {
            flowValue = mainUiData.getFlow();
            flowText.setText(WalletDataUtil.formatAmount(flowValue));
        } else {
            flowText.setText("--");
        }

        ClassItemData.setPageColor(this.getResources().getColor(
                R.color.page_content_color));

        eventReceiver = new StatusEventReceiver(this);
        loadingLayout = findViewById(R.id.loadLayout);
        closeLayout = findViewById(R.id.closeLayout);

        // Exactly one of the loading layout and the closed-feature layout is made visible.
        if (appRecommendEnabled) {
            loadingLayout.setVisibility(View.VISIBLE);
            closeLayout.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            closeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The two SMS listeners are attached only between onStart and onStop, so query progress is
        // not shown while the page is hidden.
        EventBus.getDefault().register(smsSendListener);
        EventBus.getDefault().register(queryResultListener);
        trackPageStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTopBackground();
        // eventReceiver is attached only while the activity is resumed and is detached again in
        // onPause.
        EventBus.getDefault().register(eventReceiver);
		/* 应用推荐相关的代码块 */
        boolean currentValue = FeatureSwitch.getInstance().isEnabled("120001");
        // Reloads only on an off-to-on change. For example, false at onCreate and true now gives
        // reload = true, so data loads and the spinner shows. True both times gives false, which
        // leaves the current list and layouts alone.
        boolean reload = !appRecommendEnabled && currentValue;
        if (reload) {
            LogUtil.i("AppRecommendActivity", "onResume: loadData");
            this.loadData();
        }
        appRecommendEnabled = currentValue;
        if (appRecommendEnabled) {
            // The loading layout is shown only on reload, so a list that is already loaded is not
            // covered again on every resume.
            if (reload) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
            closeLayout.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            closeLayout.setVisibility(View.VISIBLE);
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(eventReceiver);
    }

    @Override
    public void onStop() {
        LogUtil.i("AppRecommendActivity", "onStop");
        EventBus.getDefault().unregister(smsSendListener);
        EventBus.getDefault().unregister(queryResultListener);
        super.onStop();
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    public void bindClickListeners() {
        findViewById(R.id.return_btn).setOnClickListener(this);
        findViewById(R.id.flow_suggst_jump_recharge_layout).setOnClickListener(
                this);
        findViewById(R.id.flow_suggst_jump_statistics_layout).setOnClickListener(this);
        findViewById(R.id.flow_suggst_title_refresh_btn).setOnClickListener(
                this);

    }

    /**
     * Fresh flow data after a query updates the view and is confirmed with a toast. A null event
     * is ignored.
     */
    public void onEventMainThread(NotificationData mainUiData) {
        if (mainUiData != null) {
            applyMainUiData(mainUiData);
            ToastUtil.show(context, "数据刷新成功");
        }
    }

    /**
     * Leaves loading, shows the new flow, pushes it into the class items and refreshes the top
     * background. It then drops pending messages 2 and 3, so neither the fallback timeout nor the
     * parse timeout fires after data has arrived.
     */
    public void applyMainUiData(NotificationData mainUiData) {
        refreshProgress.setVisibility(View.GONE);
        flowText.setVisibility(View.VISIBLE);
        flowValue = mainUiData.getFlow();
        flowText.setText(WalletDataUtil.formatAmount(flowValue));
        updateClassFlow(flowValue);
        updateTopBackground();
        refreshing = false;
        handler.removeMessages(3);
        handler.removeMessages(2);
    }

    private void updateClassFlow(float flow) {
        // Negative flow reaches the class items as zero; e.g. -12.5 becomes 0.
        if (flow < 0) {
            flow = 0;
        }
        if (classItems != null && !classItems.isEmpty()) {
            for (ClassItemData data : classItems) {
                data.updateFlow(flow);
            }
            // The adapter is refreshed only when there are items to update.
            classAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn:
                UbaEventReporter.report(this, "FT05001", "d_suggest_func",
                        DKeyValue.KEY_FT05001_D_SUGGEST_FUNC.back.toString());
                backToQueryIfNotification();
                this.finish();
                break;
            case R.id.flow_suggst_title_refresh_btn:
                // Ignored while loading. The loading state is set by QueryResultListener when
                // query events arrive, not here.
                if (!refreshing) {
                    SmsQueryManager.getInstance().startQuery(accountData, context, true);
                    UbaEventReporter.report(this, "FT05001", "d_suggest_func",
                            DKeyValue.KEY_FT05001_D_SUGGEST_FUNC.refresh.toString());

                }
                break;
            case R.id.flow_suggst_jump_recharge_layout:
                // Reads the account afresh for the recharge call. This local hides the field of
                // the same name.
                AccountData accountData = AppUtil.getAccountData();
                RechargeManager.getInstance(this).startRecharge(this,
                        accountData);
                UbaEventReporter.report(this, "FT05001", "d_suggest_func",
                        DKeyValue.KEY_FT05001_D_SUGGEST_FUNC.buy.toString());
                break;
            case R.id.flow_suggst_jump_statistics_layout:
                openActivity(WalletStatisticsActivity.class);
                UbaEventReporter.report(this, "FT05001", "d_suggest_func",
                        DKeyValue.KEY_FT05001_D_SUGGEST_FUNC.exam.toString());
                break;
            default:
                break;
        }

    }

    public void openActivity(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    private void updateTopBackground() {
        topLayout.setBackgroundResource(ThemeUtil.getTopBackgroundRes(this));
    }

    @Override
    protected void retryLoad() {
        LoadManager.getInstance(this).retry();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is only reported here and may open the query screen; super.onKeyDown still handles
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UbaEventReporter.report(this, "FT05001", "d_suggest_func",
                    DKeyValue.KEY_FT05001_D_SUGGEST_FUNC.back.toString());
            backToQueryIfNotification();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * fromNotification is false unless the intent, its extras and KEY_FROM all exist and KEY_FROM
     * equals "FROM_NOTIFICATION".
     */
    private void parseFromIntent(Intent intent) {
        if (intent != null) {
            Bundle bl = intent.getExtras();
            if (bl != null) {
                String from = intent.getExtras().getString("KEY_FROM");
                if (!TextUtils.isEmpty(from)
                        && from.equals("FROM_NOTIFICATION")) {
                    fromNotification = true;
                } else {
                    fromNotification = false;
                }
            } else {
                fromNotification = false;
            }
        } else {
            fromNotification = false;
        }
    }

    /**
     * Opens the query screen only for notification launches, and clears the flag so a later back
     * press does not open it again.
     */
    private void backToQueryIfNotification() {
        if (fromNotification) {
            Intent intent = new Intent(this, WalletQueryActivity.class);
            startActivity(intent);
            fromNotification = false;
            this.finish();
        }
    }

    private void trackPageStart() {
        UbaEventReporter.report(this, "FT05004");
        // Page start is reported twice: once plain, and once with the balance state as d_state.
        int state = WalletDataUtil.getBalanceState();
        UbaEventReporter.report(this, "FT05004", "d_state", getStateValue(state));
    }

    // 将余额状态转换为上报值
    private String getStateValue(int state) {
        // Balance states 1, 2 and 3 each map to their own value. Any other number, including 0 or
        // a negative, falls through to result_used_Up.
        return state == 1 ? DKeyValue.KEY_FT05004_D_STATE.result_null.toString()
                : state == 2 ? DKeyValue.KEY_FT05004_D_STATE.result_15.toString()
                : state == 3 ? DKeyValue.KEY_FT05004_D_STATE.result_15_0.toString()
                : DKeyValue.KEY_FT05004_D_STATE.result_used_Up.toString();
    }

    public class QueryResultListener {
        public void onEventMainThread(SmsQueryManager.QueryStateEvent event) {
            LogUtil.i("AppRecommendActivity", "接收短信查询状态事件");
            handleQueryState(event.state);

        }

        /**
         * State 1 records that the last query was not by message, enters loading and schedules
         * message 2, so the view returns to content after timeoutMillis even if no result arrives.
         * State 4 only enters loading, 7 shows the timeout toast, and other states are ignored.
         */
        private void handleQueryState(int state) {
            switch (state) {
                case 1:
                    LoginStateManager.getInstance().putBoolean(
                            "com.iflytek.mobiwallet.SETTING_LAST_QUERY_IS_MESSAGE", false);
                    SuggestActivity.this.showLoading();
                    SuggestActivity.this.handler.sendEmptyMessageDelayed(2,
                            SuggestActivity.this.timeoutMillis);
                    break;

                case 4:
                    SuggestActivity.this.showLoading();
                    break;
                case 7:
                    ToastUtil.show(context,
                            context.getString(R.string.time_out_toast_text));
                    break;
            }
        }
    }

    public class SmsSendListener {
        public void onEventMainThread(SmsQueryStateEvent event) {
            LogUtil.i("AppRecommendActivity", "接收短信查询状态事件");
            handleSendState(event.state);
        }

        /**
         * States 3, 4, 5 and 7 show a toast and leave loading, and 1 only shows a toast. State 6
         * starts a 10000 ms parse timer as message 3, which applyMainUiData cancels when data
         * arrives.
         */
        private void handleSendState(int state) {
            switch (state) {

                case 1:
                    ToastUtil.show(context, "正在向运营商发送免费短信，查询本月话费");
                    break;
                case 3:
                    ToastUtil.show(context, "免费短信发送失败");
                    showContent();
                    break;
                case 6:
                    ToastUtil.show(context, "正在读取查询结果");
                    handler.sendEmptyMessageDelayed(3, 10000L);
                    break;
                case 7:
                    ToastUtil.show(context, "读取查询结果失败");
                    showContent();
                    break;
                case 4:
                    ToastUtil.show(context, "未收到查询结果短信");
                    showContent();
                    break;
                case 5:
                    ToastUtil.show(context, "网络不给力，读取查询结果失败");
                    showContent();
                    break;

            }
        }
    }

    final class SuggestHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 shows the load-failed view. Message 2 is the fallback timer set for query
            // state 1, and message 3 is the parse timer set for send state 6.
            switch (msg.what) {
                case 1:
                    SuggestActivity.this.showLoadFailed();
                    break;
                case 2:
                    SuggestActivity.this.showContent();
                    break;
                case 3://解析短信超时
                    LogUtil.w("AppRecommendActivity", "mHandler,接收短信解析内容超时");
                    removeMessages(3);
                    // Posts send state 7, which SmsSendListener handles like a reported read
                    // failure: it shows the failure toast and leaves loading.
                    EventBus.getDefault().post(new SmsQueryStateEvent(7));
                    break;
            }

        }
    }

    /**
     * Both listeners are created when the activity object is built, so they exist before onStart
     * registers them.
     */
    private SmsSendListener smsSendListener = new SmsSendListener();
    private QueryResultListener queryResultListener = new QueryResultListener();

}
