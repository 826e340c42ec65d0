/*
 * Runs a tabbed statistics screen. onCreate reads the launch intent and the stored account, then
 * initViews installs a custom title, a top MenuDrawer and a ViewPager with three fragments. Tab
 * radio buttons and pager pages stay in step: checking a tab moves the pager and recolours the
 * labels, and selecting a page clicks the matching tab, which leads back to onTabChecked.
 * currentPosition tracks the shown page for the refresh button, and fromNotification decides
 * whether leaving through the return button or the back key opens WalletQueryActivity first.
 */
package com.iflytek.mobiwallet.business.statistics;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobiwallet.LogoffFeatureFragmentActivity;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.business.query.WalletQueryActivity;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import unnamed.AccountManager;
import unnamed.BizFragment;
import unnamed.EventAdapter;
import unnamed.FragmentListPagerAdapter;
import unnamed.GuardLogger;
import unnamed.MonthBillFragment;
import unnamed.PlanFragment;
import unnamed.Refreshable;

public class WalletStatisticsActivity extends LogoffFeatureFragmentActivity implements View.OnClickListener, MenuDrawer.OnDrawerStateChangeListener {


	private static final String[] TAB_TITLES = {"本月账单", "已订业务"};
	private TextView usedContentText;
	private ProgressBar usedProgressBar;
	private RelativeLayout titleLayout;
	private LinearLayout topLayout;
	private ImageButton returnButton, refreshButton;
	private RelativeLayout suggestionLayout;
	private RelativeLayout rechargeLayout;
	
	private LinearLayout bizTitleScrollView;
	private RadioGroup bizTitleRadioGroup;
	private ImageView bizIndicator;
	private ViewPager viewPager;
	private MenuDrawer menuDrawer;
	
	private FragmentListPagerAdapter pagerAdapter;
	
