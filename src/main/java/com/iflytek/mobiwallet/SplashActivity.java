/*
 * Shows the launch screen and then hands off to WalletQueryActivity. In onCreate it picks one of
 * three paths: if a splash-banner campaign is current it inflates new_splash and inserts the
 * SplashBannerManager view; if MainApp.debugEnabled is set it opens WalletQueryActivity right
 * away; otherwise it shows the plain layout. It also makes sure push is enabled and reports an
 * event when the app was opened from the launcher. onResume sets the flag and asks the banner
 * manager for a delay, after which a runnable on delayHandler opens the query screen and finishes.
 * onDestroy removes that runnable and cancels the manager's toast.
 */
package com.iflytek.mobiwallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobi.ui.activity.BaseActivity;
import com.iflytek.mobiwallet.business.campaign.operationcampaign.constant.OperationCampginLocalId;
import com.iflytek.mobiwallet.business.campaign.operationcampaign.data.CampaignPosRelationInfo;
import com.iflytek.mobiwallet.business.query.WalletQueryActivity;
import com.umeng.message.PushAgent;

import java.util.Date;

import unnamed.EventAdapter;
import unnamed.GuardLogger;
import unnamed.OperationCampaignBizHelper;
import unnamed.SplashBannerManager;

/**
 * app启动界面,入口
 */
public class SplashActivity extends BaseActivity{

	
	private final String tag = "SplashActivity";

	private Context context;

	private SplashBannerManager bannerHelper;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before initBannerHelper, because the SplashBannerManager is built with this
		// context.
		context = this;
		initBannerHelper();
		
		GuardLogger.logVerbose(tag, "Umeng Push Service is running ? :"+String.valueOf(PushAgent.getInstance(getApplicationContext()).isEnabled()));
		if(!PushAgent.getInstance(this).isEnabled())
			PushAgent.getInstance(this).enable();
		// The campaign lookup uses the current time, so only a campaign active at launch gets the
		// banner layout.
		if(true == hasSplashCampaign()){
			GuardLogger.logVerbose(tag, "CampaignSplashVaild");
			setContentView(R.layout.new_splash); 
			View splashBannerLayout = findViewById(R.id.splash_banner_layout);
			addBanner(splashBannerLayout);	
			
		}else if (true == MainApp.debugEnabled){
			GuardLogger.logVerbose(tag, "IflySetting.IS_FIRST_ENTER_APP is true");
			startActivity(new Intent(context, WalletQueryActivity.class));
			finish();
		}else{
		    setContentView(R.layout.new_splash);
		}
		
		Intent intent=getIntent();
        String action=intent.getAction();
        
      //判断是否是通过用户点击进入了程序
        if(Intent.ACTION_MAIN.equals(action)){
        		EventAdapter.reportWithParam(this, "FT07001",  "d_from", DKeyValue.KEY_0001_D_FROM.logo.toString());
        }
	}

	private void initBannerHelper() {
		OperationCampaignBizHelper helper = OperationCampaignBizHelper.getInstance(getApplicationContext());
		bannerHelper = new SplashBannerManager(context, helper);
	}

	private void addBanner(View v) {
		// The banner is only attached when the container is a LinearLayout; otherwise the delayed
		// hand-off in onResume still runs, with no banner shown.
		if(null != v && v instanceof LinearLayout){
			View view = bannerHelper.getView();
			((LinearLayout) v).addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MainApp.debugEnabled = true;
		
		if(null != bannerHelper){
			bannerHelper.showWithDelay(new SplashBannerManager.SplashDelayListener() {
				
				@Override
				public void onDelay(long delayTime) {
					// Posting on delayHandler rather than a new Handler lets onDestroy remove the
					// pending hand-off.
					delayHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							startActivityAndFinish(WalletQueryActivity.class);
						}
					}, delayTime);
				}
			});
		}
	}
	/**
	 * handleMessage is empty; the handler only carries the runnable posted in onResume.
	 */
	Handler delayHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
		}
		
	};
	private void startActivityAndFinish(Class<?> clz) {
		startActivity(new Intent(context, clz));
		finish();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null removes every pending runnable, so a destroyed splash cannot start
		// WalletQueryActivity later.
		delayHandler.removeCallbacksAndMessages(null);
		if(null != bannerHelper){
			bannerHelper.cancelToast();
			}
	}


	private boolean hasSplashCampaign(){
		OperationCampaignBizHelper helper = OperationCampaignBizHelper.getInstance(context);
		CampaignPosRelationInfo info = 
				helper.getCampaignPosRelationInfo(OperationCampginLocalId.SPLASH_BANNER.mId, new Date());
		// A non-null relation means a campaign is bound to the splash-banner position at that
		// time.
		return null != info ? true : false;
	}
}
