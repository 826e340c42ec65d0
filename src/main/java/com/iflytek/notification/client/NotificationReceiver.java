/*
 * Handles taps on the app's notifications as broadcasts, choosing behaviour by the intent's action
 * string. The plain callback maps a CallBackType to an activity or a main-account query and
 * reports wallet statistics. The temp callback maps a notification type to an activity, a launched
 * URI or a browser task and reports that type. The campaign action cancels its notification and
 * launches a URI, the temp delete action removes a stored notification record, and the download
 * action reopens an activity after a failure or resumes a paused download. onReceive stores the
 * context and intent in fields first, because openBrowserTask and some later steps read them from
 * there.
 */
package com.iflytek.notification.client;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.guardstationlib.uba.DKeyValue.KEY_0001_D_FROM;
import com.iflytek.guardstationlib.uba.DKeyValue.KEY_10012_D_CAMPAIGN_ENTER_FROM;
import com.iflytek.guardstationlib.uba.DKeyValue.KEY_FT08001_FT09005_D_TYPE;
import com.iflytek.guardstationlib.uba.DKeyValue.KEY_FT09001_D_STATE;
import com.iflytek.guardstationlib.uba.DKeyValue.KEY_FT09002_D_BTN;
import com.iflytek.mobiwallet.business.walletdata.util.WalletDataUtil;
import com.iflytek.mobiwallet.business.walletdata.util.WalletDataUtil.WalletState;
import com.iflytek.notification.service.NotificationBuilder.CallBackType;

import java.lang.reflect.Method;

import unnamed.AccountManager;
import unnamed.GuardLogger;
import unnamed.NotificationController;
import unnamed.EventAdapter;
import unnamed.AppLaunchUtils;
import unnamed.NotifyReportUtil;
import unnamed.WalletQueryManager;
import unnamed.UsageSnapshot;
import unnamed.MoneyDistributor;
import unnamed.NotificationActivityMap;
import unnamed.WalletFeeTempNotificationHelper;
import unnamed.TaskRegistry;
import unnamed.WalletPlayDownloadHelper;

public class NotificationReceiver extends BroadcastReceiver {
	/**
	 * Set at the start of each onReceive; openBrowserTask reads both fields from its own thread.
	 */
	private Context context; 
	private Intent intent;
	
	/**
	 * Opens PUSH_ACTION_URL from the stored intent with ACTION_VIEW; NEW_TASK is needed because a
	 * receiver's context is not an activity.
	 */
	private Runnable openBrowserTask = new Runnable() {
		
		@Override
		public void run() {
			Uri uri = Uri.parse(intent.getExtras().getString("PUSH_ACTION_URL"));   
            Intent viewIntent = new Intent(Intent.ACTION_VIEW,uri);   
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GuardLogger.logInfo("NotificationReceiver", "push notice openBrowser :" + uri);
            try {
            	context.startActivity(viewIntent);
            }catch(ActivityNotFoundException  e) {
                GuardLogger.logWarn("NotificationReceiver", "push notice openBrowser error: " + e);
            }		
		}
	};
	
	/**
	 * The fields stay null until the first onReceive call.
	 */
	public NotificationReceiver() {
		context = null;
		intent = null;
	}
	
