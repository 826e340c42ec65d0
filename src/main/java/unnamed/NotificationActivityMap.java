/*
 * Fixed lookup from a notification click callback type to the fully qualified activity class name
 * that the client should open. The static block fills the table once, and nothing in this class
 * changes it afterwards.
 */
package unnamed;

import com.iflytek.notification.service.NotificationBuilder.CallBackType;

import java.util.HashMap;
import java.util.Map;

/**
 * 通知消息点击后跳转客户端页面控制
 * 
 */
public class NotificationActivityMap {
	
	private static final Map<CallBackType, String> activityMap = new HashMap<CallBackType, String>();
	static {
		activityMap.put(CallBackType.BODY, "com.iflytek.mobiwallet.WalletQueryActivity");
		activityMap.put(CallBackType.LEFT_BTN, "com.iflytek.mobiwallet.WalletQueryActivity");
		activityMap.put(CallBackType.RIGHT_BTN, "com.iflytek.mobiwallet.WalletStatisticsActivity");
		activityMap.put(CallBackType.DELETE_NOTIFY, "com.iflytek.mobiwallet.WalletQueryActivity");
		activityMap.put(CallBackType.STATISTICS, "com.iflytek.mobiwallet.WalletStatisticsActivity");
		activityMap.put(CallBackType.SUGGESTION, "com.iflytek.suggest.WalletPlayActivity");
		activityMap.put(CallBackType.ADJUST, "com.iflytek.mobiwallet.WalletQueryActivity");
		activityMap.put(CallBackType.RECHARGE, "com.iflytek.mobiwallet.WalletQueryActivity");
		activityMap.put(CallBackType.ABOUT, "com.iflytek.mobiwallet.about.AboutActivity");
	}
	
	/**
	 * Returns null for any callback type not added in the static block, so callers must handle a
	 * missing target.
	 */
	public static String getActivityName(CallBackType pType){
		return activityMap.get(pType);
	}

}
