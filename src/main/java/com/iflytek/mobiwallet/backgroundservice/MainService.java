/*
 * Runs the wallet's background tasks through one Handler. onCreate registers the event bus helper
 * and a wallet data observer, then queues message 17 so init() runs on a later loop turn. Both
 * init() and the task_type extra read in onStartCommand queue handler codes. Each code picks one
 * task: refreshing the resident notification, calibrating balance, uploading operator info,
 * querying config, campaigns, version or notices, or posting fee notifications. The data observer
 * turns each wallet query update into a temporary fee notification.
 */
package com.iflytek.mobiwallet.backgroundservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.business.fee.data.WalletQueryData;
import com.iflytek.flow.FlowSaleInit;
import com.iflytek.mobiwallet.R;

import unnamed.AccountManager;
import unnamed.BlcNoticeManager;
import unnamed.CampaignNotificationManager;
import unnamed.ClientConfigInfoManager;
import unnamed.ConnectionManager2;
import unnamed.DataCacheManager;
import unnamed.GuardLogger;
import unnamed.MainServiceEventBusHandler;
import unnamed.MoneyDistributor;
import unnamed.NoticeAdapter;
import unnamed.NotificationRefreshController;
import unnamed.NotificationTaskPer24hHelper;
import unnamed.OperationCampaignBizHelper;
import unnamed.PointTaskToastManager;
import unnamed.QueryTaskHandler;
import unnamed.SettingsManager;
import unnamed.StatusBarFloatHelper;
import unnamed.UsageSnapshot;
import unnamed.VersionUpdateManager;
import unnamed.WalletFeeTempNotificationHelper;

public class MainService extends Service
{	
	/**
	 * Fetched once in onCreate; the handler cases fetch the instance again with the service
	 * context instead of reading this field.
	 */
	private QueryTaskHandler adjustManager;

	private Context context;
	private MainServiceEventBusHandler lifecycleHelper;

	private long lastOperatorCheck = 0;
	
	private long lastFareQuery = 0;

	/**
	 * 发消息去检测通知
	 */
	private final int MSG_POST_RESIDENT_NOTI = 1;
	
	/**
	 * bossfare
	 */
	private final int MSG_ADJUST_BOSS_QUERY = 2;
	
	/**
	 * sms fare
	 */
	private final int MSG_SMS_ADJUST = 3;
	
	/**
	 * push message
	 */
	private final int MSG_PUSH_MESSAGE = 4;
	
	
	/**
	 * check operator
	 */
	private final int MSG_CHECK_OPERATOR = 5;
	
	/**
	 * Handler code that queries client config from the server; queued by postQuerySeven.
	 */
	private final int MSG_QUERY_SEVEN = 7;
	
	/**
	 * Handler code that syncs the post-paid flag; queued by postQueryEight.
	 */
	private final int MSG_QUERY_EIGHT = 8;
	
	/**
	 * 通知24小时内流量资费
	 */
	public final int MSG_FARE_COST_NOTI_POST = 10;
	
	/**
	 * Handler code that cancels invalid notices; queued only from task_type 16.
	 */
	private final int MSG_QUERY_FIFTEEN = 15;
	
	@Override
	public IBinder onBind(Intent arg0)
	{
		// Binding is not supported; the service is driven only by start intents handled in
		// onStartCommand.
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		
		GuardLogger.logVerbose("MainService","MainService,onCreate");
		
		context = this;
		// Registered here and unregistered in onDestroy, so its lifetime matches the service's.
		lifecycleHelper = new MainServiceEventBusHandler(this);
		lifecycleHelper.register();
		
		adjustManager = QueryTaskHandler.getInstance(getApplicationContext());
		
		// walletQueryListener is set by a field initializer, which runs in the constructor, so it
		// is already non-null when registered here.
		DataCacheManager.getInstance().setDataListener(walletQueryListener);
		
		// Code 17 calls init() from the handler, so the startup tasks run after onCreate has
		// returned.
		handler.sendEmptyMessage(17);
	}
	