	@Override
    public void onReceive(final Context context, final Intent intent) {
		this.context = context;
		this.intent = intent;
		GuardLogger.logInfo("NotificationReceiver", "NotificationReceiver onReceive|Logined");
				
		// In the plain callback, the next-action extra names a CallBackType constant. QUERY and
		// OTHER leave the status bar open, and every other type collapses it before anything is
		// started.
		if (intent.getAction().equals("com.iflytek.mobiwallet.notification.callback")) {
			GuardLogger.logVerbose("NotificationReceiver", "methodName: EXTRA_KEY_NAME info: call back");
			
            String action = intent.getExtras().getString("EXTRA_KEY_NEXT_ACTION");  
            CallBackType actionType = CallBackType.valueOf(action);
			if (CallBackType.QUERY != actionType && CallBackType.OTHER != actionType) {
				collapseStatusBar(context);
			}
			if (null != actionType){
				Intent tIntent = null;
				KEY_FT09002_D_BTN dBtn = null;
				
				// Each screen action resolves its activity action through NotificationActivityMap
				// and records which button was pressed. QUERY starts no activity and instead runs
				// a main-account query with the stored account. OTHER does neither.
				switch (actionType) {
				case BODY:
					tIntent = new Intent(NotificationActivityMap.getActivityName(CallBackType.BODY));
					dBtn = KEY_FT09002_D_BTN.home;
					break;
				case SUGGESTION:
					tIntent = new Intent(NotificationActivityMap.getActivityName(CallBackType.SUGGESTION));
					dBtn = KEY_FT09002_D_BTN.suggest;
					break;
				case STATISTICS:
					tIntent = new Intent(NotificationActivityMap.getActivityName(CallBackType.STATISTICS));
					dBtn = KEY_FT09002_D_BTN.exam;
					break;
				case RECHARGE:
					tIntent = new Intent(NotificationActivityMap.getActivityName(CallBackType.RECHARGE));
					dBtn = KEY_FT09002_D_BTN.charge;
					break;
				case ADJUST:
					tIntent = new Intent(NotificationActivityMap.getActivityName(CallBackType.ADJUST));
					dBtn = KEY_FT09002_D_BTN.home;
					break;
				case QUERY:
					AccountData accountData = AccountManager.readAccount();
					WalletQueryManager.getInstance(context).queryMainAccount(context, accountData, true, true);
					dBtn = KEY_FT09002_D_BTN.refresh;
					break;
				default:
					break;
				}
				// A started activity gets NEW_TASK plus extras marking the entry as outer, from a
				// notification, and naming the action type.
				if (null != tIntent){
    				tIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    				tIntent.putExtra("d_from", KEY_0001_D_FROM.outer.toString());
    				tIntent.putExtra("KEY_FROM", "FROM_NOTIFICATION");
    				tIntent.putExtra("KEY_ACTION_TYPE", actionType.toString());
    				context.startActivity(tIntent);
				}
				// Statistics are reported only when a button key was set, so OTHER reports
				// nothing.
				if (null != dBtn){
					reportWalletStat(context, dBtn);
				}
			}
        } else if (intent.getAction().equals("com.iflytek.mobiwallet.notification.callback.temp")) {
			// The temp callback always collapses the status bar, then maps the next-action extra
			// to a report type; a null extra ends the handling there.
			GuardLogger.logVerbose("NotificationReceiver", "methodName: EXTRA_KEY_NAME info: temp call back");
			collapseStatusBar(context);
						
            String nextAction = intent.getExtras().getString("EXTRA_KEY_NEXT_ACTION");        
			if (nextAction != null) {
				KEY_FT08001_FT09005_D_TYPE actionType = KEY_FT08001_FT09005_D_TYPE.valueOf(nextAction);
				if (null != actionType){
					Intent tIntent = null; 
					// Every balance, call and fee type opens the same WalletQueryActivity action,
					// and only feed_back_reply and push read further extras.
					switch (actionType) {					
					case yc:
						tIntent = new Intent("com.iflytek.mobiwallet.WalletQueryActivity");
						break;						
					case yz:
						tIntent = new Intent("com.iflytek.mobiwallet.WalletQueryActivity");
						break;
					case ym:
						tIntent = new Intent("com.iflytek.mobiwallet.WalletQueryActivity");
						break;									
					case call_query:
						tIntent = new Intent("com.iflytek.mobiwallet.WalletQueryActivity");
						break;
				    case main_less_0:
						tIntent = new Intent("com.iflytek.mobiwallet.WalletQueryActivity");
						break;
				    case main_less_10:
						tIntent = new Intent("com.iflytek.mobiwallet.WalletQueryActivity");
						break;
				    case main_less_20:
						tIntent = new Intent("com.iflytek.mobiwallet.WalletQueryActivity");
						break;
				    case main_less_out:
						tIntent = new Intent("com.iflytek.mobiwallet.WalletQueryActivity");
						break;	
				    case main_less_15yuan:
						tIntent = new Intent("com.iflytek.mobiwallet.WalletQueryActivity");
						break;	
				    case sub_less_0:
						tIntent = new Intent("com.iflytek.mobiwallet.WalletQueryActivity");
						break;
				    case sub_less_10:
						tIntent = new Intent("com.iflytek.mobiwallet.WalletQueryActivity");
						break;
				    case sub_less_20:
						tIntent = new Intent("com.iflytek.mobiwallet.WalletQueryActivity");
						break;
				    case sub_less_out:
						tIntent = new Intent("com.iflytek.mobiwallet.WalletQueryActivity");
						break;	
				    case sub_less_15yuan:
						tIntent = new Intent("com.iflytek.mobiwallet.WalletQueryActivity");
						break;	
				    case call_end:
						tIntent = new Intent("com.iflytek.mobiwallet.WalletQueryActivity");
						break;	
				    case fare_24h:
						tIntent = new Intent("com.iflytek.mobiwallet.WalletQueryActivity");
						break;			
				    case feed_back_reply:
						String actionId1 = intent.getExtras().getString("PUSH_ACTION_ID"); 
						GuardLogger.logInfo("NotificationReceiver","feedback notice "
								+ "actionId = " + actionId1);
						// With action id 3002 the URL extra holds a class name: if the class
						// loads, an explicit intent to it is built, otherwise the same string is
						// used as an intent action. Any other id leaves tIntent null, so nothing
						// starts but the type is still reported.
						if (actionId1.equals("3002")) {
							String urlName = intent.getExtras().getString("PUSH_ACTION_URL");   
							try {
								Class<?> cls = Class.forName(urlName);
								tIntent = new Intent(context, cls);   
								tIntent.putExtra("KEY_FROM", "FROM_TEMP_NOTIFICATION");
							} catch (ClassNotFoundException e) {
							      tIntent = new Intent(urlName);   
							}
						} 									
						break;				
				    case push:
						String actionId = intent.getExtras().getString("PUSH_ACTION_ID"); 
						GuardLogger.logInfo("NotificationReceiver","push notice "
								+ "actionId = " + actionId);
						// Push with id 3002 launches the URL as a URI, and 3001 opens it in a
						// browser on a separate thread. Both return at once, so neither gets
						// extras nor a type report. Other ids start nothing but are reported.
						if (actionId.equals("3002")) {
							String urlName = intent.getExtras().getString("PUSH_ACTION_URL");   
							GuardLogger.logInfo("NotificationReceiver","push notice "
									+ "OpenActivity :" + urlName);
							if (!TextUtils.isEmpty(urlName)){
								AppLaunchUtils.launchFromUri(context, Uri.parse(urlName));
							}
							return;
						}else if (actionId.equals("3001")) {
							new Thread(openBrowserTask).start();
							return;
						} 						
						break;		
					default:
						break;
					}
        			// The new intent gets NEW_TASK, a d_from source and the two media extras from
        			// the tapped notification; a missing target activity is only logged.
        			if (null != tIntent){
        				tIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        				
        				applyTypeExtras(tIntent, intent, actionType);
        				copyMediaExtras(tIntent, intent);        				
        				
        				try {
        					context.startActivity(tIntent);
        				}catch(ActivityNotFoundException  e) {
        	                GuardLogger.logWarn("NotificationReceiver","" + e);
        	            }
        			}
        			
					// 余额预警类通知需带通知ID另行处理
					if (KEY_FT08001_FT09005_D_TYPE.main_less_15yuan != actionType && KEY_FT08001_FT09005_D_TYPE.main_less_out != actionType &&
						KEY_FT08001_FT09005_D_TYPE.sub_less_15yuan != actionType && KEY_FT08001_FT09005_D_TYPE.sub_less_out != actionType) {
						// Types other than the four balance-warning ones get a single FT09005
						// report.
						reportNotificationType(context, actionType);
					} else {
						// main_less_15yuan, main_less_out, sub_less_15yuan and sub_less_out
						// instead pass the notification id to NotifyReportUtil and then remove the
						// fee query notifications.
						int notificationId = intent.getExtras().getInt("EXTRA_KEY_NOTIFICATION_ID");
		                NotifyReportUtil.reportAndDismissOthers(context, actionType, notificationId);
		                WalletFeeTempNotificationHelper.removeFeeQueryNotifications(this.context);
					}
				}
			}
        } else if (intent.getAction().equals("com.iflytek.mobiwallet.notification.callback.campaign")) {
        	collapseStatusBar(context);
        	
        	// The campaign id, 0 when absent, is cancelled through NotificationController even
        	// when there is no URI to open. The FT10012 entry event is reported only when a URI is
        	// launched.
        	int campaignId = intent.getIntExtra("PUSH_ACTION_ID", 0);
        	String nextAction = intent.getStringExtra("PUSH_ACTION_URL"); 
        	NotificationController.getCInstance().cancel(campaignId);
        	
        	if (!TextUtils.isEmpty(nextAction)) {
        		AppLaunchUtils.launchFromUri(context, Uri.parse(nextAction));
        		EventAdapter.reportWithParam(context, "FT10012", "d_from", KEY_10012_D_CAMPAIGN_ENTER_FROM.notification_bar.toString());
        	}
		} else if (intent.getAction().equals("com.iflytek.mobiwallet.notification.callback.temp.delete")) {
			GuardLogger.logVerbose("NotificationReceiver", "methodName: EXTRA_KEY_NAME info: temp delete call back");
			collapseStatusBar(context);
					
			String nextAction = intent.getExtras().getString("EXTRA_KEY_NEXT_ACTION");
			// The notification id defaults to 0 when absent, and the record is removed only when a
			// next-action type is present.
			int notificationId = intent.getExtras().getInt("EXTRA_KEY_NOTIFICATION_ID");
			if (nextAction != null) {
				KEY_FT08001_FT09005_D_TYPE nextActionType = KEY_FT08001_FT09005_D_TYPE.valueOf(nextAction);
				NotifyReportUtil.removeNotifyRecord(nextActionType, notificationId);
			}
		} else if (intent.getAction().equals(ACTION_DOWNLOAD)) {
			GuardLogger.logVerbose("NotificationReceiver", "下载完成点击临时通知栏");
			
			collapseStatusBar(context);
			
			// A missing status gives -1, which matches neither branch, so only the collapse
			// happens.
			int status = intent.getIntExtra("status", -1);
			// 5: download failed, 3: download paused
			if (status == 5) {
				// On status 5 the callback extra names a CallBackType whose activity is reopened.
				// NEW_TASK with SINGLE_TOP and CLEAR_TOP reuses an instance already in its task
				// instead of stacking a new one.
				final String callback = intent.getStringExtra("callback");
				CallBackType childAction = CallBackType.valueOf(callback);
				
				Intent i = new Intent(NotificationActivityMap.getActivityName(childAction));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				try {
					context.startActivity(i);
				}catch(ActivityNotFoundException  e) {
	                GuardLogger.logWarn("NotificationReceiver","" + e.toString());
	            }
				
				reportNotificationType(this.context, KEY_FT08001_FT09005_D_TYPE.download_error);
			} else if (status == 3) {
				String url = intent.getStringExtra("url");
				String title = intent.getStringExtra("title");
				
				// On status 3 the download restarts through WalletPlayDownloadHelper only when
				// TaskRegistry.resumeTask returns true for that URL, but the type is reported
				// either way.
				if (TaskRegistry.getInstance().resumeTask(url)) { 
					WalletPlayDownloadHelper.getInstance(context).startDownloadTask(title, url);
				}
				
				reportNotificationType(this.context, KEY_FT08001_FT09005_D_TYPE.download_done);
			}
		}
	}
	
