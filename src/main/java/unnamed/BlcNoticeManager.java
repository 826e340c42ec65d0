/*
 * Schedules and shows campaign notices that arrive as BLC Notice objects. saveNoticeData turns a
 * Notice into a BlcNotificationInfo row, stores it, then runs postDailyNotices at once. That pass,
 * and cancelInvalidNotices, read every stored row with showTimes >= 0, then cancel and delete the
 * ones outside their date window. postDailyNotices also shows in-date ones, but only between 8:00
 * and 22:00, while the remaining show count is positive, and only if more than 23 hours have
 * passed since the last show. The last-show time lives in SettingsManager under a per-msgId key
 * that showNotification writes.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.iflytek.blc.notice.Notice;
import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.base.blc.notice.BlcNotificationInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.litepal.crud.DataSupport;

/**
 * blc通知消息管理类
 */
public class BlcNoticeManager {

	/**
	 * Context passed to the first getInstance call; used to cancel, build and show notifications.
	 */
	private Context context = null;
	private static BlcNoticeManager instance = null;

	private BlcNoticeManager(Context pContext) {
		this.context = pContext;
	}

	public static BlcNoticeManager getInstance(Context pContext) {
		// Once an instance exists, later calls return it and ignore their argument, so the kept
		// context is the one passed first.
		if (null == instance) {
			synchronized (BlcNoticeManager.class) {
				if (null == instance) {
					instance = new BlcNoticeManager(pContext);
				}
			}
		}
		return instance;
	}

	/**
	 * 发送手机类活动通知
	 */
	public void postDailyNotices() {
		// 每天早上8:00--晚上22:00发送
		if (isPostTimeValid()) {
			// getAllNotificationInfos returns null rather than an empty list when nothing matches,
			// hence the null check below.
			List<BlcNotificationInfo> notificationList = getAllNotificationInfos();
			// 如果通知列表不为空
			if ((null != notificationList) && (0 != notificationList.size())) {
				for (BlcNotificationInfo blcNotificationInfo : notificationList) {
					AppLog.logVerbose("BlcNotificeManager",
							"postBLCNotificationOneDay,BlcNotificationInfo: " + blcNotificationInfo.toString());
					AppLog.logVerbose("BlcNotificeManager", "isNoticeShowTimwVaild: "
							+ isNoticeTimeValid(blcNotificationInfo));
					// 如果消息在有效期内，直接显示
					if (true == isNoticeTimeValid(blcNotificationInfo)) {
						// 如果可显示次数大于0
						if (blcNotificationInfo.getShowTimes() > 0) {
							// 距离上次显示大于23小时才显示
							if (true == isCampaignIntervalElapsed(blcNotificationInfo.getMsgId())) {
								// showNotification stamps the current time under this msgId, so
								// later passes skip the notice for 23 hours; the count drops only
								// after an actual show.
								showNotification(blcNotificationInfo);
								// 自减显示次数
								decrementShowTimes(blcNotificationInfo);
							}
						}
						// 如果消息过期，取消消息在通知栏的显示，删除数据库中的数据
					} else {
						// A notice counts as invalid whenever now is outside [start, end]. That
						// includes one whose start has not yet come and one whose dates failed to
						// parse. Such a notice is cancelled and its row deleted, with msgId passed
						// as the row id.
						NotificationCanceller.cancelNotification(context, blcNotificationInfo.getMsgId());
						// 如果消息过期，删除数据
						DataSupport.delete(BlcNotificationInfo.class, blcNotificationInfo.getMsgId());
					}
				}
			}
		}
	}

	/**
	 * 取消无效通知
	 */
	public void cancelInvalidNotices() {
		// Does the same expiry cleanup as postDailyNotices but at any hour and without showing
		// anything.
		AppLog.logVerbose("BlcNotificeManager", "cancelInvaildBlcNotice");
		List<BlcNotificationInfo> notificationList = getAllNotificationInfos();
		// 如果通知列表不为空
		if ((null != notificationList) && (0 != notificationList.size())) {
			for (BlcNotificationInfo blcNotificationInfo : notificationList) {
				AppLog.logVerbose("BlcNotificeManager", "cancelInvaildBlcNotice,BlcNotificationInfo: "
						+ blcNotificationInfo.toString());
				// 如果消息不在有效期内
				if (false == isNoticeTimeValid(blcNotificationInfo)) {
					// 取消Notification
					NotificationCanceller.cancelNotification(context, blcNotificationInfo.getMsgId());
					// 删除消息中的数据
					DataSupport.delete(BlcNotificationInfo.class, blcNotificationInfo.getMsgId());
				}
			}
		}
	}

