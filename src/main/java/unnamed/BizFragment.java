/*
 * Shows the user's subscribed business items as an expandable list with one group per non-empty
 * category, and lets the user agree or disagree with each item. Cached data from DataCacheManager
 * is loaded in onCreate; network results arrive as EventBus events on the main thread, are cached,
 * regrouped into bizGroups and groupNames, then pushed into the adapter. A Handler orders the UI
 * work: it runs a delayed update check after the page becomes visible, reloads the view on failure
 * or after a 10-second timeout, and redraws the list after a vote. The show*State methods set all
 * seven state views so only one state panel shows at a time.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.business.fee.data.WalletBizData;
import com.iflytek.business.fee.data.WalletBizData.BizItem;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyBizComment;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyBizCommentList;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.business.manager.FeeBusinessManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BizFragment extends VisibilityFragment implements View.OnClickListener, Refreshable, BizListAdapter.OnVoteResultListener {
	/**
	 * Fixed category order: index 0 names the bill list, 1 the added list, 2 the services list and
	 * 3 the others list of WalletBizData.
	 */
	public static final List<String> BIZ_TYPE_NAMES = Arrays.asList("套餐业务", "增值业务", "服务功能业务", "其他业务");
	/**
	 * Static, so every instance shares it. buildBizGroups rebuilds it together with bizGroups so
	 * that title i always belongs to group i. Before the first build it holds all four names.
	 */
	private static final List<String> groupNames = new ArrayList<String>(BIZ_TYPE_NAMES);
	private ExpandableListView bizListView;
	private LinearLayout waitingView, refreshView, smileView, noNetView;
	private LinearLayout noBizView;
    private TextView refreshTimeView;
    private BizListAdapter adapter;
	/**
	 * Holds only the non-empty categories, in the same order and of the same length as groupNames.
	 * The adapter is built on this same list object, so it is cleared and refilled in place, never
	 * replaced.
	 */
	private List<List<BizItem>> bizGroups = new ArrayList<List<BizItem>>();
	private WalletBizData bizData;
    private View rootView;
	private Context context;
	private AccountData account;
	/**
	 * Set in onDestroy. From then on the handler drops every message, so no view is touched after
	 * teardown.
	 */
	private boolean destroyed;
	/**
	 * Counts the offline results of checkUpdate so that its toast only shows the first time for
	 * this instance.
	 */
	private int noNetToastCount;
	/**
	 * Counts the up-to-date results of checkUpdate so that its toast only shows the first time for
	 * this instance.
	 */
	private int noBizToastCount;
    /**
     * Message codes: 1 reloads the view (it is also sent delayed as the request timeout), 2
     * redraws the list after a vote, and 3 runs checkUpdate.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(!destroyed){
                switch (msg.what) {
                case 1:
                    // Removes any other pending reload, such as a queued 10-second timeout, so
                    // that one reload covers them all.
                    removeMessages(1);
                    reloadView();
                    break;

                case 2:
                    GuardLogger.logVerbose("BizFragment","MSG_REFRESH_VIEW");
                    adapter.notifyDataSetChanged();
                    break;
                
                case 3:
                    checkUpdate();
                    break;
                default:
                    break;
                }
            }
        }
    };

    /**
     * Set once the views are inflated. loadData checks it because the visibility hint can arrive
     * before onCreateView has run.
     */
    private boolean viewCreated = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Paired with the unregister call in onDestroy. Between the two, both onEventMainThread
        // methods receive results.
        EventBus.getDefault().register(this);

        context = getContext();
		// Cached data lets the list show before the network answers. The value is null when
		// nothing is cached, and most view states branch on that.
		bizData = DataCacheManager.getInstance().getBizInfo();
		buildBizGroups();

        destroyed = false;
	}

	@SuppressWarnings("unused")
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.statistics_biz_listview, container, false);
        bizListView = (ExpandableListView) rootView.findViewById(R.id.statistics_biz_expandableListView);
        waitingView = (LinearLayout) rootView.findViewById(R.id.statistics_biz_waiting_view);
        refreshView = (LinearLayout) rootView.findViewById(R.id.statistics_biz_refresh_view);
        smileView = (LinearLayout) rootView.findViewById(R.id.statistics_biz_smile_view);
        noNetView = (LinearLayout) rootView.findViewById(R.id.statistics_biz_nonet_view);
        refreshTimeView = (TextView) rootView.findViewById(R.id.statistics_biz_refresh_time);
        noBizView = (LinearLayout) rootView.findViewById(R.id.statistics_no_biz_view);
        refreshView.setOnClickListener(this);
        noNetView.setOnClickListener(this);
        // A group click listener that returns true marks the click as handled. Tapping a header
        // therefore never collapses or expands it, and groups are only opened by code in
        // refreshListView.
        if (Build.VERSION.SDK_INT >= 14) {
            bizListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });
        }
        viewCreated = true;
        return rootView;
    }
	

    /**
     * Runs from onActivityCreated. When connected, only an operator name containing the text 移动
     * leads to the loading state; any other operator gets the smile panel. When offline, cached
     * data gets the refresh prompt, and no data gets the no-network panel.
     */
    private void checkNetworkAndLoad() {
        if (ConnectionManager2.getInstance(getContext()).isConnected()) {
            String operator = AccountManager.getOperator();
            if (operator != null && operator.contains("移动")) {
                showLoadingState();
            }else{
                showSmileState();
            }
        } else {
            if(bizData != null){
                ToastUtil.showToast(getContext(), "呃，网络不给力，检查一下网络吧");
                showRefreshState();
            }else {
                ToastUtil.showToast(getContext(), "呃，网络不给力，检查一下网络吧");
                showNoNetState();
            }
        }
    }
    /**
     * Example: bill has 2 items, added 0, services 1 and others 0. This gives bizGroups [bill,
     * services] and groupNames [套餐业务, 服务功能业务], so adapter group 1 is services. When bizData is
     * null, both lists are left untouched.
     */
    private void buildBizGroups () {
        if (bizData != null) {
            bizGroups.clear();
            groupNames.clear();
            if (bizData.getBillBiz().size() > 0) {
                bizGroups.add(bizData.getBillBiz());
                groupNames.add(BIZ_TYPE_NAMES.get(0));
            }
            if (bizData.getAddedBiz().size() > 0) {
                bizGroups.add(bizData.getAddedBiz());
                groupNames.add(BIZ_TYPE_NAMES.get(1));
            }
            if (bizData.getServicesBiz().size() > 0) {
                bizGroups.add(bizData.getServicesBiz());
                groupNames.add(BIZ_TYPE_NAMES.get(2));
            }

            if (bizData.getOthersBiz().size() > 0) {
                bizGroups.add(bizData.getOthersBiz());
                groupNames.add(BIZ_TYPE_NAMES.get(3));
            }
        }
    }

    /**
     * Copies vote counts from the server list onto the matching items in all four categories, then
     * writes the updated data back to the cache so it survives a restart.
     */
    private void attachComments(List<TelephonyBizComment> data) {
        if (bizData != null) {
            if (bizData.getBillBiz() != null && bizData.getBillBiz().size() > 0) {
                for (BizItem item : bizData.getBillBiz()) {
                    applyComment(item, data);
                }
            }

            if (bizData.getAddedBiz() != null && bizData.getAddedBiz().size() > 0) {
                for (BizItem item : bizData.getAddedBiz()) {
                    applyComment(item, data);
                }
            }

            if (bizData.getServicesBiz() != null && bizData.getServicesBiz().size() > 0) {
                for (BizItem item : bizData.getServicesBiz()) {
                    applyComment(item, data);
                }
            }

            if (bizData.getOthersBiz() != null && bizData.getOthersBiz().size() > 0) {
                for (BizItem item : bizData.getOthersBiz()) {
                    applyComment(item, data);
                }
            }
            DataCacheManager.getInstance().saveBizInfo(bizData);
        }
    }

    /**
     * Items with no matching comment keep their current counts and vote type.
     */
    private static void applyComment(BizItem item, List<TelephonyBizComment> data) {
        TelephonyBizComment comment = findComment(item.getBizId(), data);
        if (comment != null) {
            item.setAgreecount(comment.getAgreecount());
            item.setDisagreecount(comment.getDisagreecount());
            item.setMyoptype(Integer.valueOf(comment.getMyoptype()));
        }
    }

    /**
     * Linear search that returns the first comment whose id equals bizId, or null when none
     * matches.
     */
    private static TelephonyBizComment findComment(String bizId, List<TelephonyBizComment> data) {
        for (TelephonyBizComment comment : data) {
            if (comment.getBizid().equals(bizId)) {
                return comment;
            }
        }
        return null;
    }


    /**
     * Flattens all four categories into one list, in category order, and passes it with the
     * current account to FeeBusinessImpl. Nothing is sent when the network or operator check
     * fails, or when every category is empty.
     */
    private void subscribeBizItems() {
        if(isMobileAvailable() && bizData != null){
            List<BizItem> bizItems = new ArrayList<WalletBizData.BizItem>();
            if (bizData.getBillBiz() != null && bizData.getBillBiz().size() > 0) {
                bizItems.addAll(bizData.getBillBiz());
            }
            if (bizData.getAddedBiz() != null && bizData.getAddedBiz().size() > 0) {
                bizItems.addAll(bizData.getAddedBiz());
            }
            if (bizData.getServicesBiz() != null && bizData.getServicesBiz().size() > 0) {
                bizItems.addAll(bizData.getServicesBiz());
            }
            if (bizData.getOthersBiz() != null && bizData.getOthersBiz().size() > 0) {
                bizItems.addAll(bizData.getOthersBiz());
            }
            if(!bizItems.isEmpty()){
                FeeBusinessImpl.getInstance(context).setBizItems(context, account, bizItems);
            }
        }
    }

    /**
     * When all four categories are empty, the empty panel is shown and the method returns before
     * the adapter or groups are touched. The first call creates the adapter on groupNames and
     * bizGroups; later calls only notify it, because it already holds those same lists.
     */
    private void refreshListView() {
        if (bizData != null){
            if(bizData.getServicesBiz().isEmpty() && bizData.getOthersBiz().isEmpty() && bizData.getBillBiz().isEmpty()&& bizData.getAddedBiz().isEmpty()){
                showNoBizState();
                return;
            }
            showListState();
            // The header shows the time the data was fetched, formatted by TimeFormat.
            refreshTimeView.setText(String.format("以下信息为%s的查询结果", TimeFormat.formatTime(bizData.getRefreshTime())));
            if (adapter == null) {
            	GuardLogger.logVerbose("BizFragment", "initListView,mAdapter is null");
                adapter = new BizListAdapter(getContext(), groupNames, bizGroups);
                adapter.setCallback(this);
                bizListView.setAdapter(adapter);
            } else {
            	GuardLogger.logVerbose("BizFragment", "initListView,mAdapter is not null");
                if (bizListView.getAdapter() == null) {
                	GuardLogger.logVerbose("BizFragment", "initListView,mListView.getAdapter() is null");
                    bizListView.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
            }
            // On API 14 and above, every group is opened without animation.
            for (int i = 0; i < groupNames.size(); i++) {
                if (Build.VERSION.SDK_INT >= 14) {
                    // android 版本过低不支持
                    bizListView.expandGroup(i, false);
                }

            }
        }
        // Opens the first group that has items on every API level. This runs even when bizData is
        // null.
        if (bizGroups != null && bizGroups.size() > 0) {
            for (int i = 0; i < bizGroups.size(); i++) {
                if (bizGroups.get(i) != null && bizGroups.get(i).size() > 0) {
                    bizListView.expandGroup(i);
                    break;
                }
            }
        }
    }

    // ---------------------------------------------------------------------------------------------------------------------------
    // 事件处理
    // ---------------------------------------------------------------------------------------------------------------------------
    public void onEventMainThread(WalletBizResult event) {
        // 加载数据返回
        handler.removeMessages(1);
        // A result counts as success only when the event is non-null, errorCode is 0 and data is
        // present. The removeMessages(1) call above cancels the pending timeout, so a late timeout
        // cannot override this result. On failure, the view is reloaded from whatever is cached.
        if (event != null && event.errorCode == 0 && event.data != null) {
            bizData = event.data;
            DataCacheManager.getInstance().saveBizInfo(event.data);
            buildBizGroups();
            subscribeBizItems();
            refreshListView();
        } else {
            ToastUtil.showToast(context, "已订业务加载失败");
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Only events of type 1030 are handled here; all others are ignored. Their data is cast to
     * TelephonyBizCommentList.
     */
    public void onEventMainThread(ResultHolder event) {
        // 业务吐槽返回
        if (event.type == 1030) {
            if (event != null) {
                if (event.errorCode == 0) {
                    if (event.data != null) {
                        TelephonyBizCommentList commentList = (TelephonyBizCommentList) event.data;
                        List<TelephonyBizComment> bizComments = commentList.getBizCommentList();
                        if(bizComments != null && bizComments.size()>0 ){
                            // The counts are merged and cached first, so refreshListView then
                            // draws the new numbers.
                            attachComments(bizComments);
                            refreshListView();
                            if(bizGroups != null && bizGroups.size()>0){
                                for (int i = 0; i < bizGroups.size(); i++) {
                                    if(bizGroups.get(i) != null && bizGroups.get(i).size() > 0){
                                        bizListView.expandGroup(i);
                                        break;
                                    }
                                }
                            }
                        }
                        GuardLogger.logVerbose("BizFragment", "获取赞否数据成功");
                    } else {
                        GuardLogger.logVerbose("BizFragment", "获取赞否数据失败");
                    }
                } else {
                    GuardLogger.logVerbose("BizFragment", "获取赞否数据失败");
                }
            } else {
                GuardLogger.logVerbose("BizFragment", "获取赞否数据失败");
            }
        }
    }

    /**
     * With data, it redraws the list. Without data, it shows the refresh prompt when connected, or
     * the no-network panel when offline.
     */
    private void reloadView() {
        if ( bizData != null) {
            refreshListView();
        } else {
            if (ConnectionManager2.getInstance(getContext()).isConnected()) {
                showRefreshState();
            } else {
                showNoNetState();
            }
        }
    }
    
    
    /**
     * The only state with a white background; every other state uses the light grey.
     */
    private void showListState() {
    	rootView.setBackgroundColor(Color.parseColor("#ffffff"));
        waitingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        bizListView.setVisibility(View.VISIBLE);
        refreshTimeView.setVisibility(View.VISIBLE);
        smileView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        noBizView.setVisibility(View.GONE);
    }

    /**
     * With cached data, the list stays visible under the spinner. Without data, only the spinner
     * shows, on a grey background.
     */
    private void showLoadingState() {
        waitingView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
        if(bizData != null){
            bizListView.setVisibility(View.VISIBLE);
            refreshTimeView.setVisibility(View.VISIBLE);
        }else{
        	rootView.setBackgroundColor(Color.parseColor("#f0f2f1"));
            bizListView.setVisibility(View.GONE);
            refreshTimeView.setVisibility(View.GONE);
        }
        smileView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        noBizView.setVisibility(View.GONE);
    }

    private void showRefreshState() {
    	rootView.setBackgroundColor(Color.parseColor("#f0f2f1"));
        waitingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        bizListView.setVisibility(View.GONE);
        refreshTimeView.setVisibility(View.GONE);
        smileView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        noBizView.setVisibility(View.GONE);
    }

    private void showSmileState() {
    	rootView.setBackgroundColor(Color.parseColor("#f0f2f1"));
        waitingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        bizListView.setVisibility(View.GONE);
        refreshTimeView.setVisibility(View.GONE);
        smileView.setVisibility(View.VISIBLE);
        noNetView.setVisibility(View.GONE);
        noBizView.setVisibility(View.GONE);
    }

    private void showNoNetState() {
    	rootView.setBackgroundColor(Color.parseColor("#f0f2f1"));
        waitingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        bizListView.setVisibility(View.GONE);
        refreshTimeView.setVisibility(View.GONE);
        smileView.setVisibility(View.GONE);
        noNetView.setVisibility(View.VISIBLE);
        noBizView.setVisibility(View.GONE);
    }
    
    private void showNoBizState() {
    	rootView.setBackgroundColor(Color.parseColor("#f0f2f1"));
        waitingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        bizListView.setVisibility(View.GONE);
        refreshTimeView.setVisibility(View.GONE);
        smileView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        noBizView.setVisibility(View.VISIBLE);
    }

    @Override
	public void onStart() {
		super.onStart();
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Picks the first view state once the hosting activity exists, which means getContext() is
        // available.
        checkNetworkAndLoad();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reads the account again on every resume, so later requests and votes use the current
        // one.
        account = AccountManager.readAccount();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Stops event delivery to this fragment. The destroyed flag set above already silences the
        // handler.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // The refresh prompt and the no-network panel both retry the same way.
        switch (v.getId()) {
        case R.id.statistics_biz_refresh_view:
        case R.id.statistics_biz_nonet_view:
            requestRefresh();
            break;

        default:
            break;
        }

    }
    
    /**
     * True only when connected and when the operator name contains the text 移动. This is the
     * condition for any network request made here.
     */
    private boolean isMobileAvailable() {
        String operator = AccountManager.getOperator();
        if (ConnectionManager2.getInstance(getContext()).isConnected() && operator != null && operator.contains("移动")) {
            return true;
        }else{
            return false;
        }
    }

    // ---------------------------------------------------------------------------------------------------------------------------
    // 吐槽操作
    // ---------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onVoteResult(final int groupPosition, final int childPosition, final boolean isGood) {

        // Local counts are changed on a cached background task. Message 2 then makes the main
        // thread redraw the list.
        PriorityTask processTask = new PriorityTask() {

            @Override
            protected void execute() {
                applyVote(groupPosition, childPosition, isGood);
                handler.sendEmptyMessage(2);
            }
        };
        TaskExecutor.executeCached(processTask);
        // Sends the vote to the server in parallel with the local update. The item is looked up on
        // the calling thread, using the same group and child positions.
        FeeBusinessImpl.getInstance(context).rateBizItem(context, account, ((bizGroups.get(groupPosition).get(childPosition))), isGood);

    }

    /**
     * Example: agree "5", disagree "3", previous type 2, and a good vote. The result is agree 6,
     * disagree 2 and type 1. A bad vote after type 1 gives agree 4, disagree 4 and type 2. Type 0
     * means no earlier vote, so only one count changes.
     */
    private void applyVote(int groupPosition, int childPosition, boolean isGood) {
        BizItem item = bizGroups.get(groupPosition).get(childPosition);
        // An empty or null count string is treated as 0.
        int agreeCount = TextUtils.isEmpty(item.getAgreecount()) ? 0 : Integer.valueOf(item.getAgreecount());
        int disAgreeCount = TextUtils.isEmpty(item.getDisagreecount()) ? 0 : Integer.valueOf(item.getDisagreecount());
        int lastType = item.getMyoptype();
        if (isGood) {
            item.setAgreecount(String.valueOf(agreeCount + 1)); // 赞数加一
            if (lastType != 0) {
                item.setDisagreecount(String.valueOf(disAgreeCount - 1)); // 之前吐槽过,就去掉自己吐槽
            }
            item.setMyoptype(1);
        } else {
            if (lastType != 0) {
                item.setAgreecount(String.valueOf(agreeCount - 1));
            }
            item.setDisagreecount(String.valueOf(disAgreeCount + 1));
            item.setMyoptype(2);
        }
        // Saves the whole data set, so the vote is still shown after a restart.
        DataCacheManager.getInstance().saveBizInfo(bizData);
    }
    
    @Override
    public void refresh() {
        // Callers through Refreshable go down the same path as the retry buttons.
        requestRefresh();
    }


    // ---------------------------------------------------------------------------------------------------------------------------
    // 自动更新
    // ---------------------------------------------------------------------------------------------------------------------------
    private void checkUpdate() {
        // Offline: the toast shows only the first time, and the view is reloaded from the cache.
        if (!ConnectionManager2.getInstance(getContext()).isConnected()) {
            noNetToastCount++;
            if (noNetToastCount == 1) {
                ToastUtil.showToast(getContext(), "呃，网络不给力，检查一下网络吧");
            }
            handler.sendEmptyMessage(1);
        } else if (isMobileAvailable()) {
            // A true result is treated as a request in flight. The loading state is shown, and
            // message 1 is queued as a 10-second timeout that the result event cancels.
            if (FeeBusinessManager.getInstance().requestAutoBizFee(getContext(), account)) {
                showLoadingState();
                Message timeoutMsg = handler.obtainMessage(1);
                handler.sendMessageDelayed(timeoutMsg, 10000);
            }else{
                // A false result reloads the cached view. The up-to-date toast only shows when
                // there is data, and only the first time.
                if (bizData != null) {
                    noBizToastCount++;
                    if (noBizToastCount == 1) {
                        ToastUtil.showToast(getContext(), "已是最新的已订业务数据");
                    }
                }
                handler.sendEmptyMessage(1);
            }
            
        } else {

            showSmileState();
        }
    }
    private void requestRefresh() {
        if (ConnectionManager2.getInstance(getContext()).isConnected()) {
            if(isMobileAvailable()){
                // Unlike checkUpdate, this uses requestBizFee, and its up-to-date toast shows on
                // every call.
                if (FeeBusinessManager.getInstance().requestBizFee(getContext(), account)) {
                    showLoadingState();
                    Message timeoutMsg = handler.obtainMessage(1);
                    handler.sendMessageDelayed(timeoutMsg, 10000);
                } else {
                    ToastUtil.showToast(getContext(), "已是最新的已订业务数据");
                    handler.sendEmptyMessage(1);
                }
            }else{
                if (!ConnectionManager2.getInstance(getContext()).isConnected()) {
                    ToastUtil.showToast(getContext(), "呃，网络不给力，检查一下网络吧");
                    handler.sendEmptyMessage(1);
                }
            }
        }
        
    }

    @Override
    protected void loadData() {
        // Views may not exist yet when the page first becomes visible, so the loading state is set
        // only after inflation.
        if (viewCreated) {
            showLoadingState();
        }
        // Defers checkUpdate by 200 ms through the handler, so the destroyed guard still applies
        // when it runs.
        handler.sendEmptyMessageDelayed(3, 200);
    }
}
