/*
 * Sends telephony requests through a TelephonyRequester and turns replies and local failures into
 * result objects posted on the default EventBus. Each request method checks connectivity, and all
 * but queryAccountInfo also check login, posting a failure with errorCode -1 under its type code
 * when a check fails; otherwise the call goes to the requester. Replies come back through the
 * listener registered in the constructor, which tags each callback with a type code and funnels it
 * into dispatchResult. dispatchResult applies handleErrorCode first, then routes six type codes to
 * handlers that post a success or failure result; other types post nothing here.
 */
package unnamed;

import android.content.Context;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.business.common.SmsAnalysisErrorType;
import com.iflytek.business.common.SmsAnalysisQueryType;
import com.iflytek.guardstationlib.boss.cmcc.data.AttributionAndOperatorInfo;
import com.iflytek.guardstationlib.boss.cmcc.data.OperatorInfoConfigListData;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyAccountInfo;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyBizCommentList;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyBusiness;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyCheckLoginStatusData;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyCombo;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyData;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyDrawRedLottery;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyFee;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyFeeRecharge;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyFlow;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyFlowWhiteList;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyJsonFormatData;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyOneMonthBill;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyPhoneInfo;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyQueryCampaign;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyRechargeURL;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonySendSubSmsCodeData;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonySmsInfo;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonySubAccount;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyUnBindSubAccount;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyUserRelationShipList;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyWifiConfiguration;
import com.iflytek.mobiwallet.R;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class TelephonyRequestHelper {
	/**
	 * Built as a ConcurrentHashMap, so null keys or values throw.
	 */
	protected Map<Long, AccountData> accountCache; // 账号缓存
	/**
	 * Every request method delegates to this one instance, and its replies come back through
	 * listener.
	 */
	protected TelephonyRequester requester;

	public TelephonyRequestHelper(Context context) {
		requester = new TelephonyRequester(context);
		accountCache = new ConcurrentHashMap<Long, AccountData>();
		
		// listener is a field initializer, so Java has already assigned it before this constructor
		// body runs; registering it sends every reply into dispatchResult.
		requester.addListener(listener);
	}

	/**
	 * Asks for a recharge URL for the main account itself: the user argument is left empty and the
	 * trailing code is "101". No login, a null account or no connection posts RechargeUrlResult
	 * type 1033 with errorCode -1; the offline message comes from a string resource.
	 */
	public void requestRechargeUrlCode101(Context context,final AccountData mainAccount) {
		if (!AccountManager.isLoggedIn() || mainAccount == null) {
			EventBus.getDefault().post(
					new RechargeUrlResult(1033,
							-1, "账号未登录", null));
			return;
		}

		if (ConnectionManager2.getInstance(context).isConnected()) {
			requester.queryRechargeUrl("", mainAccount.getUserId(),
					mainAccount.getSid(), "", "101");
		} else {
			EventBus.getDefault().post(
					new RechargeUrlResult(1033,
							-1, context.getString(R.string.get_recharge_url_network_error), null));
		}
	}
	
	/**
	 * Same as requestRechargeUrlCode101 except the trailing code is "102".
	 */
	public void requestRechargeUrlCode102(Context context,final AccountData mainAccount) {
		if (!AccountManager.isLoggedIn() || mainAccount == null) {
			EventBus.getDefault().post(
					new RechargeUrlResult(1033,
							-1, "账号未登录", null));
			return;
		}

		if (ConnectionManager2.getInstance(context).isConnected()) {
			requester.queryRechargeUrl("", mainAccount.getUserId(),
					mainAccount.getSid(), "", "102");
		} else {
			EventBus.getDefault().post(
					new RechargeUrlResult(1033,
							-1, context.getString(R.string.get_recharge_url_network_error), null));
		}
	}
	
	/**
	 * Reports an SMS analysis outcome under type 1037, sending attribution and operator from
	 * AccountManager, both phone numbers and bodies, a "yyyy-MM-dd HH:mm:ss" timestamp and each
	 * enum's mCode. reqSmsInfo, respSmsInfo and both enums are dereferenced only on the online
	 * path, so they must be non-null there.
	 */
	public void reportSmsAnalysis(Context context, AccountData mainAccount, String servicePlan, SmsInfo2 reqSmsInfo, SmsInfo2 respSmsInfo,
								  SmsAnalysisErrorType smsAnalysisErrorType, SmsAnalysisQueryType smsAnalysisQueryType) {
		if (!AccountManager.isLoggedIn() || mainAccount == null) {
			EventBus.getDefault().post(
				new ResultHolder<Void>(1037,
						-1, "账号未登录", null));
			return;
		}

		if (ConnectionManager2.getInstance(context).isConnected()) {
			String time = TimeUtil.formatCurrentTime("yyyy-MM-dd HH:mm:ss");
			requester.reportAttribution("", mainAccount.getUserId(), mainAccount.getSid(),
					AccountManager.getAttribution(), AccountManager.getOperator(), servicePlan, reqSmsInfo.getPhoneNumber(),
					respSmsInfo.getPhoneNumber(), reqSmsInfo.getSmsBody(), respSmsInfo.getSmsBody(),
					time, smsAnalysisErrorType.mCode, smsAnalysisQueryType.mCode);
		} else {
			EventBus.getDefault().post(
				new ResultHolder<Void>(1037,
					-1, "网络未连接", null));
		}
	}

	/**
	 * Like requestRechargeUrlCode101 but on behalf of userId. Its failures post a plain
	 * ResultHolder<Void>, and EventBus picks subscribers by the posted class, so handlers taking
	 * only RechargeUrlResult do not see them; a success reply still arrives as RechargeUrlResult
	 * through handleRechargeUrl.
	 */
	public void requestRechargeUrlForUser(Context context,
			final AccountData mainAccount, String userId) {
		if (!AccountManager.isLoggedIn() || mainAccount == null) {
			EventBus.getDefault().post(
					new ResultHolder<Void>(1033,
							-1, "账号未登录", null));
			return;
		}

		if (ConnectionManager2.getInstance(context).isConnected()) {
			requester.queryRechargeUrl("", mainAccount.getUserId(),
					mainAccount.getSid(), userId, "101");
		} else {
			EventBus.getDefault().post(
					new ResultHolder<Void>(1033,
							-1, "网络未连接", null));
		}
	}
	
	/**
	 * Variant of requestRechargeUrlForUser with code "102"; failures are likewise
	 * ResultHolder<Void> of type 1033.
	 */
	public void requestRechargeUrlForUserCode102(Context context,
			final AccountData mainAccount, String userId) {
		if (!AccountManager.isLoggedIn() || mainAccount == null) {
			EventBus.getDefault().post(
					new ResultHolder<Void>(1033,
							-1, "账号未登录", null));
			return;
		}

		if (ConnectionManager2.getInstance(context).isConnected()) {
			requester.queryRechargeUrl("", mainAccount.getUserId(),
					mainAccount.getSid(), userId, "102");
		} else {
			EventBus.getDefault().post(
					new ResultHolder<Void>(1033,
							-1, "网络未连接", null));
		}
	}

	/**
	 * Needs no login and sends three empty strings. Offline it posts TelephonyJsonFormatResult of
	 * type 1052, the same class and type handleActivityQuery posts.
	 */
	public void queryAccountInfo(final Context context) {
		if (ConnectionManager2.getInstance(context).isConnected()) {
			requester.queryRemoteStatus("","","");
		} else {
			EventBus.getDefault().post(
					new TelephonyJsonFormatResult(1052, -1, "网络未连接", null));
		}
	}

	/**
	 * Protected, so only subclasses and same-package code can call it; msgType, brand and operator
	 * pass through unchanged. Replies via notifySmsInfo arrive as type 1032, which handleSmsInfo
	 * stores instead of posting.
	 */
	protected void requestSmsQuery(final Context context,
                                   final AccountData accountData, String msgType, String brand,
                                   String operator) {
		if (!AccountManager.isLoggedIn() || accountData == null) {
			EventBus.getDefault().post(
					new ResultHolder<Void>(1032, -1,
							"账号未登录", null));
			return;
		}

		if (ConnectionManager2.getInstance(context).isConnected()) {
			requester.querySmsInfo("", accountData.getUserId(), accountData.getSid(), "",
					msgType, brand, operator);
		} else {
			EventBus.getDefault().post(
					new ResultHolder<Void>(1032, -1,
							"网络未连接", null));
		}
	}

	/**
	 * Every reply from listener enters here. handleErrorCode runs first for all types, so 100011
	 * clears the login state even for unhandled types such as 1001 from notifyFee. Only 1021,
	 * 1032, 1033, 1034, 1037 and 1052 reach a handler. Example: notifyFlowChanged(0, flow) becomes
	 * dispatchResult(1021, 0, flow), and handleFlowContent posts ResultHolder(1021, 0,
	 * flow.getDesc(), flow).
	 */
	protected void dispatchResult(int type, int errorCode, TelephonyData data) {
		handleErrorCode(errorCode);

		switch (type) {
		case 1021:
			handleFlowContent(errorCode, data);
			break;

		case 1032:
			handleSmsInfo(errorCode, data);
			break;

		case 1033:
			handleRechargeUrl(errorCode, data);
			break;

		case 1034:
			handleFlowWhiteList(errorCode, data);
			break;
			
		case 1037:
			handleSmsAnalysisFeedback(errorCode, data);
			break;

		case 1052:
			handleActivityQuery(errorCode, data);
			break;
		}
	}

	/**
	 * Three-way pattern shared by the handlers: errorCode 0 with data posts 0 and data.getDesc()
	 * as message; 0 with null data posts -1; any other code passes through unchanged, both
	 * failures carrying one fixed message. The cast holds for replies from notifyJsonFormat, the
	 * only listener callback that can carry 1052.
	 */
	private void handleActivityQuery(int errorCode, TelephonyData data) {
		if (errorCode == 0) {
			if (data != null) {
				EventBus.getDefault()
						.post(new TelephonyJsonFormatResult(
								1052,
								0, data.getDesc(),
								((TelephonyJsonFormatData) data)));
			} else {
				EventBus.getDefault().post(
						new TelephonyJsonFormatResult(
								1052, -1,
								"活动查询失败", null));
			}
		} else {
			EventBus.getDefault().post(
					new TelephonyJsonFormatResult(
							1052, errorCode,
							"活动查询失败", null));
		}
	}

	/**
	 * Success carries the raw TelephonyData. notifyDataChanged and the local failures in
	 * reportSmsAnalysis both use 1037, so subscribers see them under one type.
	 */
	private void handleSmsAnalysisFeedback(int errorCode, TelephonyData data) {
		if (errorCode == 0) {
			if (data != null) {
				EventBus.getDefault().post(
					new ResultHolder<TelephonyData>(1037, 0, data.getDesc(), data));
			} else {
				EventBus.getDefault().post(
					new ResultHolder<Void>(1037, -1, "短信解析错误反馈接口错误", null));
			}
		} else {
			EventBus.getDefault().post(
				new ResultHolder<Void>(1037, errorCode, "短信解析错误反馈接口错误", null));
		}
	}

	/**
	 * Only 100011 has an effect here, passing false to AccountManager.setLoginState; every other
	 * code is left to the type handlers.
	 */
	private void handleErrorCode(int errorCode) {
		switch (errorCode) {
		case 100011:
			AccountManager.setLoginState(false);
			break;
		}
	}

	/*
	 * 发送短信内容到服务端
	 */
	public void sendSmsContent(Context context, AccountData accountData,
                               String msgContent, String requestPhone, String responsePhone) {
		// Failures post ResultHolder<Void> of type 1020; dispatchResult has no case for 1020, so
		// this class posts nothing else under that type.
		if (!AccountManager.isLoggedIn() || accountData == null) {
			EventBus.getDefault().post(
					new ResultHolder<Void>(1020,
							-1, "账号未登录", null));
			return;
		}

		if (ConnectionManager2.getInstance(context).isConnected()) {
			requester.sendSms("", accountData.getUserId(),
					accountData.getSid(), msgContent, requestPhone,
					responsePhone);
		} else {
			EventBus.getDefault().post(
					new ResultHolder<Void>(1020,
							-1, "网络未连接", null));
		}
	}

	/*
	 * 处理解析到服务端的结果
	 */
	private void handleFlowContent(int errorCode, TelephonyData data) {
		// Type 1021 comes from notifyFlowChanged or from notifyJsonFormat with that type.
		if (errorCode == 0) {
			if (data != null) {
				EventBus.getDefault().post(
						new ResultHolder<TelephonyData>(
								1021,
								0, data.getDesc(), data));
			} else {
				EventBus.getDefault()
						.post(new ResultHolder<Void>(
								1021, -1,
								"流量内容解析失败", null));
			}
		} else {
			EventBus.getDefault()
					.post(new ResultHolder<Void>(
							1021, errorCode,
							"流量内容解析失败", null));
		}
	}

	/*
	 * 充值地址
	 */
	private void handleRechargeUrl(int errorCode, TelephonyData data) {
		// Every outcome of this branch, success or failure, is posted as RechargeUrlResult so its
		// subscribers receive all of them.
		if (errorCode == 0) {
			if (data != null) {
				TelephonyRechargeURL url = ((TelephonyRechargeURL) data);
				EventBus.getDefault().post(
						new RechargeUrlResult(
								1033,
								0, url.getDesc(), url));
			} else {
				EventBus.getDefault().post(
						new RechargeUrlResult(
								1033, -1,
								"获取不到充值页地址", null));
			}
		} else {
			EventBus.getDefault().post(
					new RechargeUrlResult(1033,
							errorCode, "获取不到充值页地址", null));
		}
	}

	/*
	 * 在线短信
	 */
	private void handleSmsInfo(int errorCode, TelephonyData data) {
		// Success posts no event: the data is saved through SmsQueryCodeManager.saveOnlineMessage,
		// and only when it is a TelephonySmsInfo; other non-null data is ignored.
		if (errorCode == 0) {
			if (data != null) {
				if (data instanceof TelephonySmsInfo)
					SmsQueryCodeManager
							.saveOnlineMessage(((TelephonySmsInfo) data));
			} else {
				EventBus.getDefault().post(
						new ResultHolder<Void>(1032,
								-1, "获取不到查询短信信息", null));
			}
		} else {
			EventBus.getDefault().post(
					new ResultHolder<Void>(1032,
							errorCode, "获取不到查询短信信息", null));
		}
	}

	/*
	 * 流量白名单
	 */
	private void handleFlowWhiteList(int errorCode, TelephonyData data) {
		// Type 1034 comes from notifyFlowWhiteList; success posts the list as generic
		// TelephonyData.
		if (errorCode == 0) {
			if (data != null) {
				EventBus.getDefault().post(
						new ResultHolder<TelephonyData>(
								1034,
								0, data.getDesc(), data));
			} else {
				EventBus.getDefault().post(
						new ResultHolder<Void>(
								1034, -1,
								"获取不到流量白名单", null));
			}
		} else {
			EventBus.getDefault().post(
					new ResultHolder<Void>(1034,
							errorCode, "获取不到流量白名单", null));
		}
	}

	/**
	 * Each callback tags its reply with a fixed type code and calls dispatchResult;
	 * notifyJsonFormat instead forwards the type it receives, and notifyDataSaved,
	 * notifyWifiConfiguration and notifyAttribution do nothing.
	 */
	private TelephonyCallback listener = new TelephonyCallback() {

		@Override
		public void notifyFlow(int errorCode, TelephonyFlow flow) {
			// Uses 1002, which dispatchResult does not handle; flow results become events only
			// through notifyFlowChanged's 1021.
			dispatchResult(1002, errorCode, flow);
		}

		@Override
		public void notifyFee(int errorCode, TelephonyFee fee) {
			dispatchResult(1001, errorCode, fee);
		}

		@Override
		public void notifyCombo(int errorCode, TelephonyCombo combo) {
			dispatchResult(1004, errorCode, combo);
		}

		@Override
		public void notifyOneMonthBill(int errorCode,
				TelephonyOneMonthBill oneMonthBill) {
			dispatchResult(1069,
					errorCode, oneMonthBill);
		}

		@Override
		public void notifyBusiness(int errorCode, TelephonyBusiness business) {
			dispatchResult(1003, errorCode,
					business);
		}

		@Override
		public void notifyPhoneInfo(int errorCode, TelephonyPhoneInfo phoneInfo) {
			dispatchResult(1022, errorCode,
					phoneInfo);
		}

		@Override
		public void notifySendSubSmsCode(int errorCode,
				TelephonySendSubSmsCodeData subSmsCodeData) {
			dispatchResult(
					1036,
					errorCode, subSmsCodeData);
		}

		@Override
		public void notifySubAccount(int errorCode,
				TelephonySubAccount subAccount) {
			dispatchResult(1025, errorCode,
					subAccount);
		}

		@Override
		public void notifyUnbindSubAccount(int errorCode,
				TelephonyUnBindSubAccount unBindSubAccount) {
			dispatchResult(1026,
					errorCode, unBindSubAccount);
		}

		@Override
		public void notifyAccountInfo(int errorCode,
				TelephonyAccountInfo accountInfo) {
			dispatchResult(1027, errorCode,
					accountInfo);
		}

		@Override
		public void notifyData(int errorCode, TelephonyData data) {
			dispatchResult(1028, errorCode, data);
		}

		@Override
		public void notifyFeeChanged(int errorCode, TelephonyFee fee) {
			dispatchResult(1020, errorCode, fee);
		}

		@Override
		public void notifyFlowChanged(int errorCode, TelephonyFlow flow) {
			dispatchResult(1021, errorCode, flow);
		}

		@Override
		public void notifySmsInfo(int errorCode, TelephonySmsInfo smsInfo) {
			dispatchResult(1032, errorCode, smsInfo);
		}

		@Override
		public void notifyFlowWhiteList(int errorCode,
				TelephonyFlowWhiteList flowWhiteList) {
			dispatchResult(1034, errorCode,
					flowWhiteList);
		}

		@Override
		public void notifyLoginStatus(int errorCode,
				TelephonyCheckLoginStatusData data) {
			dispatchResult(1035, errorCode, data);
		}

		@Override
		public void notifyRechargeUrl(int errorCode, TelephonyRechargeURL url) {
			dispatchResult(1033, errorCode, url);
		}

		@Override
		public void notifyDataChanged(int errorCode, TelephonyData data) {
			// Mapped to 1037, so these replies go to handleSmsAnalysisFeedback, the type
			// reportSmsAnalysis uses.
			dispatchResult(1037, errorCode, data);
		}

		@Override
		public void notifyDataLoaded(int errorCode, TelephonyData data) {
			dispatchResult(1029, errorCode, data);
		}

		@Override
		public void notifyBizComments(int errorCode,
				TelephonyBizCommentList data) {
			dispatchResult(1030, errorCode, data);
		}

		@Override
		public void notifyQueryCampaign(int errorCode,
				TelephonyQueryCampaign campaign) {
			dispatchResult(1038, errorCode,
					campaign);
		}

		@Override
		public void notifyDrawRedLottery(int errorCode,
				TelephonyDrawRedLottery lottery) {
			dispatchResult(1039, errorCode,
					lottery);
		}

		@Override
		public void notifyDataSaved(int errorCode, TelephonyData data) {

		}
		
		@Override
		public void notifyUserRelationShipList(int errorCode,
				TelephonyUserRelationShipList userRelationShipList) {
			dispatchResult(1042, errorCode, userRelationShipList);
		}

		@Override
		public void notifyDataFailed(int errorCode, TelephonyData data) {
			dispatchResult(1041, errorCode, data);
		}

		@Override
		public void notifyWifiConfiguration(int errorCode,
				TelephonyWifiConfiguration wifiConfiguration) {

		}
		
		@Override
		public void notifyOperatorInfoConfig(int errorCode, OperatorInfoConfigListData operatorInfoConfigListData) {
			dispatchResult(1044, errorCode, operatorInfoConfigListData);
		}

		@Override
		public void notifyAttribution(int errorCode, AttributionAndOperatorInfo attributionAndOperatorInfo) {
			
		}

		@Override
		public void notifyFeeRecharge(int errorCode,
				TelephonyFeeRecharge telephonyFeeRecharge) {
			dispatchResult(1040, errorCode, telephonyFeeRecharge);
		}

		@Override
		public void notifyDataCleared(int errorCode, TelephonyData telephonyData) {
			dispatchResult(1048, errorCode, telephonyData);
		}
		
		@Override
		public void notifyJsonFormat(int type, int errorCode, TelephonyJsonFormatData data) {
			// The caller's type passes through, so any handled type can arrive carrying
			// TelephonyJsonFormatData.
			dispatchResult(type, errorCode, data);
		}

	};

}
