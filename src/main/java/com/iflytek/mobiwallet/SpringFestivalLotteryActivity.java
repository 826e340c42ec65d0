/*
 * Runs a red-packet lottery screen. Six grid cells get random display labels; tapping one sends a
 * draw request through FeeBusinessImpl and sets drawing. The result comes back as a ResultHolder
 * on EventBus and is handled on the main thread by EventSubscriber, which stores the
 * TelephonyDrawRedLottery, marks the tapped cell and switches Status to a money or text result
 * view. applyStatus maps each Status to a view layout; a money result starts a 60-second countdown
 * on countDownHandler that ends by disabling recharge. Retry uses up a chance and reshuffles the
 * labels, recharge opens ReChargeActivity with the result, and the SMS button sends the wish text.
 */
package com.iflytek.mobiwallet;

import android.app.Activity;
import android.content.Intent;
import android.content.UriMatcher;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyDrawRedLottery;
import com.iflytek.mobiwallet.dialog.RedPackageInactiveActivity;
import com.iflytek.mobiwallet.dialog.SpringFestivalExitDialogActivity;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.AppGridAdapter;
import unnamed.Condition;
import unnamed.ConnectionManager2;
import de.greenrobot.event.EventBus;
import unnamed.FeeBusinessImpl;
import unnamed.GuardLogger;
import unnamed.ResultHolder;
import unnamed.ToastUtil;
import unnamed.ValueHolder;
import unnamed.WeChatShareUtils;

