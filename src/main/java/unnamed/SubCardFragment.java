/*
 * Shows the balances of up to three sub-accounts of the stored main account as cards. Each card
 * has left and used amounts and a ProgressWheel, and a fourth card's wheel opens
 * SubAccountAddActivity. onActivityCreated and RefreshEvent read the accounts, number them by list
 * position in userIdToIndex and indexToUserId, choose which cards show, and send one fee request
 * per sub-account through FeeBusinessManager. Replies arrive as ResultHolder events of type 1001
 * and successful ones are stored in MoneyDistributor; once mResponseCount reaches subAccountCount
 * the cards are redrawn from that stored data. A refresh click is limited to one per 10 seconds
 * and posts a 10-second timeout on timeoutHandler that also redraws the cards, while onDestroy
 * sets destroyed so a late timeout is dropped.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.business.fee.data.WalletQueryData;
import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.SubAccountAddActivity;
import com.iflytek.mobiwallet.business.manager.FeeBusinessManager;
import com.iflytek.mobiwallet.business.query.view.ProgressWheel;
import com.iflytek.mobiwallet.business.recharge.RechargeWebViewActivity;
import com.iflytek.mobiwallet.business.walletdata.util.WalletDataUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SubCardFragment extends MainScreenFragment implements View.OnClickListener
{

    /**
     * Number of sub-accounts from the last loadSubAccounts, or 0 when there is no main account or
     * no list. It picks the layout in updateCardVisibility and is the number of replies awaited
     * before the cards are redrawn.
     */
    private int subAccountCount;
    /**
     * Host activity, taken in onCreate and used for resources, dp conversion, toasts and intents.
     */
    private Context context;
    private View rootView;
    private ImageView refreshButton;
    private ImageView backButton;
    /**
     * Outer layouts of cards 1 to 3 and the add card. refreshAllCards, showLoading and
     * hideLoadingAt test isShown() on them, so a card that is not on screen is left untouched by
     * those methods.
     */
    private LinearLayout cardLayout1;
    private LinearLayout cardLayout2;
    private LinearLayout cardLayout3;
    private LinearLayout cardLayout4;

    /**
     * Dividers above cards 2 to 4. initViews puts all three on software layers, and
     * updateCardVisibility changes the visibility of dividerLayout4 only.
     */
    private LinearLayout dividerLayout2;
    private LinearLayout dividerLayout3;
    private LinearLayout dividerLayout4;

    /**
     * Header whose background is repainted with WalletStyleHelper's state color on every layout
     * update and on each EmptyHolder event.
     */
    private RelativeLayout topLayout;

    /**
     * Card 1 views. LeftContent and UsedLabel hold the formatted amounts, and the two ProgressBars
     * act as loading indicators; showLoading and hideLoadingAt swap between these two pairs. Cards
     * 2 and 3 below follow the same pattern.
     */
    private TextView card1LeftLabel;
    private TextView card1LeftContent;
    private TextView card1UsedLabel;
    private ProgressBar card1UsedBar;
    private ProgressBar card1LeftBar;
    private ProgressWheel card1Wheel;
    private Button card1AdjustButton;

    private TextView card2LeftLabel;
    private TextView card2LeftContent;
    private TextView card2UsedLabel;
    private ProgressBar card2UsedBar;
    private ProgressBar card2LeftBar;
    private ProgressWheel card2Wheel;
    private Button card2AdjustButton;

    private TextView card3LeftLabel;
    private TextView card3LeftContent;
    private TextView card3UsedLabel;
    private ProgressBar card3UsedBar;
    private ProgressBar card3LeftBar;
    private ProgressWheel card3Wheel;
    private Button card3AdjustButton;

    /**
     * The add card has only a wheel, drawn as a full 360 circle in the add color. Taps on this
     * wheel, not on card4AdjustButton, open the add screen.
     */
    private ProgressWheel card4Wheel;
    private Button card4AdjustButton;

    /**
     * Read by loadSubAccounts. Fee requests need it, and recharge needs it to be non-null.
     */
    private AccountData mainAccount;
    /**
     * List order fixes card positions: element 0 is card 1, element 1 is card 2, element 2 is card
     * 3.
     */
    private List<AccountData> subAccounts;

    /**
     * Used with the title and margin dimensions to size card 1 when there is exactly one
     * sub-account.
     */
    private int screenHeight;
    private int statusBarHeight;

    /**
     * Width of the wheel bar and rim in dp. initViews converts it to pixels and caps the result at
     * 10.
     */
    private int wheelBarWidth = 5;

    private int mRefreshCount = 0;
    /**
     * Replies counted since the last requestSubAccountFees, which resets it to 0. When it reaches
     * subAccountCount, the cards are redrawn.
     */
    private int mResponseCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the onEventMainThread handlers get
        // events for the whole life of the fragment, not only while it is resumed.
        EventBus.getDefault().register(this);
        this.context = getActivity();

        // Both heights are cached once; updateCardVisibility later uses them to work out the
        // single-card height.
        this.screenHeight = AppEnvironment.getScreenHeight(context);
        this.statusBarHeight = DensityUtil.getStatusBarHeight(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // initViews needs rootView, so it runs right after inflation. It also uses the context set
        // in onCreate for dp conversion.
        rootView = inflater.inflate(R.layout.query_subcard_layout, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Accounts load first so the maps are rebuilt from the current list. Each sub-account gets
        // its list index, for example the third gets 2 and is drawn on card 3. A reply's user id
        // is turned back into that index when it arrives.
        loadSubAccounts();
        userIdToIndex.clear();
        indexToUserId.clear();
        int id = 0;
        if (subAccounts != null && subAccountCount > 0)
        {
            for (AccountData data : subAccounts)
            {
                userIdToIndex.put(data.getUserId(), id);
                indexToUserId.put(id, data.getUserId());
                ++id;
            }
        }

        // Visibility has to be set before any redraw, because refreshAllCards skips every card
        // whose layout is not shown.
        updateCardVisibility(subAccountCount);
        ConnectionManager2 mConnection = ConnectionManager2.getInstance(context);
        // When online, fresh fees are requested and the cards are redrawn as replies arrive. When
        // offline, the cards are redrawn at once from whatever MoneyDistributor already holds.
        if (mConnection.isConnected())
        {
            requestSubAccountFees();
        }
        else
        {
            refreshAllCards();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        GuardLogger.logVerbose("SubCardFragment", "onResume");
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Read by timeoutHandler so a delayed message that arrives after destruction does nothing.
        destroyed = true;
        GuardLogger.logVerbose("SubCardFragment", "onDestroy");
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(QueryFragment.EmptyHolder event)
    {
        // Repaints only the header, with the current state color.
        topLayout.setBackgroundColor(WalletStyleHelper.getStateColor(context));
    }

    /**
     * Event with no fields; receiving it redraws the cards from stored data.
     */
    public static class ClearDataEvent
    {
    }

    public void onEventMainThread(ClearDataEvent event)
    {
        GuardLogger.logVerbose("SubCardFragment", "接收到数据清零事件");
        // Redraws by subAccountCount instead of by isShown(), so it also reaches cards that are
        // not currently on screen.
        refreshCardsForCount();
    }

    public void onEventMainThread(RefreshEvent event)
    {
        GuardLogger.logVerbose("SubCardFragment", "接收到账号改变的事件");
        // Reloads the accounts, lays the cards out again, renumbers positions from 0 in list
        // order, and requests fees for the new list.
        loadSubAccounts();

        updateCardVisibility(subAccountCount);
        this.mRefreshCount = 0;
        userIdToIndex.clear();
        int index = 0;
        if (subAccounts != null && subAccountCount > 0)
        {
            for (AccountData data : subAccounts)
            {
                userIdToIndex.put(data.getUserId(), index);
                indexToUserId.put(index, data.getUserId());
                ++index;
            }
        }
        GuardLogger.logVerbose("SubCardFragment", "mSubCount:" + subAccountCount);
        // These requests go out at once, without the canRefresh limit or the timeout message that
        // the refresh button uses.
        requestSubAccountFees();
    }

    public void onEventMainThread(ResultHolder resultEvent)
    {
        // Fee results of the sub-numbers (1001) are stored and drawn once every request answered.
        if (resultEvent.type != 1001 || !(resultEvent instanceof WalletQueryResult))
        {
            // Other result types and other ResultHolder subclasses are ignored, and they do not
            // count as replies.
            return;
        }
        WalletQueryData data = ((WalletQueryResult) resultEvent).data;
        // A null data or a user id missing from userIdToIndex gives a null index. Such a reply is
        // not stored, but it still counts toward mResponseCount.
        Integer index = data == null ? null : userIdToIndex.get(data.getUserId());
        if (resultEvent.errorCode == 0 && index != null)
        {
            // Stores the reply in MoneyDistributor against the matching sub-account. The redraw
            // methods later read it back by user id through indexToUserId.
            MoneyDistributor.getInstance().onWalletQueryResult(data, subAccounts.get(index), 1);
        }
        // Failed and unmatched replies count too. With 3 sub-accounts, the third reply of any kind
        // cancels the pending timeout, enables the refresh button again and redraws.
        if (++mResponseCount >= subAccountCount)
        {
            timeoutHandler.removeMessages(1);
            refreshButton.setClickable(true);
            refreshAllCards();
        }
    }

    /**
     * Colors a wheel by wallet state and sets its progress from the left amount against the total.
     * The total is left plus used, so 30 left and 70 used give 100, and WalletDataUtil derives
     * both the progress value and the state from that pair. The color is first set to the empty
     * color, so a state that matches none of the cases keeps it.
     */
    private void showWalletProgress(WalletQueryData walletQueryData, ProgressWheel wheel)
    {
        double free = walletQueryData.getLeftWallet();
        double used = walletQueryData.getUsedWallet();
        int per = WalletDataUtil.getWalletProgress(free, free + used);
        WalletDataUtil.WalletState state = WalletDataUtil.getWalletStateByAmount(free, free + used);
        wheel.setBarColor(this.getActivity().getResources().getColor(R.color.subcard_progress_empty_color));
        GuardLogger.logVerbose("SubCardFragment", "WalletQueryData:" + walletQueryData.toString()
                + "state:" + state.toString());
        switch (state)
        {
            case STATE_EMPTY:
                wheel.setBarColor(this.getActivity().getResources().getColor(R.color.subcard_progress_empty_color));
                break;
            case STATE_NORMAL:
                wheel.setBarColor(this.getActivity().getResources().getColor(R.color.subcard_progress_normal_color));
                break;
            case STATE_WARNING:
                wheel.setBarColor(this.getActivity().getResources().getColor(R.color.subcard_progress_warning_color));
                break;
            case STATE_EXCEED:
                wheel.setBarColor(this.getActivity().getResources().getColor(R.color.subcard_progress_exceed_color));
                // An exceeded wallet is drawn as a full circle, whatever progress value was
                // computed.
                per = 360;
                break;
            default:
                break;
        }
        wheel.setProgress(per);
    }

    /**
     * Set only in onDestroy; the fragment never clears it again.
     */
    private boolean destroyed;

    /**
     * Handler on the creating thread's looper. Its message 1 is posted 10 seconds after a refresh
     * click and removed once every reply has arrived. If the message fires, it ends loading and
     * redraws whatever data came back in time.
     */
    private Handler timeoutHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (destroyed)
                return;
            switch (msg.what)
            {
                case 1:
                    GuardLogger.logInfo("SubCardFragment", "mHandler,处理超时后页面刷新");
                    timeoutHandler.removeMessages(1);
                    refreshing = true;
                    // Loading indicators are hidden before the redraw, so cards whose replies
                    // never arrived show their last text instead of spinning.
                    hideAllLoading();
                    refreshButton.setClickable(true);
                    refreshAllCards();
                    break;
            }
        }
    };
    /**
     * Maps a reply's user id to its position in subAccounts. indexToUserId is the reverse map and
     * is the one the redraw methods read.
     */
    private Map<String, Integer> userIdToIndex = new HashMap<String, Integer>();
    private Map<Integer, String> indexToUserId = new HashMap<Integer, String>();
    /**
     * Time in ms of the last accepted refresh click or the last request batch. Both canRefresh and
     * requestSubAccountFees update it.
     */
    private long mLastDataChangeTime = 0l;
    private boolean refreshing = false;
    /**
     * True while SubAccountAddActivity is open from the add wheel, so repeated taps start only
     * one. onActivityResult clears it.
     */
    private boolean addingSubAccount;

    /**
     * Finds every view in rootView, sets the click listeners, and styles the four wheels. It must
     * run after inflation and after onCreate has set context.
     */
    private void initViews()
    {

        refreshButton = (ImageView) this.rootView.findViewById(R.id.subcard_refresh_btn);
        refreshButton.setOnClickListener(this);

        backButton = (ImageView) this.rootView.findViewById(R.id.subcard_return_layout);
        backButton.setOnClickListener(this);

        cardLayout1 = (LinearLayout) rootView.findViewById(R.id.subcard1_out_layout);
        cardLayout2 = (LinearLayout) rootView.findViewById(R.id.subcard2_out_layout);
        cardLayout3 = (LinearLayout) rootView.findViewById(R.id.subcard3_out_layout);
        cardLayout4 = (LinearLayout) rootView.findViewById(R.id.subcard4_out_layout);

        dividerLayout2 = (LinearLayout) rootView.findViewById(R.id.subcard2_divider_layout);
        dividerLayout3 = (LinearLayout) rootView.findViewById(R.id.subcard3_divider_layout);
        dividerLayout4 = (LinearLayout) rootView.findViewById(R.id.subcard4_divider_layout);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.subcard_top_layout);

        // setLayerType exists from HONEYCOMB on, so the dividers get software layers only on those
        // versions.
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB)
        {
            dividerLayout2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            dividerLayout3.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            dividerLayout4.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // 初始化子卡片一

        card1LeftLabel = (TextView) rootView.findViewById(R.id.subcard1_layout_left_textview);
        card1LeftContent = (TextView) rootView.findViewById(R.id.subcard1_layout_left_content);
        card1UsedLabel = (TextView) rootView.findViewById(R.id.subcard1_used_textview);
        card1LeftBar = (ProgressBar) rootView.findViewById(R.id.subcard1_layout_left_progressbar);
        card1UsedBar = (ProgressBar) rootView.findViewById(R.id.subcard1_used_progressbar);

        card1Wheel = (ProgressWheel) rootView.findViewById(R.id.subcard1_progressBar);
        card1Wheel.setCircleColor(this.getActivity().getResources().getColor(R.color.subcard_progress_inner_color));
        card1Wheel.setRimColor(this.getActivity().getResources()
                .getColor(R.color.subcard_progress_bar_background_color));
        GuardLogger.logVerbose("SubCardFragment", "mCard1Wheel.setBarWidth:"
                + DensityUtil.dpToPx(context, wheelBarWidth));
        // The bar and rim widths are the dp value in pixels, capped at 10. If dpToPx returns 15
        // the width is 10; if it returns 7 the width stays 7.
        card1Wheel.setBarWidth(DensityUtil.dpToPx(context, wheelBarWidth) > 10 ? 10 : DensityUtil.dpToPx(
                context, wheelBarWidth));
        card1Wheel.setRimWidth(DensityUtil.dpToPx(context, wheelBarWidth) > 10 ? 10 : DensityUtil.dpToPx(
                context, wheelBarWidth));

        card1AdjustButton = (Button) rootView.findViewById(R.id.subcard1_layout_adjust);
        card1AdjustButton.setOnClickListener(this);

        card2LeftLabel = (TextView) rootView.findViewById(R.id.subcard2_layout_left_textview);
        card2LeftContent = (TextView) rootView.findViewById(R.id.subcard2_layout_left_content);
        card2UsedLabel = (TextView) rootView.findViewById(R.id.subcard2_used_textview);
        card2LeftBar = (ProgressBar) rootView.findViewById(R.id.subcard2_layout_left_progressbar);
        card2UsedBar = (ProgressBar) rootView.findViewById(R.id.subcard2_used_progressbar);

        card2Wheel = (ProgressWheel) rootView.findViewById(R.id.subcard2_progressBar);
        card2Wheel.setCircleColor(this.getActivity().getResources().getColor(R.color.subcard_progress_inner_color));
        card2Wheel.setRimColor(this.getActivity().getResources()
                .getColor(R.color.subcard_progress_bar_background_color));
        card2Wheel.setBarWidth(DensityUtil.dpToPx(context, wheelBarWidth) > 10 ? 10 : DensityUtil.dpToPx(
                context, wheelBarWidth));
        card2Wheel.setRimWidth(DensityUtil.dpToPx(context, wheelBarWidth) > 10 ? 10 : DensityUtil.dpToPx(
                context, wheelBarWidth));

        card2AdjustButton = (Button) rootView.findViewById(R.id.subcard2_layout_adjust);
        card2AdjustButton.setOnClickListener(this);

        card3LeftLabel = (TextView) rootView.findViewById(R.id.subcard3_layout_left_textview);
        card3LeftContent = (TextView) rootView.findViewById(R.id.subcard3_layout_left_content);
        card3UsedLabel = (TextView) rootView.findViewById(R.id.subcard3_used_textview);
        card3LeftBar = (ProgressBar) rootView.findViewById(R.id.subcard3_layout_left_progressbar);
        card3UsedBar = (ProgressBar) rootView.findViewById(R.id.subcard3_used_progressbar);

        card3Wheel = (ProgressWheel) rootView.findViewById(R.id.subcard3_progressBar);
        card3Wheel.setCircleColor(this.getActivity().getResources().getColor(R.color.subcard_progress_inner_color));
        card3Wheel.setRimColor(this.getActivity().getResources()
                .getColor(R.color.subcard_progress_bar_background_color));
        card3Wheel.setBarWidth(DensityUtil.dpToPx(context, wheelBarWidth) > 10 ? 10 : DensityUtil.dpToPx(
                context, wheelBarWidth));
        card3Wheel.setRimWidth(DensityUtil.dpToPx(context, wheelBarWidth) > 10 ? 10 : DensityUtil.dpToPx(
                context, wheelBarWidth));

        card3AdjustButton = (Button) rootView.findViewById(R.id.subcard3_layout_adjust);
        card3AdjustButton.setOnClickListener(this);

        card4Wheel = (ProgressWheel) rootView.findViewById(R.id.subcard4_progressBar);
        card4Wheel.setBarColor(this.getActivity().getResources().getColor(R.color.subcard_progress_add_color));
        card4Wheel.setCircleColor(this.getActivity().getResources().getColor(R.color.subcard_progress_inner_color));
        card4Wheel.setRimColor(this.getActivity().getResources()
                .getColor(R.color.subcard_progress_bar_background_color));
        card4Wheel.setBarWidth(DensityUtil.dpToPx(context, wheelBarWidth) > 10 ? 10 : DensityUtil.dpToPx(
                context, wheelBarWidth));
        card4Wheel.setRimWidth(DensityUtil.dpToPx(context, wheelBarWidth) > 10 ? 10 : DensityUtil.dpToPx(
                context, wheelBarWidth));
        // The add wheel is drawn full once and never changes afterwards.
        card4Wheel.setProgress(360);

        card4AdjustButton = (Button) rootView.findViewById(R.id.subcard4_layout_adjust);
        // The listener goes on the wheel, which is why onClick checks the wheel id and not the
        // button id.
        card4Wheel.setOnClickListener(this);
    }

    /**
     * Shows one card for each sub-account, up to three, and labels each with the operator looked
     * up from its user id plus its nickname. The add card shows for 0 to 2 sub-accounts and is
     * hidden at 3. Any count above 3 falls to default and changes nothing but the header color.
     */
    private void updateCardVisibility(int subCount)
    {
        topLayout.setBackgroundColor(WalletStyleHelper.getStateColor(context));
        switch (subCount)
        {
            case 0:
                cardLayout1.setVisibility(View.GONE);
                cardLayout2.setVisibility(View.GONE);
                cardLayout3.setVisibility(View.GONE);
                cardLayout4.setVisibility(View.VISIBLE);
                // With no sub-accounts the add card stands alone, so the divider above it is
                // hidden.
                dividerLayout4.setVisibility(View.GONE);
                break;
            case 1:
                cardLayout1.setVisibility(View.VISIBLE);
                cardLayout2.setVisibility(View.GONE);
                cardLayout3.setVisibility(View.GONE);
                cardLayout4.setVisibility(View.VISIBLE);
                dividerLayout4.setVisibility(View.VISIBLE);
                String operator1 = SubAccountHelper
                        .getOperatorByUserId(subAccounts.get(0).getUserId());
                card1LeftLabel.setText(operator1 + " " + subAccounts.get(0).getNickName());
                // With one sub-account, card 1 is a third of the height left after the status bar,
                // title and top margin. For example, 1920 − 60 − 150 − 30 = 1680 px gives 560 px,
                // and the cast to int drops any fraction.
                int cardHeight1 = (int) ((screenHeight
                        - statusBarHeight
                        - this.context.getResources().getDimension(
                                R.dimen.suggestion_title_height) - this.context.getResources()
                        .getDimension(R.dimen.subcard_layout_margin_top)) / 3f);
                cardLayout1
                        .setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, cardHeight1));
                break;
            case 2:
                cardLayout1.setVisibility(View.VISIBLE);
                cardLayout2.setVisibility(View.VISIBLE);
                cardLayout3.setVisibility(View.GONE);
                cardLayout4.setVisibility(View.VISIBLE);
                dividerLayout4.setVisibility(View.VISIBLE);
                String operator21 = SubAccountHelper
                        .getOperatorByUserId(subAccounts.get(0).getUserId());
                String operator22 = SubAccountHelper
                        .getOperatorByUserId(subAccounts.get(1).getUserId());
                card1LeftLabel.setText(operator21 + " " + subAccounts.get(0).getNickName());
                card2LeftLabel.setText(operator22 + " " + subAccounts.get(1).getNickName());

                break;
            case 3:
                cardLayout1.setVisibility(View.VISIBLE);
                cardLayout2.setVisibility(View.VISIBLE);
                cardLayout3.setVisibility(View.VISIBLE);
                cardLayout4.setVisibility(View.GONE);
                dividerLayout4.setVisibility(View.GONE);

                String operator31 = SubAccountHelper.getOperatorByUserId(subAccounts.get(0)
                        .getUserId());
                String operator32 = SubAccountHelper.getOperatorByUserId(subAccounts.get(1)
                        .getUserId());
                String operator33 = SubAccountHelper.getOperatorByUserId(subAccounts.get(2)
                        .getUserId());
                card1LeftLabel.setText(operator31 + " " + subAccounts.get(0).getNickName());
                card2LeftLabel.setText(operator32 + " " + subAccounts.get(1).getNickName());
                card3LeftLabel.setText(operator33 + " " + subAccounts.get(2).getNickName());
                break;

            default:
                break;
        }

    }

    @Override
    public void onClick(View v)
    {
        // Dispatches on the view id: refresh, back, recharge from cards 1 to 3, and add from the
        // card 4 wheel.
        switch (v.getId())
        {
            case R.id.subcard_refresh_btn:
                // A refused click gets a toast and sends nothing.
                if (canRefresh())
                {
                    EventAdapter.reportWithParam(context, "FT03005", "d_sub_func",
                            DKeyValue.KEY_FT03005_D_SUB_FUNC.refresh.toString());
                    ConnectionManager2 connectionManager = ConnectionManager2.getInstance(context);
                    if (connectionManager.isConnected())
                    {
                        // Loading shows first, then accounts are reloaded and requests sent. The
                        // message posted next ends loading after 10000 ms if the replies have not
                        // all come in.
                        showLoading();
                        loadSubAccounts();
                        requestSubAccountFees();
                        Message msg = timeoutHandler.obtainMessage(1);
                        timeoutHandler.sendMessageDelayed(msg, 10 * 1000);
                    }
                    else
                    {
                        ToastUtil.showToast(context,
                                "呃，网络不给力，检查一下网络吧");
                    }
                }
                else
                {
                    GuardLogger.logInfo("SubCardFragment", "在10秒间隔内连续点击，不请求服务端");
                    ToastUtil.showToast(context,
                            context.getString(R.string.time_out_toast_text));
                }

                break;

            case R.id.subcard_return_layout:
                ((QueryFragment.OnCompleteListener) this.getActivity()).onComplete();
                break;
            case R.id.subcard1_layout_adjust:
                EventAdapter.reportWithParam(context, "FT03005", "d_sub_func",
                        DKeyValue.KEY_FT03005_D_SUB_FUNC.buy.toString());
                // Card positions map straight to list indexes, so card 1 recharges
                // subAccounts.get(0).
                AccountData data0 = subAccounts.get(0);

                openRecharge(mainAccount, data0);
                break;
            case R.id.subcard2_layout_adjust:
                EventAdapter.reportWithParam(context, "FT03005", "d_sub_func",
                        DKeyValue.KEY_FT03005_D_SUB_FUNC.buy.toString());
                AccountData data1 = subAccounts.get(1);
                openRecharge(mainAccount, data1);
                break;
            case R.id.subcard3_layout_adjust:
                EventAdapter.reportWithParam(context, "FT03005", "d_sub_func",
                        DKeyValue.KEY_FT03005_D_SUB_FUNC.buy.toString());
                AccountData data2 = subAccounts.get(2);
                openRecharge(mainAccount, data2);
                break;
            case R.id.subcard4_progressBar:
                EventAdapter.reportWithParam(context, "FT03005", "d_sub_func",
                        DKeyValue.KEY_FT03005_D_SUB_FUNC.add.toString());
                if (ConnectionManager2.getInstance(context).isConnected())
                {

                    GuardLogger.logInfo(
                            "SubCardFragment",
                            "click subaccount add button |mIsClickAddSubAccount="
                                    + addingSubAccount);
                    // A second tap while the add screen is open is only logged.
                    if (!addingSubAccount)
                    {
                        addingSubAccount = true;
                        openActivity(SubAccountAddActivity.class, REQUEST_SUBACCOUNT_ADD, null);
                    }
                }
                else
                {
                    ToastUtil.showToast(context,
                            getString(R.string.new_subaccount_network_unavaivale_tips));

                }
                break;

        }

    }

    /**
     * Starts cls for a result, adding extras when given. The result comes back to onActivityResult
     * under reqCode.
     */
    public void openActivity(Class<?> cls, int reqCode, Bundle extras)
    {
        Intent intent = new Intent(this.context, cls);
        if (extras != null)
        {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, reqCode);
    }

    /**
     * Request code for the add screen, matched in onActivityResult.
     */
    public static final int REQUEST_SUBACCOUNT_ADD = 0x01;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case REQUEST_SUBACCOUNT_ADD:
                // The flag is cleared for any result code, so leaving the add screen without
                // adding also lets the wheel open it again.
                if (addingSubAccount)
                {
                    addingSubAccount = false;
                }

                GuardLogger.logInfo("SubCardFragment",
                        "onActivityResult from subaccount add Activity |mIsClickAddSubAccount="
                                + addingSubAccount);
                break;
        }
    }

    /**
     * 距上次请求不足10秒时不再请求
     */
    private boolean canRefresh()
    {
        // Accepting a click stores the new time. A click 9.5 s after the last accepted one is
        // refused, and one at 10 s passes. Because requestSubAccountFees also stores the time, a
        // click within 10 s of a startup or RefreshEvent request is refused as well.
        long now = System.currentTimeMillis();
        if (now - mLastDataChangeTime >= 10 * 1000)
        {
            mLastDataChangeTime = now;
            
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Opens the recharge web view for one sub-account, passing its user id and the sub-account
     * flag. mainData is only checked for null, and nothing opens when either account is null.
     */
    private void openRecharge(AccountData mainData, AccountData subData)
    {
        if (mainData != null && subData != null)
        {
            Intent intent = new Intent(context, RechargeWebViewActivity.class);
            intent.putExtra("recharge_source", RechargeConstants.SOURCE_DEFAULT);
            intent.putExtra("account_flag", RechargeConstants.FLAG_SUB_ACCOUNT);
            intent.putExtra("sub_account_user_id", subData.getUserId());

            startActivity(intent);
        }

    }

    /**
     * Reloads mainAccount and subAccounts and sets subAccountCount. When there is no main account,
     * the count becomes 0 but subAccounts keeps its previous value.
     */
    private void loadSubAccounts()
    {
        mainAccount = AccountManager.readAccount();
        
        if (mainAccount != null)
        {

            subAccounts = mainAccount.getSubAccountData();
            if (subAccounts != null)
            {
                subAccountCount = subAccounts.size();
            }
            else
            {
                subAccountCount = 0;
            }
        }
        else
        {
            subAccountCount = 0;
        }
    }

    /**
     * Resets the reply counter and sends one request per sub-account; replies come back as
     * ResultHolder events. With no main account or no list, nothing is sent and the counter stays
     * at 0.
     */
    private void requestSubAccountFees()
    {

        mResponseCount = 0;

        if (mainAccount != null && subAccounts != null)
        {
            GuardLogger.logVerbose("SubCardFragment", "子号请求数据");
            GuardLogger.logVerbose("SubCardFragment", "子账号数目:" + subAccounts.size());
            // Marks the time of this batch, which canRefresh uses for its 10-second limit.
            mLastDataChangeTime = System.currentTimeMillis();
            for (AccountData subAccountData : subAccounts)
            {
                FeeBusinessManager.getInstance().requestSubAccountFee(getActivity(), mainAccount,
                        subAccountData);
            }
        }
    }

    /**
     * For each visible card, swaps the amount texts for the progress bars, and disables the
     * refresh button until the replies or the timeout enable it again.
     */
    private void showLoading()
    {
        refreshButton.setClickable(false);
        refreshing = false;
        if (cardLayout1.isShown())
        {

            card1UsedBar.setVisibility(View.VISIBLE);
            card1LeftBar.setVisibility(View.VISIBLE);
            card1LeftContent.setVisibility(View.GONE);
            card1UsedLabel.setVisibility(View.GONE);
        }
        if (cardLayout2.isShown())
        {
            card2UsedBar.setVisibility(View.VISIBLE);
            card2LeftBar.setVisibility(View.VISIBLE);
            card2LeftContent.setVisibility(View.GONE);
            card2UsedLabel.setVisibility(View.GONE);
        }

        if (cardLayout3.isShown())
        {
            card3UsedBar.setVisibility(View.VISIBLE);
            card3LeftBar.setVisibility(View.VISIBLE);
            card3LeftContent.setVisibility(View.GONE);
            card3UsedLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Ends loading on all three cards; hideLoadingAt skips any card that is not shown.
     */
    private void hideAllLoading()
    {
        hideLoadingAt(0);
        hideLoadingAt(1);
        hideLoadingAt(2);
    }

    /**
     * Positions here start at 0, so 0 is card 1, unlike refreshCardsForCount, whose positions
     * start at 1.
     */
    private void hideLoadingAt(int pos)
    {
        switch (pos)
        {
            case 0:
                if (cardLayout1.isShown())
                {

                    card1UsedBar.setVisibility(View.GONE);
                    card1LeftBar.setVisibility(View.GONE);
                    card1LeftContent.setVisibility(View.VISIBLE);
                    card1UsedLabel.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                if (cardLayout2.isShown())
                {
                    card2UsedBar.setVisibility(View.GONE);
                    card2LeftBar.setVisibility(View.GONE);
                    card2LeftContent.setVisibility(View.VISIBLE);
                    card2UsedLabel.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (cardLayout3.isShown())
                {
                    card3UsedBar.setVisibility(View.GONE);
                    card3LeftBar.setVisibility(View.GONE);
                    card3LeftContent.setVisibility(View.VISIBLE);
                    card3UsedLabel.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }

    }

    /**
     * For each shown card, ends loading and looks up the card's user id by position. When
     * MoneyDistributor holds data for that id, the card shows the formatted left and used amounts
     * and an updated wheel. A card with no stored data keeps its previous text.
     */
    private void refreshAllCards()
    {
        if (cardLayout1.isShown())
        {
            card1UsedBar.setVisibility(View.GONE);
            card1LeftBar.setVisibility(View.GONE);
            card1LeftContent.setVisibility(View.VISIBLE);
            card1UsedLabel.setVisibility(View.VISIBLE);
            String userId1 = indexToUserId.get(0);
            if (!TextUtils.isEmpty(userId1))
            {
                WalletQueryData data = MoneyDistributor.getInstance().getWalletQueryData(userId1);
                if (data != null)
                {
                    card1LeftContent.setText(WalletDataUtil.formatAmount(data
                            .getLeftWallet()));
                    card1UsedLabel.setText(WalletDataUtil.formatAmount(data.getUsedWallet()));
                    showWalletProgress(data, card1Wheel);
                }
            }
        }
        if (cardLayout2.isShown())
        {
            card2UsedBar.setVisibility(View.GONE);
            card2LeftBar.setVisibility(View.GONE);
            card2LeftContent.setVisibility(View.VISIBLE);
            card2UsedLabel.setVisibility(View.VISIBLE);
            String userId2 = indexToUserId.get(1);
            if (!TextUtils.isEmpty(userId2))
            {
                WalletQueryData data = MoneyDistributor.getInstance().getWalletQueryData(userId2);
                if (data != null)
                {
                    card2LeftContent.setText(WalletDataUtil.formatAmount(data
                            .getLeftWallet()));
                    card2UsedLabel.setText(WalletDataUtil.formatAmount(data.getUsedWallet()));
                    showWalletProgress(data, card2Wheel);
                }
            }

        }

        if (cardLayout3.isShown())
        {
            card3UsedBar.setVisibility(View.GONE);
            card3LeftBar.setVisibility(View.GONE);
            card3LeftContent.setVisibility(View.VISIBLE);
            card3UsedLabel.setVisibility(View.VISIBLE);
            String userId3 = indexToUserId.get(2);
            if (!TextUtils.isEmpty(userId3))
            {
                WalletQueryData data = MoneyDistributor.getInstance().getWalletQueryData(userId3);
                if (data != null)
                {
                    card3LeftContent.setText(WalletDataUtil.formatAmount(data
                            .getLeftWallet()));
                    card3UsedLabel.setText(WalletDataUtil.formatAmount(data.getUsedWallet()));
                    showWalletProgress(data, card3Wheel);
                }
            }

        }
    }

    /**
     * Redraws every card from position 1 up to subAccountCount (count 2 redraws cards 1 and 2),
     * and does so without the isShown() check used by refreshAllCards.
     */
    private void refreshCardsForCount()
    {
        // Runs once per sub-account. A count of 0 skips the loop entirely, and iterations above 3
        // match no case.
        for (int pos = 1; pos <= subAccountCount; pos++)
        switch (pos)
        {
            case 1:
                card1UsedBar.setVisibility(View.GONE);
                card1LeftBar.setVisibility(View.GONE);
                card1LeftContent.setVisibility(View.VISIBLE);
                card1UsedLabel.setVisibility(View.VISIBLE);
                String userId1 = indexToUserId.get(0);
                if (!TextUtils.isEmpty(userId1))
                {
                    WalletQueryData data = MoneyDistributor.getInstance().getWalletQueryData(
                            userId1);
                    if (data != null)
                    {
                        card1LeftContent.setText(WalletDataUtil.formatAmount(data
                                .getLeftWallet()));
                        card1UsedLabel.setText(WalletDataUtil.formatAmount(data
                                .getUsedWallet()));
                        showWalletProgress(data, card1Wheel);
                    }
                }
                break;
            case 2:
                card2UsedBar.setVisibility(View.GONE);
                card2LeftBar.setVisibility(View.GONE);
                card2LeftContent.setVisibility(View.VISIBLE);
                card2UsedLabel.setVisibility(View.VISIBLE);
                String userId2 = indexToUserId.get(1);
                if (!TextUtils.isEmpty(userId2))
                {
                    WalletQueryData data = MoneyDistributor.getInstance().getWalletQueryData(
                            userId2);
                    if (data != null)
                    {
                        card2LeftContent.setText(WalletDataUtil.formatAmount(data
                                .getLeftWallet()));
                        card2UsedLabel.setText(WalletDataUtil.formatAmount(data
                                .getUsedWallet()));
                        showWalletProgress(data, card2Wheel);
                    }
                }
                break;
            case 3:
                card3UsedBar.setVisibility(View.GONE);
                card3LeftBar.setVisibility(View.GONE);
                card3LeftContent.setVisibility(View.VISIBLE);
                card3UsedLabel.setVisibility(View.VISIBLE);
                String userId3 = indexToUserId.get(2);
                if (!TextUtils.isEmpty(userId3))
                {
                    WalletQueryData data = MoneyDistributor.getInstance().getWalletQueryData(
                            userId3);
                    if (data != null)
                    {
                        card3LeftContent.setText(WalletDataUtil.formatAmount(data
                                .getLeftWallet()));
                        card3UsedLabel.setText(WalletDataUtil.formatAmount(data
                                .getUsedWallet()));
                        showWalletProgress(data, card3Wheel);
                    }
                }
                break;
        }
    }
}