	/**
	 * Push intents get d_from push plus the push notification type copied from the source, and
	 * every other type gets d_from outer. Here the enum constant itself goes into the extra as a
	 * Serializable, while the plain callback branch stores its string.
	 */
	private void applyTypeExtras(Intent tIntent, Intent sourceIntent,
			KEY_FT08001_FT09005_D_TYPE type) {
		switch (type) {
		case push:
			if (null != sourceIntent && null != tIntent) {
				tIntent.putExtra("d_from", KEY_0001_D_FROM.push);
                tIntent.putExtra("PUSH_NOTIFICATION_TYPE", sourceIntent.getStringExtra("PUSH_NOTIFICATION_TYPE"));
			}
			break;
		default:
			tIntent.putExtra("d_from", KEY_0001_D_FROM.outer);			
			break;
		}
	}

	/**
	 * Copies the two media-type extras as they are; an absent source extra is copied as null.
	 */
	private void copyMediaExtras(Intent targetIntent, Intent sourceIntent) {
		if (null != sourceIntent && null != targetIntent) {
			targetIntent.putExtra("EXTRA_KEY_NEXT_ACTION_MEDIA_TYPE", sourceIntent.getStringExtra("EXTRA_KEY_NEXT_ACTION_MEDIA_TYPE"));
			targetIntent.putExtra("EXTRA_KEY_NEXT_ACTION_MEDIA_TYPE_USERID", sourceIntent.getStringExtra("EXTRA_KEY_NEXT_ACTION_MEDIA_TYPE_USERID"));
		}
	}
	
