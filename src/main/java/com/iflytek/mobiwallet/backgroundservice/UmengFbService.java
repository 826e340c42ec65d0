/*
 * Receives Umeng push intents, parses the JSON body and then its custom payload, and treats
 * developer replies to feedback specially. If the feedback screen is running in the foreground
 * app, a reply is broadcast to that screen. Otherwise it is shown as a vibrating notification
 * aimed at that screen. Either way the message is reported to UTrack as clicked. Other custom
 * payloads are only logged, and JSON parse errors are logged and dropped.
 */
package com.iflytek.mobiwallet.backgroundservice;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import unnamed.StringUtil;
import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.business.feedback.FeedbackActivity;
import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GuardLogger;
import unnamed.NotificationFactoryHelper;
import unnamed.NotificationHelper2;
import unnamed.PackageUtils;
import unnamed.PushMessage;

public class UmengFbService extends UmengBaseIntentService
{
	
	private static final String logTag = UmengFbService.class.getName();
	
	private Context context;
	
	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		
	    // Keeps the first context passed in; later calls do not replace it.
	    if(this.context == null)
	    {
	    	this.context = context;
	    }
		
		GuardLogger.logDebug(logTag, "intent:" + intent.toString());
		
		String message = intent.getStringExtra("body");
		
		// An empty or absent body is not parsed at all.
		if(!StringUtil.isEmpty(message))
		{
			try {
				
				PushMessage msg = new PushMessage(new JSONObject(message));
				// A message without custom content is ignored without logging.
				if(msg.custom != null)
				{
					JSONObject obj = new JSONObject(msg.custom);
					
					if(handleFeedbackMessage(obj)) {
						UTrack.getInstance(context).trackMsgClick(msg);
						GuardLogger.logVerbose(logTag, "Umeng feedback message has been done");
					}
					else {
						GuardLogger.logVerbose(logTag, "Handle other message:" + msg.custom);
					}
				}
				
			} catch (JSONException e) {
				GuardLogger.logWarn(logTag, e.getStackTrace().toString());
			}
		}
		
	}
	
	/**
	 * 处理反馈回复消息
	 * 
	 * 返回值代表该消息是否已处理
	 */
	private boolean handleFeedbackMessage(JSONObject obj)
	{	
		boolean messageHandled = false;
		
		// A null object counts as not handled.
		if(obj == null) {
			return false;
		}
				
		if(isFeedbackReply(obj)) {
			messageHandled = true;
			
			// True only when the wallet package is on top and FeedbackActivity is running.
			boolean isInFbActivity = PackageUtils.isPackageOnTop("com.iflytek.mobiwallet", getApplicationContext()) && PackageUtils.isActivityRunning(FeedbackActivity.class, getApplicationContext());
			
			if(isInFbActivity) {
				//当处于反馈界面的时候，我们直接通知界面更新，而不弹出通知
				Intent intent = new Intent();
				intent.setAction(FeedbackActivity.REFRESH_UI_ACTION);
				sendBroadcast(intent);
			}
			else {
				
				Intent intent = new Intent("com.iflytek.mobiwallet.notification.callback.temp");
				intent.putExtra("EXTRA_KEY_NEXT_ACTION", DKeyValue.KEY_FT08001_FT09005_D_TYPE.feed_back_reply.toString());

                intent.putExtra("PUSH_ACTION_ID","3002");
                intent.putExtra("PUSH_ACTION_URL", FeedbackActivity.class.getName());

				
				try {
					// If the reply has no content field, the JSONException is swallowed and no
					// notification is shown, though the message still counts as handled.
					Notification noti = NotificationFactoryHelper.createFactory().buildNotification(getApplicationContext(), R.drawable.ic_notify_wallet_logo, R.drawable.ic_notify_wallet_logo, intent, null, "您的反馈得到了回复：", obj.getString("content"), false);
					noti.defaults |= Notification.DEFAULT_VIBRATE;
					NotificationHelper2.showNotification(getApplicationContext(), 2002, noti, DKeyValue.KEY_FT08001_FT09005_D_TYPE.feed_back_reply);
				} catch (JSONException e) {}
			}
		}
			
		return messageHandled;
	}
	
	
	private boolean isFeedbackReply(JSONObject obj)
	{
		boolean result = false;
		
		try {
			// Example: feedback_id 5 with type dev_reply passes; type dev_ask, or a missing
			// feedback_id, returns false.
			if(obj != null && obj.has("feedback_id") && obj.has("type") && "dev_reply".equals(obj.getString("type")))
			{
				result = true;
			}
		} catch (JSONException e) {
			GuardLogger.logWarn(logTag, e.toString());
		}
		
		return result;
	}

}