	private AccountData accountData;
	/**
	 * Set only by parseIntent, and cleared once the query screen has been opened.
	 */
	private boolean fromNotification;
	/**
	 * Page index from 0 to 2, written only by onTabChecked and read by refreshCurrentFragment.
	 */
	private int currentPosition;
	/**
	 * Page whose tab label currently has the selected colour; it starts at 0 to match the default
	 * tab.
	 */
	private int selectedTabPos = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parseIntent(getIntent());
		loadAccountData();
		AccountManager.getOperator();
		initViews();
	}


	
	@Override
	public void onStart() {

		super.onStart();

	}

	

	@Override
	public void onResume() {

		super.onResume();
		GuardLogger.logVerbose("WalletStatisticsActivity","onResume");

	}

	

	@Override
	public void onStop() {
		GuardLogger.logVerbose("WalletStatisticsActivity","onStop");
		super.onStop();

	}

	

	@Override
	public void onPause() {

		super.onPause();
	
	}

	

	@Override
	public void onDestroy() {

		super.onDestroy();
		
	}

	
	
	
	private void initViews() {
		// Android requires the window feature to be requested before content is added, and
		// setFeatureInt further down can only set the custom title after the content exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(R.style.CustomTitleActivity);
		menuDrawer = MenuDrawer.attach(this, Position.TOP);
		menuDrawer.setTouchMode(2);
		menuDrawer.setContentView(R.layout.wallet_statistics);
		menuDrawer.setMenuView(R.layout.wallet_statistics_top);

		menuDrawer.setOnDrawerStateChangeListener((MenuDrawer.OnDrawerStateChangeListener) this);

		menuDrawer.setDropShadowSize(0);
		menuDrawer.setDropShadowEnabled(false);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.wallet_statistics_title);
		usedContentText = (TextView) findViewById(R.id.wallet_statistics_used_content);
		usedProgressBar = (ProgressBar) findViewById(R.id.wallet_statistics_used_progressbar);
		titleLayout = (RelativeLayout) findViewById(R.id.wallet_statistics_title_layout);
		topLayout = (LinearLayout) findViewById(R.id.wallet_statistics_top_layout);
		returnButton = (ImageButton) findViewById(R.id.wallet_statistics_title_return_btn);
		refreshButton = (ImageButton) findViewById(R.id.wallet_statistics_title_refresh_btn);
		suggestionLayout = (RelativeLayout) findViewById(R.id.wallet_statistics_jump_suggestion_layout);
		rechargeLayout = (RelativeLayout) findViewById(R.id.wallet_statistics_jump_recharge_layout);
		bizTitleScrollView = (LinearLayout) findViewById(R.id.wallet_statistics_biz_title_scrollview);

		bizTitleRadioGroup = (RadioGroup) findViewById(R.id.wallet_statistics_biz_title_radiogroup);
		bizIndicator = (ImageView) findViewById(R.id.wallet_statistics_biz_title_indicator);
		viewPager = (ViewPager) findViewById(R.id.wallet_statistics_biz_viewpager);
			
		
		// List order defines the pager positions 0 to 2 that onTabChecked passes to
		// setCurrentItem.
		List<Fragment> fragmentList = createFragments();
		pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(pagerAdapter);
		bindListeners();
		// This runs after bindListeners so that the default click reaches onTabChecked.
		selectDefaultTab();
	}

	
	/**
	 * Each fragment gets a "key" argument equal to its pager position: plan is 0, month bill is 1
	 * and biz is 2.
	 */
	private List<Fragment> createFragments() {
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		Fragment planFragment = new PlanFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putInt("key", 0);
		planFragment.setArguments(bundle1);
		fragmentList.add(planFragment);
		
		Fragment monthBillFragment = new MonthBillFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putInt("key", 1);
		monthBillFragment.setArguments(bundle2);
		fragmentList.add(monthBillFragment);
		
		BizFragment bizFragment = new BizFragment();
		Bundle bundle3 = new Bundle();
		bundle3.putInt("key", 2);
		bizFragment.setArguments(bundle3);
		fragmentList.add(bizFragment);
		return fragmentList;
	}
	
	
	
	private void selectDefaultTab() {
		// Child 0 must be the plan radio button; the click checks it and, through the group
		// listener, runs onTabChecked for page 0.
		bizTitleRadioGroup.getChildAt(0).performClick();
	}


	private void loadAccountData() {
		accountData = AccountManager.readAccount();
	}


	private void bindListeners() {
		refreshButton.setOnClickListener(this);
		suggestionLayout.setOnClickListener(this);
		rechargeLayout.setOnClickListener(this);
		returnButton.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// 页面切换时选中对应的标签
				if (bizTitleRadioGroup != null
						&& bizTitleRadioGroup.getChildCount() - 2 > arg0) {
					bizTitleRadioGroup.getChildAt(arg0 * 2).performClick();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		bizTitleRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkId) {
						onTabChecked(checkId);
					}
				});

	}
	
	/**
	 * Maps the checked button id to a page: it shows one of three indicator views, records the
	 * page and reports one event per tab. An unknown id leaves pos at 0 and currentPosition
	 * unchanged, so the pager goes to page 0.
	 */
	private void onTabChecked(int checkId) {
		int pos = 0;
		switch (checkId) {
		case R.id.wallet_statistics_plan_rb:
			findViewById(R.id.wallet_statistics_biz_title_indicator_left)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.wallet_statistics_biz_title_indicator_middle)
					.setVisibility(View.INVISIBLE);
			findViewById(R.id.wallet_statistics_biz_title_indicator_right)
					.setVisibility(View.INVISIBLE);
			pos = 0;
			currentPosition = 0;
			EventAdapter.report(this, "FT04002");
			break;
		case R.id.wallet_statistics_month_bill_rb:
			findViewById(R.id.wallet_statistics_biz_title_indicator_left)
					.setVisibility(View.INVISIBLE);
			findViewById(R.id.wallet_statistics_biz_title_indicator_middle)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.wallet_statistics_biz_title_indicator_right)
					.setVisibility(View.INVISIBLE);
			pos = 1;
			currentPosition = 1;
			EventAdapter.report(this, "FT04003");
			break;
		case R.id.wallet_statistics_biz_rb:
			findViewById(R.id.wallet_statistics_biz_title_indicator_left)
					.setVisibility(View.INVISIBLE);
			findViewById(R.id.wallet_statistics_biz_title_indicator_middle)
					.setVisibility(View.INVISIBLE);
			findViewById(R.id.wallet_statistics_biz_title_indicator_right)
					.setVisibility(View.VISIBLE);
			pos = 2;
			currentPosition = 2;
			EventAdapter.report(this, "FT04004");
			break;
		default:
			break;
	}
	viewPager.setCurrentItem(pos);
	updateTabColors(pos);
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.wallet_statistics_title_return_btn:
			EventAdapter.reportWithParam(this, "FT04001", "d_exam_func", DKeyValue.KEY_FT04001_D_EXAM_FUNC.back.toString());
			
			// When opened from a notification, this starts the query screen and finishes the
			// activity before the finish below.
			navigateToQueryIfFromNotification();
			finish();
			break;
		case R.id.wallet_statistics_title_refresh_btn:
			refreshCurrentFragment();
			EventAdapter.reportWithParam(this, "FT04001", "d_exam_func", DKeyValue.KEY_FT04001_D_EXAM_FUNC.refresh.toString());
			break;
		default:
			break;
		}

	}

	private void refreshCurrentFragment() {
		// Refreshes only when the fragment at currentPosition implements Refreshable; other
		// fragments ignore the button.
		Fragment currentFragment = pagerAdapter.getItem(currentPosition);
		if (currentFragment != null && currentFragment instanceof Refreshable) {
			((Refreshable) currentFragment).refresh();
		}
	}
	

	private void updateTabColors(int pos){
    	// Colours the new tab and resets the old one. For example, going from 0 to 2 colours child
    	// 4 and resets child 0, and a repeat of the current page does nothing, including the first
    	// call with 0.
    	if (pos != selectedTabPos) {
    		((RadioButton) bizTitleRadioGroup.getChildAt(pos * 2)).setTextColor(Color.parseColor("#24b48f"));
        	((RadioButton) bizTitleRadioGroup.getChildAt(selectedTabPos * 2)).setTextColor(Color.parseColor("#919995"));	
        	selectedTabPos = pos;
    	}
    }

	

	public boolean c() {
		return false;
	}

	@Override
	public void onDrawerStateChange(int oldState, int newState) {
	}

	@Override
	public void onDrawerSlide(float openRatio, int offsetPixels) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key reports the same event as the return button, but super.onKeyDown still
		// handles the key and its result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			EventAdapter.reportWithParam(this, "FT04001", "d_exam_func", DKeyValue.KEY_FT04001_D_EXAM_FUNC.back.toString());
			navigateToQueryIfFromNotification();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * fromNotification becomes true only when extras exist and KEY_FROM equals
	 * "FROM_NOTIFICATION"; every other branch sets it to false.
	 */
	private void parseIntent(Intent intent) {
		if (null != intent) {
			final Bundle bl = intent.getExtras();
			if (null != bl) {
				final String from = intent.getExtras()
						.getString("KEY_FROM");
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

	private void navigateToQueryIfFromNotification() {
		if (fromNotification) {
			Intent intent = new Intent(this, WalletQueryActivity.class);
			startActivity(intent);
			// Clearing the flag stops a second call from starting the query screen again.
			fromNotification=false;
			finish();
		}
	}
	
}