	/** * 收起状态栏 * @param context */
    public static void collapseStatusBar(Context context) { 
    	// Reaches the status bar service by reflection: API 16 and below expose collapse, later
    	// versions collapsePanels. Any failure, such as a missing method or a security exception,
    	// is logged and otherwise ignored.
    	try {  Object statusBarManager =context.getSystemService("statusbar");  Method collapse;
    		if (Build.VERSION.SDK_INT <= 16) {  collapse = statusBarManager.getClass().getMethod("collapse"); 
    		}  else {  collapse = statusBarManager.getClass().getMethod("collapsePanels"); 
    		}   collapse.invoke(statusBarManager); 
    	}  catch (Exception localException) {   GuardLogger.logWarn("NotificationReceiver", localException.getMessage(), localException.getCause());
    	}
    }
    
    /**
     * Reports two events: FT09001 with the wallet card state and FT09002 with the pressed button.
     * Post-paid accounts always report post_paid. Otherwise WalletDataUtil gets the snapshot's
     * base and base plus used; for example, base 30 and used 5 pass 30 and 35. The resulting state
     * maps to no_data, more_than_15, left_15_0 or used_up, and a missing snapshot gives no_data.
     */
    public void reportWalletStat(Context context, KEY_FT09002_D_BTN key) {
        //统计钱包卡片各状态数量
        UsageSnapshot usageSnapshot = MoneyDistributor.getInstance().getUsageSnapshot();
        WalletState walletState = WalletState.STATE_EMPTY;
        String cardState = KEY_FT09001_D_STATE.no_data.toString();
        if (null != usageSnapshot) {
            double total = (usageSnapshot.getBase() + usageSnapshot.getUsed());
            double remain = total;
            walletState = WalletDataUtil.getWalletStateByAmount(usageSnapshot.getBase(), remain);
        }
        if (AccountManager.isPostPaid()) {
            cardState = KEY_FT09001_D_STATE.post_paid.toString();
        } else {
            switch (walletState) {
                case STATE_EMPTY:
                    cardState = KEY_FT09001_D_STATE.no_data.toString();
                    break;
                case STATE_NORMAL:
                    cardState = KEY_FT09001_D_STATE.more_than_15.toString();
                    break;
                case STATE_WARNING:
                    cardState = KEY_FT09001_D_STATE.left_15_0.toString();
                    break;
                case STATE_EXCEED:
                    cardState = KEY_FT09001_D_STATE.used_up.toString();
                    break;
                default:
                    break;
            }
        }
        EventAdapter.reportWithParam(context, "FT09001", "d_state", cardState);
        EventAdapter.reportWithParam(context, "FT09002", "d_btn", key.toString());
    }
    /**
     * Sends one FT09005 event whose d_type is the type's name.
     */
    public static void reportNotificationType(Context context, KEY_FT08001_FT09005_D_TYPE key) {
        EventAdapter.reportWithParam(context, "FT09005", "d_type", key.toString());

    }

	/**
	 * Broadcast action for taps on the download notification, handled by the last branch of
	 * onReceive.
	 */
	private static final String ACTION_DOWNLOAD = "com.iflytek.mobiwallet.download.action";

}
