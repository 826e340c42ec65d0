/*
 * Shows the phone bill for one of five month positions, picked through a radio group, as an
 * expandable list driven by MonthBillAdapter. Bills for positions 0..4 live in billList, which is
 * loaded from and saved back to DataCacheManager. requestBill and refreshBill start a fetch
 * through FeeBusinessManager.requestSixBillFee, and the result arrives on the main thread through
 * EventBus in onEventMainThread. The handler's what-1 message shows the cached bill, either right
 * away or as a 10-second fallback that a result cancels. Each show*View method switches which
 * status panel is visible, and showBill binds the selected month's data to the adapter.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.business.fee.data.WalletMonthBillData;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.business.manager.FeeBusinessManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthBillFragment extends VisibilityFragment implements View.OnClickListener, Refreshable {
    private RadioGroup monthGroup;
    /**
     * Index 0..4 of the checked month button. It is also the index into billList and into the
     * monthGroup children.
     */
    private int selectedMonth = 0;

    private ExpandableListView billListView;
    private LinearLayout waitingView;
    private LinearLayout refreshView;
    private LinearLayout noNetView;
    private LinearLayout noBillView;
    private LinearLayout smileView;
    private TextView refreshTimeView;

    private View rootView;
    private MonthBillAdapter adapter;
    /**
     * Set in onCreateView. loadData does nothing until the view references exist.
     */
    private boolean viewCreated = false;


    private AccountData account;
    private List<WalletMonthBillData> billList;
    private WalletMonthBillData currentBill;
    /**
     * This variable is called pendingRetry.
     */
    private int pendingRetry = 0;
    /**
     * Month position of the last request that requestSixBillFee accepted.
     */
    private int requestedMonth = 0;
    /**
     * Counts requests that requestSixBillFee refused while cached data existed. The "already
     * latest" toast appears only when the count first reaches 1.
     */
    private int timeoutCount;


    /**
     * Set in onDestroy so that delayed handler messages, such as the 10-second timeout, no longer
     * touch the view.
     */
    private boolean destroyed;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!destroyed)
                switch (msg.what) {
                    // what 1 shows what is cached, or the refresh or no-network panel when nothing
                    // is cached.
                    case 1:
                        showCachedBill();
                        break;
                    // what 2 starts a request. loadData posts it with a 200 ms delay.
                    case 2:
                        requestBill();
                        break;
                }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        GuardLogger.logVerbose("MonthBillFragment", "--->onCreate()");
        // Paired with EventBus.getDefault().unregister(this) in onDestroy().
        EventBus.getDefault().register(this);
        billList = DataCacheManager.getInstance().getSixBillInfo();
        destroyed = false;
        // Without a cache, five placeholder entries are created so that billList.get and set work
        // for every month position 0..4.
        if (null == billList || billList.isEmpty()) {
            initBillList();
        }
        super.onCreate(savedInstanceState);
    }


    private void initBillList() {
        GuardLogger.logVerbose("MonthBillFragment", "初始化groupList");
        billList = new ArrayList<>();
        // One entry for each month button position. onEventMainThread writes into these slots by
        // index.
        for (int i = 0; i < 5; i++) {
            // Placeholders are built with a null argument. hasBillData checks getMonthResource()
            // for null to tell real data apart.
            WalletMonthBillData data = new WalletMonthBillData(null);
            billList.add(data);
        }
    }

    private void initMonthButtons() {
        // Calendar.MONTH is zero-based, hence the +1 to get 1..12.
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH) + 1;
        // Buttons 1..4 get the four preceding months, and button 0 keeps its layout text. When the
        // count reaches 1 it wraps to 13 before the pre-decrement. For example, in March the
        // labels are 2月, 1月, 12月, 11月.
        for (int i = 1; i < 5; i++) {
            if (month == 1) {
                month = 13;
            }
            RadioButton button = (RadioButton) monthGroup.getChildAt(i);
            button.setText(--month + "月");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GuardLogger.logVerbose("MonthBillFragment", "--->onCreateView");
        rootView = inflater.inflate(R.layout.statistics_sixbill_listview, container, false);
        billListView = (ExpandableListView) rootView.findViewById(R.id.statistics_bill_expandableListView);
        waitingView = (LinearLayout) rootView.findViewById(R.id.statistics_bill_waiting_view);
        refreshView = (LinearLayout) rootView.findViewById(R.id.statistics_bill_refresh_view);
        smileView = (LinearLayout) rootView.findViewById(R.id.statistics_bill_smile_view);
        noNetView = (LinearLayout) rootView.findViewById(R.id.statistics_bill_nonet_view);
        monthGroup = (RadioGroup) rootView.findViewById(R.id.statistics_sixbill_month_radiogroup);
        refreshTimeView = (TextView) rootView.findViewById(R.id.statistics_bill_refresh_time);
        noBillView = (LinearLayout) rootView.findViewById(R.id.statistics_no_sixbill_view);

        refreshView.setOnClickListener(this);
        noNetView.setOnClickListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Returning true consumes the group click, so tapping a header never collapses a group
            // that showBill expanded.
            billListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });
        }

        viewCreated = true;

        monthGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onMonthChecked(checkedId);
            }
        });

        return rootView;
    }

    private void onMonthChecked(int checkId) {
        // An unmatched id falls back to position 0.
        int newMonthPos = 0;
        switch (checkId) {
            case R.id.statistics_sixbill_month_1:
                newMonthPos = 0;
                break;
            case R.id.statistics_sixbill_month_2:
                newMonthPos = 1;
                break;
            case R.id.statistics_sixbill_month_3:
                newMonthPos = 2;
                break;
            case R.id.statistics_sixbill_month_4:
                newMonthPos = 3;
                break;
            case R.id.statistics_sixbill_month_5:
                newMonthPos = 4;
                break;
        }
        // Re-checking the current month does nothing, so no duplicate request starts.
        if (newMonthPos != selectedMonth) {

            //view
            monthGroup.getChildAt(selectedMonth).setBackgroundResource(R.drawable.wallet_statistics_sixbill_btn_selector);
            monthGroup.getChildAt(newMonthPos).setBackgroundResource(R.drawable.wallet_statistics_sixbill_btn_selected);

            ((RadioButton) monthGroup.getChildAt(selectedMonth)).setTextColor(Color.parseColor("#999999"));
            ((RadioButton) monthGroup.getChildAt(newMonthPos)).setTextColor(Color.parseColor("#ffffff"));

            //数据
            selectedMonth = newMonthPos;

            // Position 0 always fetches fresh data. Other months fetch only when nothing is cached
            // for them, and otherwise show the cache at once.
            if (!hasBillData() || selectedMonth == 0) {
                GuardLogger.logVerbose("MonthBillFragment", "请求数据");
                requestBill();
            } else {
                showBill();
            }
        }
    }


    /**
     * Receives the result of requestSixBillFee. The pending what-1 timeout is removed first, so
     * the fallback cannot replace the fresh result afterwards. The bill is stored at the month
     * that was requested, and shown only if that month is still selected.
     */
    public void onEventMainThread(WalletMonthBillResult event) {
        // Removing message 1 first stops the pending timeout from replacing the fresh result.
        handler.removeMessages(1);
        if (null != event && event.errorCode == 0 && event.data != null) {
            currentBill = event.data;
            // The result goes into the slot of the month that was requested, even if the user has
            // since selected another month. The whole list is then written back to the cache.
            billList.set(requestedMonth, event.data);
            DataCacheManager.getInstance().saveSixBillInfo(billList);
            GuardLogger.logVerbose("MonthBillFragment", "主线程成功接收到一个月的账单");
            if (requestedMonth == selectedMonth) {
                showBill();
            }
        } else {
            ToastUtil.showToast(getActivity(), "话费账单刷新失败");
            showCachedBill();
        }
    }

    /**
     * Used as the timeout and failure fallback. With data it shows the bill; without data it shows
     * the refresh panel when connected, or the no-network panel when offline.
     */
    private void showCachedBill() {
        GuardLogger.logVerbose("MonthBillFragment", "展示原来的数据");
        if (hasBillData()) {
            showBill();
        } else {
            if (ConnectionManager2.getInstance(getActivity()).isConnected()) {
                showRefreshView();
            } else {
                showNoNetView();
            }
        }
    }

    private void showBill() {
        // A total of "0" shows the empty-bill panel only for months other than 0. For example,
        // selectedMonth 2 with total "0" shows noBillView, while month 0 with total "0" still
        // shows the list.
        if (selectedMonth != 0 && billList.get(selectedMonth).getMonthResource().getBillTotal().equals("0")) {
            showNoBillView();
        } else {
            showBillView();
            refreshTimeView.setText(String.format("以下信息为 %s 的查询结果", TimeFormat.formatTime(billList.get(selectedMonth).getRefreshTime())));
            // The adapter is created on first display and reused for later months.
            if (adapter == null) {
                GuardLogger.logVerbose("MonthBillFragment", "initListView,mAdapter is null");
                adapter = new MonthBillAdapter(getActivity(), billList.get(selectedMonth).getMonthResource(), selectedMonth);
                billListView.setAdapter(adapter);
            } else {
                GuardLogger.logVerbose("MonthBillFragment", "initListView,mAdapter is not null");
                // The adapter is attached again if the list has lost it, before the data is
                // swapped.
                if (billListView.getAdapter() == null) {
                    GuardLogger.logVerbose("MonthBillFragment", "initListView,mListView.getAdapter() is null");
                    billListView.setAdapter(adapter);
                }
                adapter.setMonthResource(billList.get(selectedMonth).getMonthResource());
                adapter.setSelectedMonthPos(selectedMonth);
                adapter.notifyDataSetChanged();
            }

            // 4.0以上默认将list展开
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // The loop stops at getBizInfos().length, so the trailing notice group of the
                // adapter is never expanded.
                for (int i = 0; i < billList.get(selectedMonth).getMonthResource().getBizInfos().length; i++) {
                    billListView.expandGroup(i, false);
                }
            }
        }
    }


    private void showBillView() {
        rootView.setBackgroundColor(Color.parseColor("#ffffff"));
        monthGroup.setVisibility(View.VISIBLE);
        waitingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        billListView.setVisibility(View.VISIBLE);
        refreshTimeView.setVisibility(View.VISIBLE);
        smileView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        noBillView.setVisibility(View.GONE);
    }

    /**
     * Status panel for a running request. The list under the spinner stays visible when the
     * selected month already has a non-zero bill. Otherwise the grey background is used and the
     * list is hidden.
     */
    private void showLoadingView() {
        monthGroup.setVisibility(View.VISIBLE);
        waitingView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
        smileView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        noBillView.setVisibility(View.GONE);
        // The operand order matters: hasBillData guards the getMonthResource() call that follows
        // it.
        if (hasBillData() && !billList.get(selectedMonth).getMonthResource().getBillTotal().equals("0")) {
            refreshTimeView.setVisibility(View.VISIBLE);
            billListView.setVisibility(View.VISIBLE);
        } else {
            rootView.setBackgroundColor(Color.parseColor("#f0f2f1"));
            refreshTimeView.setVisibility(View.GONE);
            billListView.setVisibility(View.GONE);
        }
    }

    private void showRefreshView() {
        rootView.setBackgroundColor(Color.parseColor("#f0f2f1"));
        monthGroup.setVisibility(View.VISIBLE);
        waitingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        billListView.setVisibility(View.GONE);
        refreshTimeView.setVisibility(View.GONE);
        smileView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        noBillView.setVisibility(View.GONE);
    }

    /**
     * Status panel shown when the operator check fails. monthGroup visibility is left as it is.
     */
    private void showNotMobileView() {
        rootView.setBackgroundColor(Color.parseColor("#f0f2f1"));
        waitingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        billListView.setVisibility(View.GONE);
        refreshTimeView.setVisibility(View.GONE);
        smileView.setVisibility(View.VISIBLE);
        noNetView.setVisibility(View.GONE);

    }

    private void showNoNetView() {
        rootView.setBackgroundColor(Color.parseColor("#f0f2f1"));
        monthGroup.setVisibility(View.VISIBLE);
        waitingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        billListView.setVisibility(View.GONE);
        refreshTimeView.setVisibility(View.GONE);
        smileView.setVisibility(View.GONE);
        noNetView.setVisibility(View.VISIBLE);
    }

    private void showNoBillView() {
        rootView.setBackgroundColor(Color.parseColor("#f0f2f1"));
        waitingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        billListView.setVisibility(View.GONE);
        refreshTimeView.setVisibility(View.GONE);
        smileView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        noBillView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onPause() {
        GuardLogger.logVerbose("MonthBillFragment", "--->onPause");
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        GuardLogger.logVerbose("MonthBillFragment", "--->onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        initMonthButtons();
        // initView only picks the first panel. The network request starts later from loadData.
        initView();
    }

    private void initView() {
        GuardLogger.logVerbose("MonthBillFragment", "--->initView");
        // Offline, the cached bill is shown if present, otherwise the no-network panel. Online,
        // operator users see the loading panel until loadData fires the request.
        if (!ConnectionManager2.getInstance(getActivity()).isConnected()) {
            if (hasBillData()) {
                ToastUtil.showToast(getActivity(), "呃，网络不给力，检查一下网络吧");
                showBill();
            } else {
                ToastUtil.showToast(getActivity(), "呃，网络不给力，检查一下网络吧");
                showNoNetView();
            }
        } else {
            String operator = AccountManager.getOperator();
            if (operator != null && operator.contains("移动")) {
                showLoadingView();
            } else {
                showNotMobileView();
            }
        }
    }


    @Override
    public void onResume() {
        GuardLogger.logVerbose("MonthBillFragment", "---onResume");
        super.onResume();
        // The account is re-read on every resume. It is passed to each requestSixBillFee call.
        account = AccountManager.readAccount();
    }

    @Override
    public void onStop() {
        GuardLogger.logVerbose("MonthBillFragment", "---onStop");
        super.onStop();
    }


    @Override
    public void onDestroy() {
        GuardLogger.logVerbose("MonthBillFragment", "----onDestroy");
        super.onDestroy();
        // The flag is set before unregistering, so handler messages queued earlier are ignored
        // from now on.
        destroyed = true;
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void loadData() {
        GuardLogger.logVerbose("MonthBillFragment", "---lazyLoad");
        // Before onCreateView the view fields are null, so this call is skipped.
        if (viewCreated) {
            if (selectedMonth != 0) {
                // Clicking button 0 checks it, and onMonthChecked then requests data because
                // position 0 always fetches.
                monthGroup.getChildAt(0).performClick();
            } else {
                // Already on month 0, so the check listener would not fire. The loading panel is
                // shown and the request is posted 200 ms later as message 2.
                showLoadingView();
                handler.sendEmptyMessageDelayed(2, 200);
            }
        }
    }

    @Override
    public void refresh() {
        refreshBill();
    }

    @Override
    public void onClick(View v) {
        // Both the no-network panel and the refresh panel trigger a manual refresh.
        switch (v.getId()) {
            case R.id.statistics_bill_nonet_view:
            case R.id.statistics_bill_refresh_view:
                refreshBill();
        }
    }

    private void requestBill() {
        if (!ConnectionManager2.getInstance(getActivity()).isConnected()) {
            ToastUtil.showToast(getActivity(), "呃，网络不给力，检查一下网络吧");
            // The cached bill is shown through message 1 rather than directly, so it runs on a
            // later pass of the main loop.
            handler.sendEmptyMessage(1);
        } else if (isMobileUser()) {
            // A true return means a fetch started and its result will come through
            // onEventMainThread. requestedMonth is recorded only here, so a refused call leaves
            // the earlier value.
            if (FeeBusinessManager.getInstance().requestSixBillFee(getActivity(), account, selectedMonth)) {
                requestedMonth = selectedMonth;
                showLoadingView();
                Message timeoutMsg = handler.obtainMessage(1);
                // A 10-second fallback shows the cached bill if no result arrives.
                // onEventMainThread removes it.
                handler.sendMessageDelayed(timeoutMsg, 10 * 1000);
            } else {
                // A refused call is treated as "data already current". The toast appears only once
                // per fragment instance, and only when a cached bill exists.
                if (hasBillData()) {
                    timeoutCount++;
                    if (timeoutCount == 1) {
                        ToastUtil.showToast(getActivity(), "已是最新的话费账单数据");
                    }
                }
                handler.sendEmptyMessage(1);
            }
        } else {
            showNotMobileView();
        }
    }


    /**
     * Network connectivity is part of the test, so this returns false when offline, whatever the
     * operator is.
     */
    private boolean isMobileUser() {
        boolean isMobileUser = false;
        String operator = AccountManager.getOperator();
        if (ConnectionManager2.getInstance(getActivity()).isConnected() && operator != null && operator.contains("移动")) {
            isMobileUser = true;
        }
        return isMobileUser;
    }

    /**
     * The check applies to the currently selected month only. A placeholder entry with no month
     * resource counts as no data.
     */
    private boolean hasBillData() {
        return billList != null
                && !billList.isEmpty()
                && billList.get(selectedMonth).getMonthResource() != null;
    }

    /**
     * 当用户手动刷新的时候会走这里的逻辑
     */
    private void refreshBill() {
        // This follows the requestBill flow, except that a refused request always shows the
        // "already latest" toast, with no counter and no cached-data check.
        if (ConnectionManager2.getInstance(getActivity()).isConnected()) {
            if (isMobileUser()) {
                if (FeeBusinessManager.getInstance().requestSixBillFee(getActivity(), account, selectedMonth)) {
                    requestedMonth = selectedMonth;
                    showLoadingView();
                    Message timeoutMsg = handler.obtainMessage(1);
                    handler.sendMessageDelayed(timeoutMsg, 10 * 1000);
                } else {
                    ToastUtil.showToast(getActivity(), "已是最新的话费账单数据");
                    handler.sendEmptyMessage(1);
                }
            } else {
                showNotMobileView();
            }
        } else {
            ToastUtil.showToast(getActivity(), "呃，网络不给力，检查一下网络吧");
            handler.sendEmptyMessage(1);
        }
    }
}
