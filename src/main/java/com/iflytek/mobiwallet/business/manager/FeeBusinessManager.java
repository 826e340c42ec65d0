/*
 * Throttles wallet fee, bill and business queries before passing them to FeeBusinessImpl, as one
 * shared instance. Each request method asks isRequestAllowed whether enough time has passed since
 * that kind's last stamp. If not, it logs and returns false; otherwise it starts the query and
 * returns true. The stamps for BILL, SIXBILL, BIZ and AUTO_BIZ are written by EventHandler only
 * when a successful result event arrives over EventBus, so a failed query never starts a wait. The
 * businessType field carries which biz request was last made across to the result handler.
 */
package com.iflytek.mobiwallet.business.manager;

import android.content.Context;

import com.iflytek.business.account.data.AccountData;

import java.util.Calendar;

import de.greenrobot.event.EventBus;
import unnamed.FeeBusinessImpl;
import unnamed.GuardLogger;
import unnamed.TimeUtil;
import unnamed.WalletBillResult;
import unnamed.WalletBizResult;
import unnamed.WalletMonthBillResult;

public class FeeBusinessManager {

	/**
	 * Selects which timestamp and interval isRequestAllowed uses; FEE has a case there, but none
	 * of the request methods shown passes it.
	 */
	enum BusinessType{
		FEE,		// 话费
		BILL,		// 月账单
		SIXBILL,	// 6个月账单
		BIZ,		// 业务
		AUTO_BIZ,	// 自动业务
	}

	/**
	 * Each stamp is epoch milliseconds and starts at 0, so the first request of each kind passes;
	 * apart from lastFeeTime they are set on success by EventHandler, not when the request is
	 * sent.
	 */
	private long lastFeeTime;
	private long lastBillTime;
	private long lastSixBillTime;
	private long lastBizTime;
	private long lastAutoBizTime;
	private EventHandler eventHandler;
	/**
	 * Both biz requests call queryBusiness, so the WalletBizResult handler reads this to choose
	 * lastBizTime or lastAutoBizTime; it is set even when the request is then refused.
	 */
	private BusinessType businessType = BusinessType.BIZ;

	public static FeeBusinessManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private static class SingletonHolder {
		private static final FeeBusinessManager INSTANCE = new FeeBusinessManager();
	}

	private FeeBusinessManager() {
		eventHandler = new EventHandler();
		// Registering here ties result delivery to the single instance for as long as it lives; no
		// unregister call appears in this class.
		EventBus.getDefault().register(eventHandler);
	}

	/**
	 * 请求资费信息(自动业务)
	 * @param mainAccount 主账户实体
	 */
	public boolean requestAutoBizFee(Context context, AccountData mainAccount) {
		boolean ret = true;
		businessType = BusinessType.AUTO_BIZ;
		// A true return means the query was started, not that it succeeded.
		if (isRequestAllowed(BusinessType.AUTO_BIZ)){
			FeeBusinessImpl.getInstance(context).queryBusiness(context, mainAccount);
		}else{
			GuardLogger.logInfo("FeeBusinessManager", "请求间隔小于10s，不能请求，请稍后！");
			ret = false;
		}
		return ret;
	}
	
	/**
	 * 请求资费信息(业务)
	 * @param mainAccount 主账户实体
	 */
	public boolean requestBizFee(Context context, AccountData mainAccount) {
		boolean ret = true;
		businessType = BusinessType.BIZ;
		if (isRequestAllowed(BusinessType.BIZ)){
			FeeBusinessImpl.getInstance(context).queryBusiness(context, mainAccount);
		}else{
			GuardLogger.logInfo("FeeBusinessManager", "请求间隔小于10s，不能请求，请稍后！");
			ret = false;
		}
		return ret;
	}
	
	/**
	 * 请求资费信息(本月账单)
	 * @param mainAccount 主账户实体
	 */
	public boolean requestBillFee(Context context, AccountData mainAccount) {
		boolean ret = true;
		if (isRequestAllowed(BusinessType.BILL)){
			FeeBusinessImpl.getInstance(context).queryCombo(context, mainAccount);
		}else{
			GuardLogger.logInfo("FeeBusinessManager", "请求间隔小于10s，不能请求，请稍后！");
			ret = false;
		}
		return ret;
	}
	
