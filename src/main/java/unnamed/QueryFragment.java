/*
 * Main-card screen for the primary number. It shows the nickname, the operator with the masked
 * number, the balance and used amounts with progress bars, and the time of the last query. The
 * data is read from AccountManager and MoneyDistributor each time showAccount runs. That happens
 * on view creation, on resume, and when EventBus delivers account or login events. onResume also
 * asks WalletQueryManager for a non-manual query of the main account. Query-state events only
 * change the time line. Clicks either refresh, send a logged-out user to login, or open recharge,
 * statistics, manual setting or account management.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.business.fee.data.WalletQueryData;
import com.iflytek.mobiwallet.AccountManagerActivity;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.business.recharge.RechargeWebViewActivity;
import com.iflytek.mobiwallet.business.walletdata.util.WalletDataUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import de.greenrobot.event.EventBus;

/**
 * 主卡页：主号码的昵称与号码、话费余额与已用话费、查询时间；刷新按钮重新查询主号码，
 * 充值、用户中心、统计、手动校准从卡片进入。
 */
public class QueryFragment extends MainScreenFragment implements View.OnClickListener {

    /** 卡片所在的界面：回到主卡页。 */
    public interface OnCompleteListener {
        void onComplete();
    }

    /** 卡片页切换时发出，loading为true表示正在查询。 */
    public static class EmptyHolder {
        public final boolean loading;

        public EmptyHolder(boolean loading) {
            this.loading = loading;
        }
    }

    /**
     * Null until onCreateView; the event handlers check it because the fragment joins the bus in
     * onCreate, before any view exists.
     */
    private View root;
    /** 运营活动的首页Banner。 */
    private MainQueryBannerManager banner;
    private TextView nickView;
    private TextView operatorView;
    private TextView timeView;
    /**
     * There are two parallel sets of amount views: the plain ones serve the normal layout and the
     * Post ones serve the post-paid layout. Both sets are filled on every update, and only
     * visibility decides which one is seen.
     */
    private TextView leftView;
    private TextView usedView;
    private ProgressBar leftBar;
    private ProgressBar usedBar;
    private TextView leftPostView;
    private TextView usedPostView;
    private ProgressBar leftPostBar;
    private ProgressBar usedPostBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events can arrive while no view
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container adds the view once the fragment returns it.
        root = inflater.inflate(R.layout.query_maincard_layout, container, false);
        nickView = (TextView) root.findViewById(R.id.nick_name);
        operatorView = (TextView) root.findViewById(R.id.operator_and_name);
        timeView = (TextView) root.findViewById(R.id.id_main_account_time);
        leftView = (TextView) root.findViewById(R.id.id_main_account_item_feeleft_right_tv);
        usedView = (TextView) root.findViewById(R.id.id_main_account_item_feeused_right_tv);
        leftBar = (ProgressBar) root.findViewById(R.id.id_main_account_item_feeleft_pb);
        usedBar = (ProgressBar) root.findViewById(R.id.id_main_account_item_feeused_pb);
        leftPostView = (TextView) root.findViewById(R.id.id_main_account_item_feeleft_right_post_pay_tv);
        usedPostView = (TextView) root.findViewById(R.id.id_main_account_item_feeused_right_post_pay_tv);
        leftPostBar = (ProgressBar) root.findViewById(R.id.id_main_account_item_feeleft_post_pay_pb);
        usedPostBar = (ProgressBar) root.findViewById(R.id.id_main_account_item_feeused_post_pay_pb);
        // Each of these views routes to onClick; the picture and the nickname reach its final
        // branch.
        for (int id : new int[] {R.id.wallet_adjust, R.id.id_main_account_recharge_btn, R.id.id_main_account_pic,
                R.id.nick_name, R.id.wallet_statistics_btn, R.id.id_main_account_manual_iv,
                R.id.id_main_account_manual_post_pay_iv}) {
            root.findViewById(id).setOnClickListener(this);
        }
        // The banner view is appended as the last child of the root, so the root layout must be a
        // ViewGroup.
        banner = new MainQueryBannerManager(getActivity(), OperationCampaignBizHelper.getInstance(getActivity()));
        ((ViewGroup) root).addView(banner.getView());
        // Fills the card from cached data at once, so it is not blank before the first event.
        showAccount();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        showAccount();
        // A non-manual query runs each time the screen comes back into view.
        refresh(false);
        banner.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** 查询主号码话费，manual为用户点击刷新。 */
    private void refresh(boolean manual) {
        // When no account is stored, the query call is skipped.
        AccountData account = AccountManager.readAccount();
        if (account != null) {
            WalletQueryManager.getInstance(getActivity()).queryMainAccount(getActivity(), account, manual, true);
        }
    }