	/**
	 * 保存Notice数据
	 * 
	 * @param notice
	 *            BLC消息的数据格式
	 */
	public void saveNoticeData(Notice notice) {
		// Preconditions: getMsgId() and the dcount extra must be decimal integers, since
		// Integer.parseInt throws NumberFormatException otherwise, including on null.
		// getExtraInfo() must also be non-null.
		AppLog.logVerbose("BlcNotificeManager", "saveBlcNoticeData: " + notice.toString());
		BlcNotificationInfo blcNotificationInfoSub = new BlcNotificationInfo();
		// 数据初始化
		blcNotificationInfoSub.setMsgId(Integer.parseInt(notice.getMsgId()));
		// Missing or malformed dstarttime or dendtime become null. isNoticeTimeValid then returns
		// false, so the next pass deletes the notice instead of showing it.
		blcNotificationInfoSub.setStartTime(parseDate(notice.getExtraInfo().get("dstarttime")));
		blcNotificationInfoSub.setEndTime(parseDate(notice.getExtraInfo().get("dendtime")));
		blcNotificationInfoSub.setNoticeBarTitle(notice.getExtraInfo().get("noticebartitle"));
		blcNotificationInfoSub.setNoticeBarContent(notice.getContent());
		// dcount is the show budget; e.g. 3 allows at most three shows, spaced more than 23 hours
		// apart.
		blcNotificationInfoSub.setShowTimes(Integer.parseInt(notice.getExtraInfo().get("dcount")));
		blcNotificationInfoSub.setExtra(notice.getExtraInfo().get("actid"));
		blcNotificationInfoSub.setActionId(notice.getActionId());
		blcNotificationInfoSub.setOpenUrl(notice.getExtraInfo().get("openurl"));
		blcNotificationInfoSub.setShowId(notice.getExtraInfo().get("showid"));
		blcNotificationInfoSub.setTypeId(notice.getTypeId());
		// 保存数据到数据库
		NotificationDataHelper.saveOrUpdate(blcNotificationInfoSub);
		// 更新Notification到通知管理栏
		postDailyNotices();
	}

	/**
	 * 判断消息显示周期是否到达
	 * 
	 * @param campaignId
	 *            : campaing id
	 */
	private boolean isCampaignIntervalElapsed(int campaignId) {
		boolean ret = false;
		// showNotification writes this timestamp. An absent key yields 0, so a notice that was
		// never shown passes the check.
		long timeSpan = SettingsManager.getInstance().getLong(
				"com.iflytek.mobiwallet.BLC_NOTIFICATION_INTERVAL" + campaignId, 0L);
		// The threshold is 23 * 3600 * 1000 = 82,800,000 ms, within int range. E.g. last shown
		// yesterday at 9:00 and now 8:30 today is 23.5 h later, so the notice passes.
		long now = System.currentTimeMillis();
		// 判断是否大于23小时
		if ((now - timeSpan) > 23 * 3600 * 1000) {
			ret = true;
		}
		return ret;
	}

	/**
	 * 判断发送时间是否有效，每天早上8:00---晚上22:00=true
	 */
	private boolean isPostTimeValid() {
		// Both bounds are today's date with hour, minute and second replaced, taken from fresh
		// Calendar instances in the default time zone.
		Calendar starttime = Calendar.getInstance();
		// 早上8:00开始
		starttime.set(Calendar.HOUR_OF_DAY, 8);
		starttime.set(Calendar.MINUTE, 0);
		starttime.set(Calendar.SECOND, 0);
		Calendar endtime = Calendar.getInstance();
		// 晚上22:00结束
		endtime.set(Calendar.HOUR_OF_DAY, 22);
		endtime.set(Calendar.MINUTE, 0);
		endtime.set(Calendar.SECOND, 0);
		long starttimeMs = starttime.getTimeInMillis();
		AppLog.logVerbose("BlcNotificeManager", "starttime: " + starttimeMs);
		long endtimeMs = endtime.getTimeInMillis();
		AppLog.logVerbose("BlcNotificeManager", "endTime: " + endtimeMs);
		AppLog.logVerbose("BlcNotificeManager", "System.currentTimeMillis(): " + System.currentTimeMillis());
		// Inclusive at both ends, so exactly 8:00:00 and 22:00:00 count as inside.
		if (System.currentTimeMillis() >= starttimeMs && (System.currentTimeMillis() <= endtimeMs)) {
			AppLog.logVerbose("BlcNotificeManager", "isPostTimeVaild: true");
			return true;
		} else {
			AppLog.logVerbose("BlcNotificeManager", "isPostTimeVaild: false");
			return false;
		}
	}