	private void init()
	{
		// The first resident notification waits 5 seconds; an earlier MSG_POST_RESIDENT_NOTI, e.g.
		// from task_type 6, removes this delayed copy when it is handled, so the refresh happens
		// once.
		handler.sendEmptyMessageDelayed(MSG_POST_RESIDENT_NOTI, 5000L);
		
		NotificationTaskPer24hHelper.refreshQueryTaskState(context);
		
		showStatusBarFloat();
		
		// postBossQuery queues code 12, which the handler maps to the campaign info request rather
		// than to MSG_ADJUST_BOSS_QUERY.
		postBossQuery();
		
		postQuerySeven();
		
		postQueryEight();
		
		// postSmsCheck queues code 11, which the handler maps to the version check.
		postSmsCheck();
		
		postPushRequest();
		
		// postNotifyCheck queues code 14, which the handler maps to posting the daily notices.
		postNotifyCheck();
		
		PointTaskToastManager.initToast(this);		
		
		FlowSaleInit.initialize(getApplicationContext(), R.drawable.ic_logo, "YOUR_FLOW_SALE_APP_ID");
	}

	@Override
	public  void onDestroy()
	{
		super.onDestroy();
		
		lifecycleHelper.unregister();
	}
	
	
	/**
	 * 下面是start receiver处理
	 */
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if(intent != null)
		{
			// -1 when the extra is absent; that falls to default and nothing is queued.
			int type = intent.getIntExtra("task_type", -1);
			switch(type)
			{
				// Types 2 and 3 pick calibration by operator name. A logged-in user whose operator
				// contains 移动 gets the BOSS calibration. Otherwise a name containing 电信 or 联通 gets
				// the SMS one, with no login check. Any other name, or null, queues nothing.
				case 2:
				case 3:
					String operatorName = AccountManager.getOperator();
					if(AccountManager.isLoggedIn() && !TextUtils.isEmpty(operatorName)
							&& operatorName.contains("移动"))
					{
						handler.sendEmptyMessage(MSG_ADJUST_BOSS_QUERY);
					}
					else if(operatorName != null && (operatorName.contains("电信") || operatorName.contains("联通")))
					{
						handler.sendEmptyMessage(MSG_SMS_ADJUST);
					}
					break;

				case 6:
					GuardLogger.logVerbose("MainService", "MainService接到发送通知请求");
					handler.sendEmptyMessage(MSG_POST_RESIDENT_NOTI);
					break;

				// Types 8 and 9 queue the same set: an unforced operator check plus the config,
				// campaign, post-paid, version and push requests. Type 9 also queues the daily
				// notices.
				case 8:
					
					GuardLogger.logVerbose("MainService", "try Check Operator Info, from per day task");
					sendOperatorCheck(false);
					
					postQuerySeven();
					
					postBossQuery();
					
					postQueryEight();
					
					postSmsCheck();
					
					postPushRequest();
					
					break;
					
				case 9:
					
					GuardLogger.logVerbose("MainService", "try Check Operator Info, from connectivity change");
					sendOperatorCheck(false);
					
					postQuerySeven();
					
					postBossQuery();
					
					postQueryEight();
					
					postSmsCheck();
					
					postPushRequest();
					
					postNotifyCheck();
					
					break;

				// Type 10 sets arg1 to 1, so the upload happens whenever a connection is up and
				// account info is complete.
				case 10:
					
					GuardLogger.logVerbose("MainService", "try Check Operator Info, from dialog click");
					sendOperatorCheck(true);
					break;
					
				case 11:
					
					postNotifyCheck();
					break;				
				// Type 14 queues code 13, which cancels closed campaign notifications; the
				// handler's own code 14 posts daily notices instead.
				case 14:
				{
					handler.sendEmptyMessage(13);
					break;
				}
				case 15:
					
					handler.sendEmptyMessage(MSG_FARE_COST_NOTI_POST);
					break;
				case 16:
					GuardLogger.logVerbose("MainService", "start TASK_ONE_DAY_1");
					postQueryFifteen();
					break;
				default:
					break;
			}	
		}		
		
