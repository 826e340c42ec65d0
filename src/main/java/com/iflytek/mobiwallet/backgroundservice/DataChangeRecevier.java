/*
 * Listens for date-change broadcasts and, on the first one that arrives in a new calendar month,
 * zeroes stale monthly usage for the main account and its sub-accounts. It then stores the new
 * month. The last seen month is read from and written back to LoginStateManager.
 * WalletQueryManager holds the bill and query data that are cleared or rewritten, and EventBus
 * posts tell listeners what changed.
 */
package com.iflytek.mobiwallet.backgroundservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.business.fee.data.WalletBillData;
import com.iflytek.business.fee.data.WalletQueryData;

import de.greenrobot.event.EventBus;

import java.util.List;

import unnamed.AppUtil;
import unnamed.LogUtil;
import unnamed.DateUtil;
import unnamed.LoginStateManager;
import unnamed.NotificationData;
import unnamed.AccountInfoHolder;
import unnamed.WalletChangedEvent;
import unnamed.WalletQueryManager;
import unnamed.WalletEvents;

public class DataChangeRecevier extends BroadcastReceiver {//用来监听系统数据变化
	
	private String  action = "";// 动作  
	private int lastMonth;	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		lastMonth = LoginStateManager.getInstance().getLastMonth();				
		this.action = intent.getAction();
		// Only month numbers are compared. A stored 3 and a current 4 trigger the reset, after
		// which 4 is stored, so later date changes in the same month skip it.
		if (action.equals(Intent.ACTION_DATE_CHANGED)) {//日期发生改变时
			if(DateUtil.getCurrentMonth() != lastMonth){//月份发生改变时，重置本月已用数据
				LogUtil.d("MyRecevier","月初重置数据");
				LogUtil.d("MyRecevier","本月：" + DateUtil.getCurrentMonth());
				LogUtil.d("MyRecevier","上月：" + lastMonth);
				resetMonthlyUsage();
				lastMonth = DateUtil.getCurrentMonth();
				LoginStateManager.getInstance().setLastMonth(lastMonth);
			}
		}			
	}

	/**
	 * Does nothing without a main account. Each record is reset only when its refresh time falls
	 * in a month other than the current one, so data already refreshed this month is kept.
	 */
	private void resetMonthlyUsage() {		
		AccountData tAccountData = AppUtil.getMainAccount();		
		if(tAccountData != null){
			WalletBillData tWalletBillData = WalletQueryManager.getInstance().getBillData();
			if(tWalletBillData != null){
				if (DateUtil.getMonthByMilliSeconds(tWalletBillData.getRefreshTime()) != DateUtil.getCurrentMonth()) {
					WalletQueryManager.getInstance().clearBillData();
				}
			}		
			String operatorName = AppUtil.getOperatorName();
			// For operator names containing this substring, the main account's used amount is
			// zeroed and saved before the event is posted. Any subscriber that reads the stored
			// data back therefore sees zero. Otherwise the cached UI data's getLeftWallet value is
			// posted again without any month check.
			if(!TextUtils.isEmpty(operatorName) && operatorName.contains("移动")){//移动改造
				WalletQueryData tWalletQueryData = WalletQueryManager.getInstance().getQueryData(tAccountData.getUserId());
				if(tWalletQueryData != null){
					if (DateUtil.getMonthByMilliSeconds(tWalletQueryData.getRefreshTime()) != DateUtil
							.getCurrentMonth()) {
						LogUtil.d("MyRecevier","getMonthByMilliSeconds：" + DateUtil.getMonthByMilliSeconds(tWalletQueryData.getRefreshTime()));
						LogUtil.d("MyRecevier","getCurrentMonth：" + DateUtil.getCurrentMonth());
						tWalletQueryData.setUsedWallet(0);
						WalletQueryManager.getInstance().saveQueryData(tWalletQueryData.getUserId(),tWalletQueryData);	
						
						EventBus.getDefault().post(new WalletChangedEvent(0,(float) tWalletQueryData.getLeftWallet()));	
					}		
				}			
			}else{
				//非移动改造
				NotificationData lastUiData = AccountInfoHolder.getInstance().getLastUiData();			
				if (lastUiData != null) {
					EventBus.getDefault().post(new WalletChangedEvent(0,lastUiData.getLeftWallet()));						
				}
			}
							
			// Each stale sub-account is zeroed and saved on its own and produces its own
			// SubAccountChanged post, so several stale sub-accounts mean several posts.
			List<AccountData> subAccountDataList = tAccountData.getSubAccountData();
			if(subAccountDataList != null){
				for(AccountData account:subAccountDataList){
					WalletQueryData tSubWalletQueryData = WalletQueryManager.getInstance().getQueryData(account.getUserId());
					if(tSubWalletQueryData != null){
						if (DateUtil.getMonthByMilliSeconds(tSubWalletQueryData.getRefreshTime()) != DateUtil
								.getCurrentMonth()) {
							tSubWalletQueryData.setUsedWallet(0);
							WalletQueryManager.getInstance().saveQueryData(tSubWalletQueryData.getUserId(),tSubWalletQueryData);	
							EventBus.getDefault().post(new WalletEvents.SubAccountChanged());									
						}		
					}	
				}			
			}								
		}
	}
}