public class SpringFestivalLotteryActivity extends LogoffFeatureActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


	/**
	 * Latest draw result. It is set only by a successful ResultHolder carrying data, then read by
	 * setResultFromRedLottery and useRedPackage and passed to the recharge screen.
	 */
	public TelephonyDrawRedLottery redLottery;
	/**
	 * Six holders filled by initItems. Their status is 0 after a reshuffle, 2 for the tapped cell
	 * and 1 for the others after a result.
	 */
	private List<ValueHolder> appInfoList = new ArrayList<ValueHolder>(6);
	private AppGridAdapter adapter;

	private Button rechargeButton;
	private Button retryButton;
	private TextView countDownView;
	
	// 是否正在抽奖中
	private boolean drawing = false;
	
	/**
	 * Starts at 3 in initItems and drops by one per retry, never below 0. updateRetryButton shows
	 * chanceCount - 1 as the remaining count.
	 */
	private int chanceCount;
	private Status status;
	/**
	 * When true, draws go through requestDrawWithSub and setMoneyResult instead of requestDraw and
	 * setResultFromRedLottery.
	 */
	private boolean moneyMode = false;
	
	private AccountData subAccount;
	private String relationship;
	
	private LotteryItem lotteryItem = new LotteryItem();
	/**
	 * Grid position of the tap awaiting a draw result; selectItem applies it only when the draw
	 * succeeds.
	 */
	private int pendingPosition;

	/**
	 * Message what=1 carries the seconds left in arg1 and reposts itself with arg1 - 1 every 1000
	 * ms. Starting from 60, it shows 60 down to 1, and at 0 shows the consolation text and moves
	 * to END_MONEY_LOTTRTY.
	 */
	private Handler countDownHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				int restCount = msg.arg1;
				if (restCount > 0) {
					countDownView.setText(String.format("倒计时：%1$d", restCount));
				}else if(restCount == 0) {
					countDownView.setText("别伤心，再抽就是了");
					
					status = Status.END_MONEY_LOTTRTY;
					applyStatus(status);
				}
				if (restCount > 0) {
					sendMessageDelayed(obtainMessage(1, restCount-1, 0), 1000);
				}
				break;
			default:
			}
		};
	};
	/**
	 * Set when ReChargeActivity is opened and cleared whenever a begin state is applied.
	 */
	private boolean rechargeStarted;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lucky_lottery_main);
		rechargeStarted = false;
		// Order matters here. readExtras must precede initItems, which copies the sub-account's
		// phone and nickname into lotteryItem. initViews must precede applyStatus, whose begin
		// view calls adapter.notifyDataSetChanged.
		readExtras();
		registerEvents();
		initItems();
		initViews();
		bindClickListeners();
		status = Status.BEGIN_MONEY_LOTTRTY;
		applyStatus(status);
	}

	private void readExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// Without these extras, subAccount and relationship stay null, so requestDraw
				// sends nothing.
				subAccount = (AccountData) extras.getSerializable("SUB_ACCOUNT");
				relationship = extras.getString("RELATIONSHIP");
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown chain so it cannot touch views after destruction.
		countDownHandler.removeMessages(1);
		unregisterEvents();
	}
	
	private void unregisterEvents() {
		WeChatShareUtils.unregister();
		EventBus.getDefault().unregister(resultSubscriber);
	}

	private void registerEvents() {
		WeChatShareUtils.initAndRegister(
				this.getBaseContext(), 
				"YOUR_WECHAT_APP_ID");
		WeChatShareUtils.setThumbCondition(new ThumbnailLoader());
		EventBus.getDefault().register(resultSubscriber);
	}

	private void bindClickListeners() {
		findViewById(R.id.lotty_recharge_btn).setOnClickListener(this);
		findViewById(R.id.btn_retry).setOnClickListener(this);
		findViewById(R.id.btn_close).setOnClickListener(this);
		findViewById(R.id.lotty_send_sms_btn).setOnClickListener(this);
		findViewById(R.id.lotty_share_btn).setOnClickListener(this);
	}
	
	private void disableRechargeButton() {
		rechargeButton.setEnabled(false);
	}

	/**
	 * The two begin states clear rechargeStarted and reshuffle the labels. END only disables
	 * recharge and leaves the result views as they are.
	 */
	private void applyStatus(Status newStatus) {
		switch (newStatus) {
		case BEGIN_MONEY_LOTTRTY:
			rechargeStarted = false;
			showBeginMoney();
			break;
		case BEGIN_TEXT_LOTTRTY:
			rechargeStarted = false;
			showBeginText();
			break;
		case SHOW_MONEY_LOTTRTY:
			showMoneyResult();
			break;
		case SHOW_TEXT_LOTTRTY:
			showTextResult();
			break;
		case END_MONEY_LOTTRTY:
			disableRechargeButton();
			break;
		default:
			break;
		}
	}

	private void showBeginText() {
		setViewVisibility(R.id.iv_begin_title, View.VISIBLE);
		setViewVisibility(R.id.lotty_gridview, View.VISIBLE);
		setViewVisibility(R.id.iv_result_title, View.GONE);
		setViewVisibility(R.id.iv_result_title_bg, View.GONE);
		setViewVisibility(R.id.lottery_reslut_layout, View.GONE);
		setViewVisibility(R.id.lotty_recharge_btn, View.INVISIBLE);
		setViewVisibility(R.id.lotty_send_sms_btn, View.GONE);
		setViewVisibility(R.id.lotty_share_btn, View.GONE);
		assignPrizes();
		adapter.notifyDataSetChanged();
	}

	/**
	 * While both limits are open each cell gets a coin flip; after 2 money cells the rest are
	 * blessings, and after 4 blessings the rest are money. With six cells this always gives
	 * exactly 2 money and 4 blessing labels. Amounts come from nextFloat, redrawn while below 0.1
	 * and then times 10. For example, 0.437 gives "4.37元", so amounts fall between 1.00 and 10.00.
	 * The amount in the result area comes from lotteryItem.value, not from these labels.
	 */
	private void assignPrizes() {
		int moneyCount = 0;
		int normalCount = 0;
		for (int i = 0; i < appInfoList.size(); i++) {
			appInfoList.get(i).status = 0;
			if (moneyCount < 2 && normalCount < 4) {
				boolean price = random.nextBoolean();
				if (price) {
					float nextFloat = random.nextFloat();
					float f = nextFloat * 10;
					while(nextFloat < 0.1) {
						nextFloat = random.nextFloat();
						f = nextFloat * 10;
					}
					moneyCount++;
					String format = String.format("%.2f元", f);
					appInfoList.get(i).setValue(format);
				}
				else {
					normalCount++;
					String format = "祝福红包";
					appInfoList.get(i).setValue(format);
				}
			} else if (moneyCount == 2) {
				normalCount++;
				String format = "祝福红包";
				appInfoList.get(i).setValue(format);
			} else if (normalCount == 4) {
				float nextFloat = random.nextFloat();
				float f = nextFloat * 10;
				while(nextFloat < 0.1) {
					nextFloat = random.nextFloat();
					f = nextFloat * 10;
				}
				moneyCount++;
				String format = String.format("%.2f元", f);
				appInfoList.get(i).setValue(format);
			}
			
		}
		
		logPrizes();
	}

	private void logPrizes() {
		for (int i = 0; i < appInfoList.size(); i++) {
			ValueHolder lotteryInfo = appInfoList.get(i);
			GuardLogger.logInfo(
					"SpringFestivalLotteryActivity", 
					String.format("mAppInfoList:value:%s|mStatus:%d", 
							lotteryInfo.getValue(), 
							lotteryInfo.status));
		}
	}

	/**
	 * Shows the recharge and share controls, fills tv_money from the draw result and starts the
	 * countdown at 60.
	 */
	private void showMoneyResult() {
		setViewVisibility(R.id.iv_begin_title, View.GONE);
		setViewVisibility(R.id.lotty_gridview, View.VISIBLE);
		setViewVisibility(R.id.iv_result_title, View.VISIBLE);
		setViewVisibility(R.id.iv_result_title_bg, View.VISIBLE);
		setViewVisibility(R.id.lottery_reslut_layout, View.VISIBLE);
		setViewVisibility(R.id.lotty_recharge_btn, View.VISIBLE);
		setViewVisibility(R.id.lotty_send_sms_btn, View.GONE);
		setViewVisibility(R.id.lotty_share_btn, View.VISIBLE);
		setViewVisibility(R.id.recharg_view, View.VISIBLE);
		setViewVisibility(R.id.sms_view, View.GONE);
		
		if (lotteryItem != null) {
			TextView value = (TextView) findViewById(R.id.tv_money);
			value.setText(lotteryItem.value);
		}
		
		// Re-enabled here because a finished countdown (END_MONEY_LOTTRTY) disabled it.
		rechargeButton.setEnabled(true);
		
		updateRetryButton();
		
		countDownHandler.obtainMessage(1, 60, 0).sendToTarget();
	}

	private void showTextResult() {
		setViewVisibility(R.id.iv_begin_title, View.GONE);
		setViewVisibility(R.id.lotty_gridview, View.VISIBLE);
		setViewVisibility(R.id.iv_result_title, View.VISIBLE);
		setViewVisibility(R.id.iv_result_title_bg, View.VISIBLE);
		setViewVisibility(R.id.lottery_reslut_layout, View.VISIBLE);
		setViewVisibility(R.id.lotty_recharge_btn, View.INVISIBLE);
		setViewVisibility(R.id.lotty_send_sms_btn, View.VISIBLE);
		setViewVisibility(R.id.lotty_share_btn, View.VISIBLE);
		setViewVisibility(R.id.recharg_view, View.GONE);
		setViewVisibility(R.id.sms_view, View.VISIBLE);
		
		if (lotteryItem != null) {
			TextView value = (TextView) findViewById(R.id.sms_view);
			value.setText(lotteryItem.value);
		}
		
		updateRetryButton();
	}

	/**
	 * The count shown is chanceCount - 1. For example, with chanceCount 3 the text is formatted
	 * with 2, and one character at the first "2" gets the highlight color. With chanceCount 1 the
	 * no-chance text is shown and the button is disabled. At 0 or below neither branch runs, so
	 * the button keeps its last text and state.
	 */
	private void updateRetryButton() {
		if (chanceCount > 1) {
			int restCount = chanceCount - 1;
			
			String format = String.format(getResources()
					.getString(R.string.lottery_layout_dis_statisfied_tips), restCount);
			int indexOf = format.indexOf(String.valueOf(restCount));
			SpannableStringBuilder style = new SpannableStringBuilder(format);
			style.setSpan(
					new ForegroundColorSpan(getResources().getColor(R.color.lucky_lottery_result_text_line_1_big_color)), 
					indexOf, 
					indexOf+1,
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			retryButton.setText(style);
			retryButton.setEnabled(true);
		} else if (chanceCount == 1) {
			retryButton.setText(
					getString(R.string.lottery_layout_no_chance_tips));
			retryButton.setEnabled(false);
		}
	}

	private void showBeginMoney() {
		setViewVisibility(R.id.iv_begin_title, View.VISIBLE);
		setViewVisibility(R.id.lotty_gridview, View.VISIBLE);
		setViewVisibility(R.id.iv_result_title, View.GONE);
		setViewVisibility(R.id.iv_result_title_bg, View.GONE);
		setViewVisibility(R.id.lottery_reslut_layout, View.GONE);
		setViewVisibility(R.id.lotty_recharge_btn, View.INVISIBLE);
		setViewVisibility(R.id.lotty_send_sms_btn, View.GONE);
		setViewVisibility(R.id.lotty_share_btn, View.GONE);
		assignPrizes();
		adapter.notifyDataSetChanged();
	}
	
	private void initItems() {
		appInfoList.add(new ValueHolder(0));
		appInfoList.add(new ValueHolder(0));
		appInfoList.add(new ValueHolder(0));
		appInfoList.add(new ValueHolder(0));
		appInfoList.add(new ValueHolder(0));
		appInfoList.add(new ValueHolder(0));
		chanceCount = 3;
		if (subAccount != null) {
			lotteryItem.caller = subAccount.getPhoneNumber();
			lotteryItem.nickName = subAccount.getNickName();
		}
	}

	private void initViews() {
		adapter = new AppGridAdapter(this);
		adapter.setAppInfos(appInfoList);
		GridView gridView = (GridView) findViewById(R.id.lotty_gridview);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		// A fully transparent selector hides the default grid press highlight.
		gridView.setSelector(new ColorDrawable(0));
		rechargeButton = (Button) findViewById(R.id.lotty_recharge_btn);
		retryButton = (Button) findViewById(R.id.btn_retry);
		countDownView = (TextView) findViewById(R.id.count_down_tv);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps during a pending draw are dropped so only one request is outstanding.
		if (drawing) {
			return;
		}
		
		if (!ConnectionManager2.getInstance(getApplication()).isConnected()) {
			ToastUtil.showToast(this, 
					getString(R.string.lottery_layout_network_disavaible_tips));
		} else {
			startDraw();
			this.pendingPosition = position;
		}
	}
	
	/**
	 * drawing is cleared by the ResultHolder handler, or at once when requestDraw sends nothing.
	 * Until then, all taps and clicks are ignored.
	 */
	private void startDraw() {
		if (!drawing) {
			drawing = true;
			
			if (moneyMode) {
				requestDrawWithSub();
			} else {
				requestDraw();
			}
		}
	}
	
	private void requestDrawWithSub() {
		AccountData currentAccount = AccountManager.readAccount();
		
		// Replaces the incoming sub-account with the stored account's first sub-account and uses
		// relationship "101".
		subAccount = AccountManager.readAccount().getSubAccountData().get(0);
		relationship = "101";

		if (currentAccount != null && subAccount != null && relationship != null) {
			FeeBusinessImpl.getInstance(getApplication())
			.setUserRelation(
					this.getApplicationContext(), 
					currentAccount, 
					subAccount, 
					relationship);
		}
	}
	
	private void requestDraw() {
		AccountData currentAccount = AccountManager.readAccount();
		if (currentAccount != null && subAccount != null && relationship != null) {
			FeeBusinessImpl.getInstance(getApplication())
			.setUserRelation(
					this.getApplicationContext(), 
					currentAccount, 
					subAccount, 
					relationship);
		} else {
			// Nothing was sent, so drawing is cleared here; otherwise no result event would ever
			// clear it.
			drawing = false;
		}
	}
	
	private void selectItem(int position) {
		// Only acts from a begin state, so a repeated success cannot remark a shown result.
		if (status == Status.BEGIN_MONEY_LOTTRTY || status == Status.BEGIN_TEXT_LOTTRTY) {
			for (int i = 0; i < appInfoList.size(); i++) {
				if (i == position) {
					appInfoList.get(i).status = 2;
				} else {
					appInfoList.get(i).status = 1;
				}
			}
			// applyResultMode moves status to a SHOW state, which applyStatus then renders. If
			// there is no redLottery in text mode, status stays in a begin state and applyStatus
			// reshuffles, resetting every cell's status to 0.
			applyResultMode();
			applyStatus(status);
			adapter.notifyDataSetChanged();
		}
	}

	private void useRedPackage() {
		AccountData currentAccount = AccountManager.readAccount();
		// Claims the packet only for a money-type result ("1"); it runs when the user retries.
		if (currentAccount != null && 
				redLottery != null && 
				redLottery.getRedtype().equalsIgnoreCase("1")) {
			FeeBusinessImpl.getInstance(getApplication())
			.drawRedPacket(
					getApplication(), 
					currentAccount, 
					redLottery);
		}
	}
	
	private void applyResultMode() {
		if (moneyMode) {
			setMoneyResult();
		} else {
			setResultFromRedLottery();
		}
	}

	private void setMoneyResult() {
		// Status is fixed just before the switch, so only the money branch runs and the value is
		// always "123.23".
		status = Status.SHOW_MONEY_LOTTRTY;
		switch (status) {
		case SHOW_MONEY_LOTTRTY:
			lotteryItem.value = "123.23";
			break;
		case SHOW_TEXT_LOTTRTY:
			lotteryItem.value = "春去春又回，年去年又来。不求富贵，但愿平安。祝福爸妈，羊年快乐！";
			break;
		default:
			break;
		}
	}

	private void setResultFromRedLottery() {
		if (redLottery != null) {
			// Type "1" is money and uses the price; "2" is text and uses the wish. Any other type
			// leaves status unchanged, so the switch follows the previous status.
			if (redLottery.getRedtype().equals("1")) {// 金额
				status = Status.SHOW_MONEY_LOTTRTY;
			} else if (redLottery.getRedtype().equals("2")){
				status = Status.SHOW_TEXT_LOTTRTY;
			}
			
			switch (status) {
			case SHOW_MONEY_LOTTRTY:
				lotteryItem.value = redLottery.getPrice();
				break;
			case SHOW_TEXT_LOTTRTY:
				lotteryItem.value = redLottery.getWish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * greenrobot EventBus delivers onEventMainThread methods on the main thread. An
	 * inactive-red-package event finishes this screen.
	 */
	public class EventSubscriber {
		public void onEventMainThread(RedPackageInactiveActivity.RedPackageInactiveEvent event) {
			finish();
		}
		public void onEventMainThread(ResultHolder resultHolder) {
			// Results arriving with no draw pending are ignored. drawing is cleared before the
			// outcome is handled, so every error path re-enables taps.
			if (drawing) {
				drawing = false;
				switch (resultHolder.type) {
				// draw red lottery command
				case 1039:
					GuardLogger.logInfo(
							"SpringFestivalLotteryActivity", 
							"onEventMainThread:--->NewTelephonyBizTag.DRAW_RED_LOTTERY_CMD|errorCode:" 
									+ resultHolder.errorCode);
					switch (resultHolder.errorCode) {
					// success
					case 0:
						// A success without data keeps the previous redLottery.
						if (resultHolder.data != null) {
							redLottery = (TelephonyDrawRedLottery) resultHolder.data;
						}
						selectItem(pendingPosition);
						break;
					// failure
					case -1:
						ToastUtil.showToast(
								getApplication(), 
								getString(R.string.lottery_layout_fail_tips));
						break;
					// timeout
					case 801702:
						ToastUtil.showToast(
								getApplication(), 
								getString(R.string.lottery_layout_network_timeout_tips));
						break;
					// red package not activated
					case 100016:
						Intent intent = new Intent(SpringFestivalLotteryActivity.this, RedPackageInactiveActivity.class);
						// The dialog activity gets this screen as its parent before it starts.
						RedPackageInactiveActivity.setParentActivity(SpringFestivalLotteryActivity.this);
						startActivity(intent);
						break;
					// network unavailable
					case -2:
						ToastUtil.showToast(
								getApplication(), 
								getString(R.string.lottery_layout_network_unavaible_tips));
						break;
					default:
						ToastUtil.showToast(
								getApplication(), 
								getString(R.string.lottery_layout_response_error_tips));
						break;
					}
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * One instance, so the object passed to unregister is the same one that was registered.
	 */
	private EventSubscriber resultSubscriber = new EventSubscriber();

	@Override
	public void onClick(View v) {
		// Every button is ignored while a draw is pending.
		if (drawing) {
			return;
		}
		
		switch (v.getId()) {
		case R.id.btn_close:
			exitWithDialog();
			break;
		case R.id.btn_retry:
			useRedPackage();
			
			// Stops the running countdown first, so its END transition cannot fire during the new
			// round.
			countDownHandler.removeMessages(1);
			// For example, 3 becomes 2; at 0 it stays 0.
			chanceCount = chanceCount-1 > 0 ? chanceCount-1 : 0;
			status = Status.BEGIN_MONEY_LOTTRTY;
			applyStatus(status);
			
			break;
		case R.id.lotty_recharge_btn:
			if (!ConnectionManager2.getInstance(getApplication()).isConnected()) {
				ToastUtil.showToast(
						this, 
						getString(R.string.recharge_layout_network_disavaible_tips));
				// Without a network, nothing is started and the switch is left here.
				break;
			} else {
				rechargeStarted = true;
				Intent reChargeIntent = new Intent(this, ReChargeActivity.class);
				// LotteryItem is Serializable, so it travels in the intent together with the
				// sub-account, result and relationship.
				reChargeIntent.putExtra("LotteryItem", lotteryItem);

				Bundle bundle = new Bundle();
				bundle.putSerializable("SUB_ACCOUNT", subAccount);
				bundle.putSerializable("REDLOTTERY", redLottery);
				bundle.putString("RELATIONSHIP", relationship);
				reChargeIntent.putExtras(bundle);
				startActivity(reChargeIntent);

				break;
			}
		case R.id.lotty_send_sms_btn:

			// The SMS goes to the caller copied from the sub-account in initItems, with the wish
			// text as its body.
			Uri uri = Uri.parse(String.format("smsto:%s", lotteryItem.caller));
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			String smsContent = lotteryItem.value;
			it.putExtra("sms_body", smsContent);
			startActivity(it);
			
			break;
		default:
			break;
		}
	}

	private void exitWithDialog() {
		showExitDialog(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit dialog and skips super.onKeyDown, so the default back handling does
		// not start here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitWithDialog();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	
	private static void showExitDialog(Activity context) {
		Intent intent = new Intent(
				context, 
				SpringFestivalExitDialogActivity.class);
		
		SpringFestivalExitDialogActivity.setParentActivity(context);
		
		context.startActivity(intent);
	}
	
	private void setViewVisibility(int pId, int visible) {
		View view = findViewById(pId);
		if (view != null) {
			view.setVisibility(visible);
		}
	}

	/**
	 * Thumbnail Condition for WeChat sharing. It matches URIs whose authority is this package and
	 * whose path is one numeric segment; check reports a match, and get2 decodes the matching
	 * stream to a Bitmap.
	 */
	class ThumbnailLoader implements Condition {
		
		private UriMatcher uriMatcher;
		
		{
			// The instance initializer runs on construction and reads the outer activity's package
			// name.
			uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
			String pkName = getPackageName();
			uriMatcher.addURI(pkName, "#", 1);
		} 


		@Override
		public boolean check(Object... obj) {
			String path = (String) obj[0];
			Uri uri = Uri.parse(path);
			boolean isSatified = false;
			switch (uriMatcher.match(uri)) {
			case 1:
				isSatified = true;
				break;
			default:
				break;
			}
			return isSatified;
		}

		public ThumbnailLoader() {
			
		}

		@Override
		public Object get2(Object[] params) {
			return decodeThumbnail(params);
		}

		public Bitmap decodeThumbnail(Object[] obj) {
			Bitmap thumb = null;
			String path = (String) obj[0];
			Uri uri = Uri.parse(path);
			// A URI that does not match returns null without opening anything.
			switch (uriMatcher.match(uri)) {
			
			case 1:
				try {
					thumb = BitmapFactory.decodeStream(getApplicationContext().getContentResolver().openInputStream(uri));
				} catch (FileNotFoundException e) {
					// A missing stream yields a null thumbnail, and the failure is logged.
					thumb = null;
					GuardLogger.logWarn("SpringFestivalLotteryActivity", e.getMessage(), e.getCause());
				}
				break;
			}
			return thumb;
		}
		
	}
	
	enum Status {
		BEGIN_MONEY_LOTTRTY, BEGIN_TEXT_LOTTRTY, 
		SHOW_MONEY_LOTTRTY, SHOW_TEXT_LOTTRTY, END_MONEY_LOTTRTY
	};

	/**
	 * Serializable so it can be passed to ReChargeActivity. value is the shown amount or wish, and
	 * caller is the SMS recipient.
	 */
	public static class LotteryItem implements Serializable {
		private static final long serialVersionUID = -3627519094131026785L;
		public String value;
		public String nickName;
		public String caller;
	}
	
	/**
	 * Used only by assignPrizes for the display labels.
	 */
	private SecureRandom random = new SecureRandom();

}