	/**
	 * 请求资费信息（历史账单）
	 * @param mainAccount 主账户实体
	 * @param distanceFromThisMonth 距本月的月数（0 为本月，仅本月受请求间隔限制）
	 */
	public boolean requestSixBillFee(Context context, AccountData mainAccount, int distanceFromThisMonth) {
		boolean ret = true;
		// Only month 0 is throttled: distance 2 always goes through, while distance 0 is refused
		// if the last current-month success was 60 s or less ago.
		if (!isRequestAllowed(BusinessType.SIXBILL) && 0 == distanceFromThisMonth){
			GuardLogger.logInfo("FeeBusinessManager", "请求间隔小于60s，不能请求，请稍后！");
			ret = false;
		}else{
			FeeBusinessImpl.getInstance(context).queryMonthBill(context, mainAccount, distanceFromThisMonth);
		}
		return ret;
	}
	
	/**
	 * 请求子账号资费信息
	 * @param mainAccountData 主账户实体
	 * @param subAccountData 子账户实体
	 */
	public void requestSubAccountFee(Context context, AccountData mainAccountData, AccountData subAccountData){
		FeeBusinessImpl.getInstance(context).queryFee(context, mainAccountData, subAccountData);
	}
	
	/**
	 * 是否允许请求
	 * @param businessType 请求类别
	 * @return 是否允许请求
	 */
	private boolean isRequestAllowed(BusinessType businessType) {
		boolean ret = false;
		long time;
		long currentTime = System.currentTimeMillis();
		// BILL, SIXBILL and BIZ use delta*6 = 60,000 ms, and the comparison is strict, so a
		// request exactly 60 s after the last success is still refused.
		long delta = 10 * 1000;// 10s
		switch (businessType) {
		case FEE:
			time = lastFeeTime;
			if (currentTime - time > delta) {
				ret = true;
				// Only FEE stamps its time at check time; the other kinds wait for a successful
				// result event.
				lastFeeTime = currentTime;
			}
			break;
		case BILL:
			time = lastBillTime;
			if (currentTime - time > delta*6) {
				ret = true;
			}
			break;
		case SIXBILL:
			time = lastSixBillTime;
			if (currentTime - time > delta*6) {
				ret = true;
			}
			break;
		case BIZ:
			time = lastBizTime;
			if (currentTime - time > delta*6) {
				ret = true;
			}
			break;
		case AUTO_BIZ:
			time = lastAutoBizTime;
			// AUTO_BIZ uses a 24-hour window of 86,400,000 ms and is allowed only when TimeUtil
			// reports that the current time is not within it of the last success.
			if (!TimeUtil.isWithinInterval(currentTime, time, (long) 24 * 60 * 60 * 1000)) {
				ret = true;
			}
			break;

		default:
			break;
		}
		return ret;
	}
	
	/**
	 * Makes the next request of each of these four kinds pass its check; lastFeeTime is left as it
	 * is.
	 */
	public void clearRequestTimes() {
    	this.lastAutoBizTime = 0;
    	this.lastBillTime = 0;
    	this.lastSixBillTime = 0;
    	this.lastBizTime = 0;
	}
	
	/**
	 * EventBus finds these onEvent methods by name and parameter type; each one ignores results
	 * whose errorCode is non-zero.
	 */
	public class EventHandler{
		
		public void onEvent(WalletBillResult result){
			// 请求账单
			if (result.errorCode == 0) {
				long currentTime = System.currentTimeMillis();
				lastBillTime = currentTime;
			}
		}
	
		public void onEvent(WalletMonthBillResult result){
			// 请求历史账单
			if (result.errorCode == 0) {
				long currentTime = System.currentTimeMillis();
				Calendar calendar = Calendar.getInstance();
				// Calendar.MONTH is 0-based, so March gives 3 and is compared with the string "3";
				// only a current-month result stamps lastSixBillTime, matching the month-0-only
				// throttle.
				int month = calendar.get(Calendar.MONTH) + 1;
				if (result.data.getMonthResource().getMonth().equals(String.valueOf(month))) {
					GuardLogger.logVerbose("FeeBusinessManager", "更新本地刷新时间");
					lastSixBillTime = currentTime;
				}
			}
		}
		
		public void onEvent(WalletBizResult result){
			// 请求业务信息
			if (result.errorCode == 0) {
				long currentTime = System.currentTimeMillis();
				// The stamp follows businessType as it is when the result arrives, so a later biz
				// request made before then decides which field is written.
				if (businessType == BusinessType.BIZ) {
        			lastBizTime = currentTime;
				}else if (businessType == BusinessType.AUTO_BIZ) {
        			lastAutoBizTime = currentTime;
				}
			}
		}
	}

}
