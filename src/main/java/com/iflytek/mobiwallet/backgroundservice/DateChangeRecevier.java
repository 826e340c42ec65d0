/*
 * Reacts to date and time changes with three steps in order. First, it may ask BackgroundService
 * to restart its alarm tasks, subject to a stored counter and last date kept by ConditionalTask.
 * Second, it resets monthly bill and usage data once per calendar month, tracked by a stored
 * yyyyMM string. Third, it switches the launcher entry between two activities when the current
 * time enters or leaves a fixed window. The monthly reset clears stale cached bills, zeroes the
 * used amount of main and sub accounts whose data comes from an earlier month, and posts events so
 * screens refresh.
 */
package com.iflytek.mobiwallet.backgroundservice;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.business.fee.data.WalletBillData;
import com.iflytek.business.fee.data.WalletMonthBillData;
import com.iflytek.business.fee.data.WalletQueryData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ConditionalTask;
import unnamed.DataCacheManager;
import de.greenrobot.event.EventBus;
import unnamed.GuardLogger;
import unnamed.MonthResetEvent;
import unnamed.SettingsManager;
import unnamed.SubCardFragment;
import unnamed.TimeUtil;
import unnamed.TimeUtils;
import unnamed.UsageSnapshot;
import unnamed.MoneyDistributor;

public class DateChangeRecevier extends BroadcastReceiver {
	private String action = "";
	private String lastResetMonth;// 上次执行重置的月份。格式“201601”

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other broadcast actions fall through without doing anything.
		action = intent.getAction();