	/**
	 * 判断BLC消息是否在有效期内
	 * 
	 * @param blcNotificationInfo
	 *            BlcNotificationInfo 格式的消息
	 * @return true:有效 false:无效
	 */
	private boolean isNoticeTimeValid(BlcNotificationInfo blcNotificationInfo) {
		// Returns false for null input, a missing date or a parse failure, and when now lies
		// outside [start, end]. Formatting and re-parsing with the seconds pattern drops
		// milliseconds, so an end of 12:00:00.750 is compared as 12:00:00.000.
		boolean isvalid = false;
		if (null != blcNotificationInfo) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			long starttime;
			long endtime;
			if ((null == blcNotificationInfo.getStartTime()) || (null == blcNotificationInfo.getEndTime())) {
				return false;
			}
			try {
				starttime = sdf.parse(sdf.format(blcNotificationInfo.getStartTime())).getTime();
				endtime = sdf.parse(sdf.format(blcNotificationInfo.getEndTime())).getTime();
			} catch (ParseException e) {
				return false;
			}
			long now = System.currentTimeMillis();
			if ((starttime <= now) && (now <= endtime)) {
				isvalid = true;
			}
		}
		return isvalid;
	}

	/**
	 * 获得所有有效的通知消息
	 * 
	 * @return List<BlcNotificationInfo>
	 */
	private List<BlcNotificationInfo> getAllNotificationInfos() {
		// The where string becomes "showtimes>=0", so rows whose count has reached 0 are still
		// returned. This lets both cleanup passes delete them once they expire.
		AppLog.logInfo("BlcNotificeManager", "method getAllBlcNotificationInfo");
		List<BlcNotificationInfo> blcNotificationInfoList = null;
		String where = String.format("showTimes>=%d", 0).toLowerCase();
		AppLog.logInfo("BlcNotificeManager", "select * from BlcNotificationInfo where: " + where);
		blcNotificationInfoList = DataSupport.where(where).find(BlcNotificationInfo.class);
		if (blcNotificationInfoList != null && blcNotificationInfoList.size() > 0) {
			return blcNotificationInfoList;
		} else {
			return null;
		}
	}

	/**
	 * 解析 yyyy-MM-dd HH:mm:ss 格式的时间，解析失败返回null
	 */
	private Date parseDate(String time) {
		// A null input or an unparsable string yields null rather than an exception; parsing uses
		// the default time zone.
		Date date = null;
		if (null == time) {
			return null;
		}
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		try {
			date = df.parse(time);
		} catch (ParseException e) {
			date = null;
		}
		return date;
	}

	/**
	 * 更新Notification在设定时间段内的展示次数
	 * 
	 * @param blcNotificationInfo
	 *            :需要更新的展示次数的消息
	 */
	private void decrementShowTimes(BlcNotificationInfo blcNotificationInfo) {
		// Lowers the stored count by one and persists it with save(). A count already at 0 is left
		// as it is, so this path never makes it negative.
		if (null != blcNotificationInfo) {
			int showTimes = blcNotificationInfo.getShowTimes();
			AppLog.logVerbose("BlcNotificeManager", "showTimes :" + showTimes);
			if (showTimes > 0) {
				blcNotificationInfo.setShowTimes(showTimes - 1);
				blcNotificationInfo.save();
			}
		}
	}

	/**
	 * Builds an intent carrying the push action type, action id and open URL, and shows the
	 * notification under msgId so each notice has its own slot. It then stores the current time
	 * for the 23-hour check. A null argument only logs a warning and records no time.
	 */
	private void showNotification(BlcNotificationInfo blcNotificationInfo) {
		if (blcNotificationInfo == null) {
			AppLog.logWarn("BlcNotificeManager", "blcNotificationInfo is null");
		} else {
			Intent nextIntent = new Intent("com.iflytek.mobiwallet.notification.callback.temp");
			nextIntent.putExtra("EXTRA_KEY_NEXT_ACTION",
					DKeyValue.KEY_FT08001_FT09005_D_TYPE.push.toString());
			nextIntent.putExtra("PUSH_ACTION_ID", blcNotificationInfo.getActionId());
			nextIntent.putExtra("PUSH_ACTION_URL", blcNotificationInfo.getOpenUrl());
			Notification noti = NotificationFactoryHelper.createFactory().buildNotificationWithId(context,
					R.drawable.ic_notify_wallet_logo, R.drawable.ic_notify_wallet_logo, nextIntent, null,
					blcNotificationInfo.getNoticeBarTitle(), blcNotificationInfo.getNoticeBarContent(), false,
					blcNotificationInfo.getMsgId());
			// 开始显示Notification,并且记录开始显示时间
			NotificationHelper2.showNotification(context, blcNotificationInfo.getMsgId(), noti,
					DKeyValue.KEY_FT08001_FT09005_D_TYPE.push);
			// The key prefix must match the one in isCampaignIntervalElapsed exactly, or the
			// interval check would never find this timestamp.
			SettingsManager.getInstance().putLong(
					"com.iflytek.mobiwallet.BLC_NOTIFICATION_INTERVAL" + blcNotificationInfo.getMsgId(),
					System.currentTimeMillis());
		}
	}

}