		return super.onStartCommand(intent, 1, startId);
	}
	
	
	
	/**
	 * 下面是各种消息处理
	 */
	
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case MSG_POST_RESIDENT_NOTI:
			{
				GuardLogger.logInfo("MainService", "mHandler,MSG_POST_RESIDENT_NOTI");
				handler.removeMessages(MSG_POST_RESIDENT_NOTI);
				postResidentNotification();
				
				break;
			}
			case MSG_ADJUST_BOSS_QUERY:
			{
				GuardLogger.logInfo("MainService", "mHandler,MSG_ADJUST_BOSS_QUERY");
				handler.removeMessages(MSG_ADJUST_BOSS_QUERY);
				
				QueryTaskHandler.getInstance(context).queryBalanceCalibration();
				
				break;
			}
			case MSG_SMS_ADJUST:
			{
				GuardLogger.logInfo("MainService", "mHandler,MSG_SMS_ADJUST");
				
				handler.removeMessages(MSG_SMS_ADJUST);
				//非移动校准流量和话费
				QueryTaskHandler.getInstance(context).queryNonMobileBalance();
				break;
			}
			case MSG_PUSH_MESSAGE:
			{
				GuardLogger.logInfo("MainService", "REQUEST_PUSH_MESSAGE");
				handler.removeMessages(MSG_PUSH_MESSAGE);
				NoticeAdapter.getInstance(context).requestPush2();
				break;
			}
			case MSG_CHECK_OPERATOR:
				// Without a connection the check is dropped, not retried.
				if(ConnectionManager2.getInstance(MainService.this).isConnected())
				{
					boolean shouldUploadOperatorInfo = false;
					if(AccountManager.hasCompleteInfo())
					{
						// arg1 comes from sendOperatorCheck. 1 forces the upload, and 0 leaves it
						// to needUploadOperatorInfo; both need complete account info first.
						if(msg.arg1 == 1)
						{
							//强制上传
							shouldUploadOperatorInfo = true;
						}
						else if(AccountManager.needUploadOperatorInfo())
						{
							shouldUploadOperatorInfo = true;
						}
					}
					if(shouldUploadOperatorInfo)
					{
						GuardLogger.logVerbose("MainService", "Check Operator Info");
						AccountManager.uploadOperatorInfo(MainService.this);
					}
					else
					{
						GuardLogger.logVerbose("MainService", "ignore Check Operator Info");
					}
				}
				break;

			case MSG_FARE_COST_NOTI_POST:
			{
				GuardLogger.logInfo("MainService", "mHandler,MSG_FARE_COST_NOTI_POST");
				handler.removeMessages(MSG_FARE_COST_NOTI_POST);
				final AccountData accountData = AccountManager.readAccount();
				// All three conditions must hold; a null account or a disabled reminder skips the
				// notification without logging.
				if(AccountManager.isLoggedIn() && NotificationTaskPer24hHelper.isFareCostRemindEnabled() && accountData != null)
				{

					double fareCost = NotificationTaskPer24hHelper.getFareCostIn24h2(accountData.getUserId());
					GuardLogger.logInfo("MainService", "24hourFareCost: " + fareCost);

					// A zero or negative 24-hour cost posts nothing.
					if(fareCost > 0)
					{
						WalletFeeTempNotificationHelper.show24hFareCostNotification(MainService.this, fareCost);
					}
				}

				break;
			}
			
			case 11:
			{
				VersionUpdateManager.getInstance(context).requestVersionCheck();
				break;
			}
			
			case 12:
			{
				OperationCampaignBizHelper.getInstance(context).requestCampaignInfo(context);
				break;
			}
			
			case 13:
			{
				CampaignNotificationManager.getInstance(context).cancelClosedCampaignNotifications();
				break;
			}
			
			case 14:
			{
				handler.removeMessages(14);
				BlcNoticeManager.getInstance(context).postDailyNotices();
				break;
			}
			
			case MSG_QUERY_FIFTEEN:
			{
				handler.removeMessages(MSG_QUERY_FIFTEEN);
				BlcNoticeManager.getInstance(context).cancelInvalidNotices();
				break;
			}
			
			case MSG_QUERY_SEVEN:
			{
				ClientConfigInfoManager.getInstance(MainService.this).queryFromServer();
				break;
			}
			
			case MSG_QUERY_EIGHT:
			{
				AccountManager.syncPostPaidFlag(context, false);
				break;
			}
			
			// Startup entry, queued once by onCreate.
			case 17:
			{
				init();
				break;
			}
			
			default:
				break;
			}
		}
	};
	
	private DataCacheManager.DataObserver walletQueryListener = new DataCacheManager.DataObserver()
	{
		@Override
		public void onQueryDataChanged(WalletQueryData data)
		{
			GuardLogger.logVerbose("MainService", "notifyDataChanged");
			
			// Called on each change DataCacheManager reports, with the data passed straight
			// through.
			WalletFeeTempNotificationHelper.showTempFeeNotification(MainService.this, data);
		}
	};
	
	/**
	 * 常驻通知检测
	 */
	private void postResidentNotification()
	{
		GuardLogger.logVerbose("MainService", "postResidentNotification");
		GuardLogger.logVerbose("MainService", "AccountDataManager.isLogin():" + AccountManager.isLoggedIn());
		// Needs both the status remind setting and a login; otherwise no refresh is made.
		if(SettingsManager.getInstance().isNotifyStatusRemind() &&  AccountManager.isLoggedIn())
		{
			GuardLogger.logVerbose("MainService", "设置项打开并且登陆了，后台自动开启常驻通知");
			//显示常驻通知栏
			NotificationRefreshController.getInstance(context).refresh();
		}
	}
	
	
	private void showStatusBarFloat()
	{
		if(StatusBarFloatHelper.isStatusShown() && AccountManager.isLoggedIn())
		{
			GuardLogger.logVerbose("MainService", "设置项打开并且登陆了，显示状态栏悬浮窗");
			
			UsageSnapshot data = MoneyDistributor.getInstance().getUsageSnapshot();

			if(data != null)
			{
				// The second value is base plus used; e.g. base 30.0 and used 12.5 give 30.0 and
				// 42.5.
				StatusBarFloatHelper.updateFloatWindow(context, data.getBase(), data.getBase() + data.getUsed());
			}
			else
			{
				// Without a snapshot the float window is still updated, with zeros for both
				// values.
				StatusBarFloatHelper.updateFloatWindow(context, 0d, 0d);
			}
		}
	}

	private void sendOperatorCheck(boolean flagForce)
	{
		// obtainMessage takes a pooled Message bound to this handler; arg1 carries the force flag
		// read by the MSG_CHECK_OPERATOR case.
		Message newMsg = handler.obtainMessage(MSG_CHECK_OPERATOR);
		if(flagForce)
		{
			newMsg.arg1 = 1;
		}
		else
		{
			newMsg.arg1 = 0;
		}
		handler.sendMessage(newMsg);
	}

	private void postQuerySeven()
	{
		handler.sendEmptyMessage(MSG_QUERY_SEVEN);
	}
	
	private void postBossQuery()
	{
		handler.sendEmptyMessage(12);
	}
	
	private void postSmsCheck() 
	{
		handler.sendEmptyMessage(11);
	}
	
	private void postQueryEight()
	{
		handler.sendEmptyMessage(MSG_QUERY_EIGHT);
	}
	
	/**
	 * push message
	 */
	private void postPushRequest()
	{
		handler.sendEmptyMessage(MSG_PUSH_MESSAGE);
	}
	
	private void postQueryFifteen()
	{
		handler.sendEmptyMessage(MSG_QUERY_FIFTEEN);
	}
	
	private void postNotifyCheck() 
	{
		handler.sendEmptyMessage(14);
	}
}
