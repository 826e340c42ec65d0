/*
 * Shows a phone plan's remaining allowances as an expandable list, and switches one content area
 * among loading, list, retry, unsupported-operator, offline and no-plan panels. Cached bill data
 * is read in onCreate, the first panel is chosen in onActivityCreated, and loadData schedules a
 * network check 200 ms later through timeoutHandler. A request started through FeeBusinessManager
 * arms a 10-second message 1. A WalletBillResult delivered on the main thread cancels that
 * message, stores the data and redraws, while the timeout or a failed result falls back to cached
 * data or a retry panel. groupList and childList are the same list objects the adapter reads, so
 * they are refilled in place rather than replaced.
 */
package unnamed;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.business.fee.data.WalletBillData;
import com.iflytek.business.fee.data.WalletQueryChildNode;
import com.iflytek.business.fee.data.WalletQueryGroupNode;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.business.manager.FeeBusinessManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlanFragment extends VisibilityFragment implements View.OnClickListener, Refreshable{
    private static final String TAG = "PlanFragment";
    /**
     * Group nodes in display order. The adapter holds this same list, so showPlans clears and
     * refills it instead of assigning a new one.
     */
    private List<WalletQueryGroupNode> groupList = new ArrayList<WalletQueryGroupNode>();
    /**
     * Parallel to groupList: entry i holds the children of groupList.get(i), which the adapter
     * relies on when it indexes both lists by group position.
     */
    private List<List<WalletQueryChildNode>> childList = new ArrayList<List<WalletQueryChildNode>>();
    private ExpandableListView listView;
    private LinearLayout waitingView;
    private LinearLayout refreshView;
    private LinearLayout smileView;
    private LinearLayout noNetView;
    private LinearLayout noPlanView;
    private TextView refreshTimeText;
    private PlanListAdapter planAdapter;
    /**
     * Last good bill snapshot, first taken from DataCacheManager and replaced by each successful
     * WalletBillResult. Null means there is nothing to fall back on.
     */
    private WalletBillData billData;

    /**
     * Re-read on every onResume and passed to requestBillFee, so requests use the account as it
     * was when the fragment last resumed.
     */
    private AccountData accountData;

    /**
     * Set in onDestroyView so that timeoutHandler drops messages arriving after the views are
     * gone. It is cleared again when a view is created.
     */
    private boolean destroyed;
    private View rootView;
    /**
     * Counts "already up to date" outcomes in onRetryCheck. The toast shows only when the count
     * reaches 1, so at most once per fragment instance.
     */
    private int noticeShownCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Registered here and unregistered in onDestroy, so results only reach
        // onEventMainThread between those two calls.
        EventBus.getDefault().register(this);

        // May be null when nothing is cached; loadPlanState and queryPlans then show the offline
        // or retry panel instead of a list.
        billData = DataCacheManager.getInstance().getBillInfo();

        destroyed = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.statistics_bill_listview, container, false);
        listView = (ExpandableListView) rootView
                .findViewById(R.id.statistics_bill_expandableListView);
        waitingView = (LinearLayout)rootView.findViewById(R.id.statistics_bill_waiting_view);
        refreshView = (LinearLayout)rootView.findViewById(R.id.statistics_bill_refresh_view);
        smileView = (LinearLayout)rootView.findViewById(R.id.statistics_bill_smile_view);
        noNetView = (LinearLayout)rootView.findViewById(R.id.statistics_bill_nonet_view);
        refreshTimeText = (TextView) rootView.findViewById(R.id.statistics_bill_refresh_time);
        noPlanView = (LinearLayout)rootView.findViewById(R.id.statistics_no_plan_view);

        refreshView.setOnClickListener(this);
        noNetView.setOnClickListener(this);

        // On API 14 and above the group click is consumed by returning true, so tapping cannot
        // collapse a group. showPlans expands every group under the same version check.
        if (Build.VERSION.SDK_INT >= 14){
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
                    return true;
                }
            });
        }

        // loadData reads viewCreated to decide whether the loading panel may be shown, because
        // before this method runs the view fields are still null.
        viewCreated = true;
        destroyed = false;

        return rootView;
    }


    /**
     * Picks the first panel. With a connection it shows the loading panel when the operator name
     * contains the supported keyword, and otherwise the unsupported panel (a null operator counts
     * as unsupported). Without a connection it shows cached plans if any, else the offline panel,
     * with a toast in both offline cases. It only chooses a panel; the request itself comes from
     * loadData.
     */
    private void loadPlanState(){

        if (ConnectionManager2.getInstance(getContext()).isConnected()) {
            String opearator = AccountManager.getOperator();
            // 号码支持
            if (opearator != null && opearator.contains("移动")) {
                showLoadingLayout();
            } else {
                // 号码不支持
                showSmileLayout();
            }
        } else {

            // 网络不通
            if (billData != null){
                ToastUtil.showToast(getContext(), "呃，网络不给力，检查一下网络吧");
                showPlans();
            }else {
                ToastUtil.showToast(getContext(), "呃，网络不给力，检查一下网络吧");
                showNoNetLayout();
            }
        }
    }

    /**
     * Renders billData and does nothing when it is null. An empty combo map shows the no-plan
     * panel; otherwise the lists are rebuilt, the refresh time is filled in, and the adapter is
     * created once or reused.
     */
    private void showPlans(){

        if (billData != null) {
            if (billData.getAllComboMap().isEmpty()) {
                showNoPlanLayout();
            } else {
                showListLayout();
                refreshTimeText.setText(String.format("以下信息为 %s 的查询结果", TimeFormat.formatTime(billData.getRefreshTime())));
                groupList.clear();
                childList.clear();
                // The first pass copies the map's keys and the second looks each one up again.
                // This keeps childList index i matched to groupList index i, in the key set's
                // iteration order.
                Iterator<WalletQueryGroupNode> iterator = billData.getAllComboMap().keySet().iterator();
                while (iterator.hasNext()) {
                    WalletQueryGroupNode group = iterator.next();
                    groupList.add(group);
                }
                iterator = groupList.iterator();
                while (iterator.hasNext()) {
                    WalletQueryGroupNode group = iterator.next();
                    childList.add(billData.getAllComboMap().get(group));
                }
                // The adapter is built once over the shared lists. Later calls only re-attach it
                // when the list view has none, then call notifyDataSetChanged so that, for
                // example, a refresh that goes from 3 groups to 2 redraws correctly.
                if (planAdapter == null) {
                    GuardLogger.logVerbose(TAG, "initListView,mAdapter is null");
                    planAdapter = new PlanListAdapter(getContext(), groupList, childList);
                    listView.setAdapter(planAdapter);
                } else {
                    GuardLogger.logVerbose(TAG, "initListView,mAdapter is not null");
                    if (listView.getAdapter() == null) {
                        GuardLogger.logVerbose(TAG, "initListView,mListView.getAdapter() is null");
                        listView.setAdapter(planAdapter);
                    }
                    planAdapter.notifyDataSetChanged();
                }

                if (Build.VERSION.SDK_INT >= 14) {
                    // Expands the real groups only. The adapter's extra notice row at index
                    // groupList.size() has no children and is left alone.
                    for (int i = 0; i < groupList.size(); ++i) {
                        listView.expandGroup(i, false);
                    }
                }
            }
        }
    }

    /**
     * EventBus calls this on the main thread. Removing message 1 first cancels the 10-second
     * timeout so it cannot redraw over the fresh result. Only errorCode 0 with non-null data
     * counts as success; anything else keeps the old data and falls back through queryPlans.
     */
    public void onEventMainThread(WalletBillResult event) {
        timeoutHandler.removeMessages(1);
        if (event != null && event.errorCode  == 0 && event.data != null) {
            billData = event.data;
            DataCacheManager.getInstance().saveBillInfo(event.data);
            showPlans();
        } else {
            ToastUtil.showToast(getContext(), "套餐余量刷新失败");
            queryPlans();
        }
    }

    /**
     * Fallback used by the timeout and by failed results: cached data wins, then the retry panel
     * if connected, else the offline panel.
     */
    private void queryPlans(){

        if (billData != null){
            showPlans();
        }else {
            if (ConnectionManager2.getInstance(getContext()).isConnected()) {
                showRefreshLayout();
            }else {
                showNoNetLayout();
            }
        }
    }

    /**
     * Each show*Layout method sets the visibility of every panel, so the result does not depend on
     * the previous state. This is the only one that sets the white background.
     */
    private void showListLayout(){
        rootView.setBackgroundColor(Color.parseColor("#ffffff"));
        waitingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        refreshTimeText.setVisibility(View.VISIBLE);
        smileView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        noPlanView.setVisibility(View.GONE);
    }

    /**
     * While groups are already loaded, the list and refresh time stay visible under the spinner,
     * so the old figures remain readable during a reload. With no groups it switches to the grey
     * background and hides them.
     */
    private void showLoadingLayout(){
        waitingView.setVisibility(View.VISIBLE);

        refreshView.setVisibility(View.GONE);

        if (groupList != null && groupList.size() > 0) {
            listView.setVisibility(View.VISIBLE);

            refreshTimeText.setVisibility(View.VISIBLE);
        }else {
            rootView.setBackgroundColor(Color.parseColor("#f0f2f1"));
            listView.setVisibility(View.GONE);

            refreshTimeText.setVisibility(View.GONE);
        }
        smileView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        noPlanView.setVisibility(View.GONE);
    }

    private void showRefreshLayout(){
        rootView.setBackgroundColor(Color.parseColor("#f0f2f1"));

        waitingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        refreshTimeText.setVisibility(View.GONE);
        smileView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        noPlanView.setVisibility(View.GONE);
    }

    private void showSmileLayout(){
        rootView.setBackgroundColor(Color.parseColor("#f0f2f1"));

        waitingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        refreshTimeText.setVisibility(View.GONE);
        smileView.setVisibility(View.VISIBLE);
        noNetView.setVisibility(View.GONE);
        noPlanView.setVisibility(View.GONE);
    }

    private void showNoNetLayout(){
        rootView.setBackgroundColor(Color.parseColor("#f0f2f1"));

        waitingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        refreshTimeText.setVisibility(View.GONE);
        smileView.setVisibility(View.GONE);
        noNetView.setVisibility(View.VISIBLE);
        noPlanView.setVisibility(View.GONE);
    }

    private void showNoPlanLayout(){
        rootView.setBackgroundColor(Color.parseColor("#f0f2f1"));

        waitingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        refreshTimeText.setVisibility(View.GONE);
        smileView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        noPlanView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here rather than in onCreate because it needs getContext and the views inflated in
        // onCreateView.
        loadPlanState();
    }

    @Override
    public void onResume() {
        super.onResume();

        accountData = AccountManager.readAccount();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // From here timeoutHandler ignores messages. Messages already queued are not removed; they
        // are dropped only when delivered.
        destroyed = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {

        // Both the retry panel and the offline panel start a fresh request.
        switch (view.getId()){

            case R.id.statistics_bill_refresh_view://点击重新刷新
            case R.id.statistics_bill_nonet_view://点击重新刷新
                requestPlanData();
                break;
        }
    }

    /**
     * 检查是否可以刷新
     */
    private boolean canQueryPlan(){

        // True only when connected and the operator name is non-null and contains the supported
        // keyword.
        boolean canQuery = false;

        String operator = AccountManager.getOperator();
        if ((ConnectionManager2.getInstance(getContext()).isConnected())
                && (operator != null) && (operator.contains("移动"))) {
            canQuery = true;
        }

        return canQuery;
    }

    @Override
    public void refresh() {

        requestPlanData();
    }

    /**
     * Incremented on every offline check and never reset, so the offline toast appears only on the
     * first one per fragment instance.
     */
    private int noNetToastCount = 0;//无网络时只提示一次toast

    /**
     * 检查网络并请求套餐余量，无法请求时显示已有的套餐信息
     */
    private void onRetryCheck(){
        // Offline: message 1 is sent at once, so queryPlans shows cached plans or the offline
        // panel without waiting for a timeout.
        if (!ConnectionManager2.getInstance(getContext()).isConnected()) {
            noNetToastCount ++;
            if (noNetToastCount == 1) {
                ToastUtil.showToast(getContext(), "呃，网络不给力，检查一下网络吧");
            }
            timeoutHandler.sendEmptyMessage(1);
        } else {
            if (canQueryPlan()) {
                // requestBillFee returning true means a request is under way: the spinner shows
                // and message 1 is armed for 10 000 ms as the timeout. False means no request went
                // out, so message 1 is sent immediately to redraw from the cache.
                if (FeeBusinessManager.getInstance().requestBillFee(getContext(), accountData)){
                    showLoadingLayout();
                    Message msg = timeoutHandler.obtainMessage(1);
                    timeoutHandler.sendMessageDelayed(msg, 10000);
                }else {
                    if (billData != null) {
                        noticeShownCount++;
                        if (noticeShownCount == 1) {
                            ToastUtil.showToast(getContext(), "已是最新的套餐余量数据");
                        }
                    }
                    timeoutHandler.sendEmptyMessage(1);
                }
            } else {
                // When connected but the operator is not supported, the unsupported layout is
                // shown and no fallback message is sent.
                if (!ConnectionManager2.getInstance(getContext()).isConnected()) {
                    ToastUtil.showToast(getContext(), "呃，网络不给力，检查一下网络吧");
                    timeoutHandler.sendEmptyMessage(1);
                } else {
                    showSmileLayout();
                }
            }
        }
    }


    /**
     * Refresh path for clicks and refresh(). It mirrors onRetryCheck, but its toasts are not
     * limited to once. When connected with an unsupported operator it does nothing and leaves the
     * current panel.
     */
    private void requestPlanData(){
        if (canQueryPlan()) {
            if (FeeBusinessManager.getInstance().requestBillFee(getContext(), accountData)){
                showLoadingLayout();
                Message msg = timeoutHandler.obtainMessage(1);
                timeoutHandler.sendMessageDelayed(msg, 10000);
            }else {
                ToastUtil.showToast(getContext(), "已是最新的套餐余量数据");
                timeoutHandler.sendEmptyMessage(1);
            }
        }else {
            if (!ConnectionManager2.getInstance(getContext()).isConnected()) {
                ToastUtil.showToast(getContext(), "呃，网络不给力，检查一下网络吧");
                timeoutHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Message 1 falls back to queryPlans, either as the timeout or as an immediate redraw; message
     * 2 runs onRetryCheck. Both are skipped once destroyed is set. Created without a Looper
     * argument, it uses the looper of the thread that constructs the fragment.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (destroyed){
                return;
            }
            switch (msg.what) {
                case 1:

                    queryPlans();

                    break;
                case 2:

                    onRetryCheck();

                    break;
            }
        }
    };

    /**
     * Never cleared once set, while destroyed is what tracks the view being torn down.
     */
    private boolean viewCreated = false;

    @Override
    protected void loadData() {

        // The spinner is shown only if the views exist. onRetryCheck then runs after 200 ms, and
        // each call to loadData queues its own message 2.
        if (viewCreated) {
            showLoadingLayout();
        }
        timeoutHandler.sendEmptyMessageDelayed(2, 200);
    }

}