    private void showAccount() {
        if (root == null) {
            return;
        }
        // 后付费用户显示后付费的一栏，其余用户显示余额与已用两栏
        boolean postPaid = AccountManager.isPostPaid();
        // Exactly one of the two layouts is visible at any time.
        root.findViewById(R.id.id_normal_user_layout).setVisibility(postPaid ? View.GONE : View.VISIBLE);
        root.findViewById(R.id.id_post_pay_layout).setVisibility(postPaid ? View.VISIBLE : View.GONE);
        // A logged-out user is treated as having no account, even if account data is stored.
        AccountData account = AccountManager.isLoggedIn() ? AccountManager.readAccount() : null;
        if (account == null) {
            // The logged-out card invites login and clears the operator line; the amounts, time
            // and background keep whatever they last showed.
            nickView.setText(R.string.login_btn_text);
            operatorView.setText("");
            return;
        }
        // An empty nickname falls back to the masked phone number.
        nickView.setText(StringUtil.isEmpty(account.getNickName())
                ? AccountManager.maskPhoneNumber(account.getPhoneNumber()) : account.getNickName());
        // A null operator leaves only a leading space before the masked number.
        operatorView.setText((account.getOperator() == null ? "" : account.getOperator()) + " "
                + AccountManager.maskPhoneNumber(account.getPhoneNumber()));
        WalletQueryData data = MoneyDistributor.getInstance().getWalletQueryData(account.getUserId());
        // When there is no data, or the balance counts as no data, the amount views and the time
        // keep their previous values.
        if (data != null && !WalletValues.isNoDataValue(data.getLeftWallet(), Double.MIN_NORMAL)) {
            leftView.setText(WalletDataUtil.formatAmount(data.getLeftWallet()));
            usedView.setText(WalletDataUtil.formatAmount(data.getUsedWallet()));
            // Both bars share one total: for example, 30 left and 70 used give a total of 100 for
            // each bar's share.
            double total = data.getLeftWallet() + data.getUsedWallet();
            leftBar.setProgress(WalletDataUtil.getWalletProgress(data.getLeftWallet(), total));
            usedBar.setProgress(WalletDataUtil.getWalletProgress(data.getUsedWallet(), total));
            // The post-paid balance is shown without its sign, so -12.5 appears as 12.5.
            leftPostView.setText(WalletDataUtil.formatAmount(Math.abs(data.getLeftWallet())));
            usedPostView.setText(WalletDataUtil.formatAmount(data.getUsedWallet()));
            // The post-paid bars copy the normal bars, so the normal bars must be set first.
            leftPostBar.setProgress(leftBar.getProgress());
            usedPostBar.setProgress(usedBar.getProgress());
            // compareFee为1时显示余额，否则显示已用话费
            boolean showLeft = AccountManager.compareFee((float) data.getLeftWallet(), (float) data.getUsedWallet()) == 1;
            root.findViewById(R.id.id_main_account_feeleft_display_post_pay_layout).setVisibility(showLeft ? View.VISIBLE : View.GONE);
            root.findViewById(R.id.id_main_account_feeused_display_post_pay_layout).setVisibility(showLeft ? View.GONE : View.VISIBLE);
            // The refresh time is shown as month-day hour:minute.
            timeView.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(data.getRefreshTime())));
        }
        // The background colour comes from WalletStyleHelper on every logged-in update.
        root.setBackgroundColor(WalletStyleHelper.getStateColor(getActivity()));
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread, so these handlers can
     * touch views directly.
     */
    public void onEventMainThread(AccountChangedEvent event) {
        showAccount();
    }

    public void onEventMainThread(LoginStateEvent event) {
        showAccount();
    }

    /** 主号码的查询状态：查询中、失败等显示在时间栏。 */
    public void onEventMainThread(QueryStateInfo state) {
        // Only events for account type 0 are handled; other types, and events that arrive before
        // the view exists, are ignored.
        if (root == null || state.getAccountType() != 0) {
            return;
        }
        // Each handled state replaces the time text with a message: state 1 shows the network tip,
        // 6 the logging-in text and 9 the failure tip. Any other state leaves the text unchanged.
        switch (state.getQueryState()) {
            case 1:
                timeView.setText(R.string.login_network_unavaivale_tips);
                break;
            case 6:
                timeView.setText(R.string.logining_btn_text);
                break;
            case 9:
                timeView.setText(R.string.recharge_layout_fail_tips);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Refresh is offered to everyone; the query itself is skipped when no account is stored.
        if (id == R.id.wallet_adjust) {
            refresh(true);
        } else if (!AccountManager.isLoggedIn()) {
            startActivity(new Intent("com.iflytek.mobiwallet.bussiness.login.loginAction"));
        } else if (id == R.id.id_main_account_recharge_btn) {
            Intent intent = new Intent(getActivity(), RechargeWebViewActivity.class);
            // Opens the recharge page with the default source value and the main-account flag.
            intent.putExtra("recharge_source", RechargeConstants.SOURCE_DEFAULT);
            intent.putExtra("account_flag", RechargeConstants.FLAG_MAIN_ACCOUNT);
            startActivity(intent);
        } else if (id == R.id.wallet_statistics_btn) {
            startActivity(new Intent("com.iflytek.mobiwallet.WalletStatisticsActivity"));
        } else if (id == R.id.id_main_account_manual_iv || id == R.id.id_main_account_manual_post_pay_iv) {
            new ManualSetDataDialog(getActivity()).show();
        } else {
            // The remaining ids, the picture and the nickname, open account management.
            startActivity(new Intent(getActivity(), AccountManagerActivity.class));
        }
    }
}