		if (action.equals(Intent.ACTION_DATE_CHANGED) || action.equals(Intent.ACTION_TIME_CHANGED)) {

			// 按条件重启定时任务
			new RestartAlarmTask(context).runIfSatisfied();

			// 跨月时重置月数据
			resetMonthlyDataIfNeeded();

			// 更新桌面图标
			updateLauncherIcon(context);
		}

	}

	private void updateLauncherIcon(Context context) {
		Context ctx = context.getApplicationContext();
		PackageManager pm = ctx.getPackageManager();
		if (true == isMidAutumnPeriod()) {
			// Each switch happens at most once: one stored flag records that the festive entry was
			// enabled, and a second flag records that the normal entry was restored.
			if (!SettingsManager.getInstance().getBoolean("com.iflytek.mobiwallet.HAS_SET_NEW_ICON_IN_MID_AUTUMN_FESTIVAL", false)) {
				// Disabling one component and enabling the other with DONT_KILL_APP swaps which
				// launcher entry appears without killing the app's process.
				pm.setComponentEnabledSetting(new ComponentName(ctx, "com.iflytek.mobiwallet.SplashActivity"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
						PackageManager.DONT_KILL_APP);
				pm.setComponentEnabledSetting(new ComponentName(ctx, "com.iflytek.mobiwallet.MidAutumnFestivalActivity"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
						PackageManager.DONT_KILL_APP);
				SettingsManager.getInstance().putBoolean("com.iflytek.mobiwallet.HAS_SET_NEW_ICON_IN_MID_AUTUMN_FESTIVAL", true);
				GuardLogger.logVerbose("DateChangeRecevier", "new icon set");
			}
		} else {
			// Restores the normal entry only if the festive one was set earlier and the normal one
			// has not already been restored.
			if ((true == SettingsManager.getInstance().getBoolean("com.iflytek.mobiwallet.HAS_SET_NEW_ICON_IN_MID_AUTUMN_FESTIVAL", false))
					&& !SettingsManager.getInstance().getBoolean("com.iflytek.mobiwallet.HAS_SET_OLD_ICON_IN_MID_AUTUMN_FESTIVAL", false)) {
				pm.setComponentEnabledSetting(new ComponentName(ctx, "com.iflytek.mobiwallet.MidAutumnFestivalActivity"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
						PackageManager.DONT_KILL_APP);
				pm.setComponentEnabledSetting(new ComponentName(ctx, "com.iflytek.mobiwallet.SplashActivity"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
						PackageManager.DONT_KILL_APP);
				SettingsManager.getInstance().putBoolean("com.iflytek.mobiwallet.HAS_SET_OLD_ICON_IN_MID_AUTUMN_FESTIVAL", true);
				GuardLogger.logVerbose("DateChangeRecevier", "old icon set");
			}
		}
	}

	private boolean isMidAutumnPeriod() {
		boolean result = false;
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		Date startDate = null, endDate = null;
		Calendar calendarStart = Calendar.getInstance();
		try {
			startDate = simpleDate.parse("2015-09-22-00-00-00");
		} catch (ParseException e) {
			GuardLogger.logVerbose("DateChangeRecevier", e.toString());
			return result;
		}
		calendarStart.setTime(startDate);
		Calendar calendarEnd = Calendar.getInstance();
		try {
			endDate = simpleDate.parse("2015-09-28-00-00-00");
		} catch (ParseException e) {
			GuardLogger.logVerbose("DateChangeRecevier", e.toString());
			return result;
		}
		calendarEnd.setTime(endDate);
		long starttime = calendarStart.getTimeInMillis();
		long endTime = calendarEnd.getTimeInMillis();
		long currentTime = Calendar.getInstance().getTimeInMillis();
		// The start is inclusive and the end exclusive; if either fixed string fails to parse, the
		// method returns false.
		if (currentTime >= starttime && currentTime < endTime) {
			result = true;
		}
		return result;
	}

	/**
	 * 在需要的情况下进行每月的数据重置。
	 */
	private void resetMonthlyDataIfNeeded() {
		lastResetMonth = SettingsManager.getInstance().getString("LastResetMonth", "");
		// Comparing formatted months, for example stored 201601 against now 201602, triggers one
		// reset and then stores 201602, so later events in the same month do nothing.
		String nowDateStr = TimeUtil.formatCurrentTime("yyyyMM");
		// 上次重置的月份怎么和现在不一样了？只有跨月的时候。
		if (!nowDateStr.equals(lastResetMonth)) {
			GuardLogger.logVerbose("DateChangeRecevier", "月初重置数据");
			GuardLogger.logVerbose("DateChangeRecevier", "本月：" + TimeUtils.getCurrentMonth());
			GuardLogger.logVerbose("DateChangeRecevier", "上月：" + lastResetMonth);
			// 月初，重置账单及流量数据。
			refreshBillData();
			// 更新上次重置的月份。
			lastResetMonth = nowDateStr;
			SettingsManager.getInstance().putString("LastResetMonth", lastResetMonth);
		}
	}

	/**
	 * 刷新账单数据。
	 * <ol>
	 * <li>清空过期的账单缓存数据;
	 * <li>重置主卡、子卡的本月已使用流量；
	 * <li>发事件通知界面更新。
	 * </ol>
	 */
	private void refreshBillData() {
		AccountData mainAccount = AccountManager.readAccount();
		// Without a stored main account nothing is reset, yet the caller still records this month
		// as done.
		if (mainAccount == null) {
			return;
		} else {

			// 清空过期的账单数据
			WalletBillData billData = DataCacheManager.getInstance().getBillInfo();
			// The cached bill is cleared only when it was refreshed in a different month from now.
			if (billData != null && TimeUtils.getMonthFromTime(billData.getRefreshTime()) != TimeUtils.getCurrentMonth()) {
				DataCacheManager.getInstance().clearBillInfo();
			}

			// 清空6个月账单数据缓存
			List<WalletMonthBillData> groupList = DataCacheManager.getInstance().getSixBillInfo();
			if (groupList != null && !groupList.isEmpty()) {
				// The six-month list is judged by the refresh time of its first entry only.
				if (TimeUtils.getMonthFromTime(groupList.get(0).getRefreshTime()) != TimeUtils.getCurrentMonth()) {
					DataCacheManager.getInstance().clearSixBillInfo();
				}
			}

			// 重置主卡已使用流量
			String operator = AccountManager.getOperator();
			// Only an operator name containing the marker string checked here takes the
			// cached-query path; any other operator just reposts the base value of the last usage
			// snapshot.
			if (!TextUtils.isEmpty(operator) && operator.contains("移动")) {
				WalletQueryData mainData = MoneyDistributor.getInstance().getWalletQueryData(mainAccount.getUserId());
				if (mainData != null && TimeUtils.getMonthFromTime(mainData.getRefreshTime()) != TimeUtils.getCurrentMonth()) {
					GuardLogger.logVerbose("DateChangeRecevier", "getMonthByMilliSeconds：" + TimeUtils.getMonthFromTime(mainData.getRefreshTime()));
					GuardLogger.logVerbose("DateChangeRecevier", "getCurrentMonth：" + TimeUtils.getCurrentMonth());
					// The used amount is zeroed and saved back to the cache, and a MonthResetEvent
					// carrying 0 and the remaining amount is posted.
					mainData.setUsedWallet(0);
					DataCacheManager.getInstance().saveQueryData(mainData.getUserId(), mainData);
					EventBus.getDefault().post(new MonthResetEvent(0, (float) mainData.getLeftWallet()));
				}
			} else {// 非移动卡号的主卡。
				UsageSnapshot lastUiData = MoneyDistributor.getInstance().getUsageSnapshot();
				if (lastUiData != null) {
					EventBus.getDefault().post(new MonthResetEvent(0, lastUiData.getBase()));
				}
			}

			// 重置子卡已使用流量
			List<AccountData> subAccountDatas = mainAccount.getSubAccountData();
			if (subAccountDatas != null) {
				for (AccountData account : subAccountDatas) {
					WalletQueryData subData = MoneyDistributor.getInstance().getWalletQueryData(account.getUserId());
					// Each sub account is reset on its own, and one ClearDataEvent is posted per
					// reset account.
					if (subData != null && TimeUtils.getMonthFromTime(subData.getRefreshTime()) != TimeUtils.getCurrentMonth()) {
						subData.setUsedWallet(0);
						DataCacheManager.getInstance().saveQueryData(subData.getUserId(), subData);
						EventBus.getDefault().post(new SubCardFragment.ClearDataEvent());
					}
				}
			}
		}
	}

	/**
	 * Restarts the alarm tasks through BackgroundService whenever isSatisfied allows it, using the
	 * count and last date that ConditionalTask stores.
	 */
	class RestartAlarmTask extends ConditionalTask {

		private Context context;

		public RestartAlarmTask(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		protected boolean isSameMonth(Date currentDate, Date lastDate) {
			boolean result = false;
			if (lastDate != null && currentDate != null) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(lastDate);
				// 时分清零
				calendar.add(Calendar.HOUR_OF_DAY, -calendar.get(Calendar.HOUR_OF_DAY));
				calendar.add(Calendar.MINUTE, -calendar.get(Calendar.MINUTE));
				Date base = calendar.getTime();

				// 对比日期
				if (currentDate.before(base)) {
					result = true;
				}
			}
			return result;
		}

		@Override
		public boolean isSatisfied() {
			boolean result = false;
			Date currentDate = new Date();
			Date lastDate = getLastDate();
			int cnt = getCount();
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			GuardLogger.logInfo(TAG, "method isSatisfied | lastDate = " + lastDate + ", currentDate = " + currentDate + ", cnt = " + cnt);

			// If a last date exists and isSameMonth returns false, the date is saved, the count is
			// reset and false is returned. Otherwise a positive count, say 3, becomes 2 and is
			// saved with the date, and true is returned. A count of 0 or less resets the count and
			// returns false.
			if (lastDate != null && !isSameMonth(currentDate, lastDate)) {
				// 重置
				saveLastDate(simpleDate.format(currentDate));
				resetCount();
			} else if (cnt > 0) {// 次数大于0
				// 计数器自减
				cnt--;
				saveLastDate(simpleDate.format(currentDate));
				saveCount(cnt);
				result = true;
			} else {
				resetCount();
			}
			return result;
		}

		@Override
		protected void run() {
			// Sends the restart action, which makes BackgroundService stop and then restart all of
			// its tasks.
			Intent intent = new Intent(context, BackgroundService.class);
			intent.setAction("com.iflytek.wallet.ACTION_RESTART_ALARM_TASK");
			context.startService(intent);
		}

	}
}
