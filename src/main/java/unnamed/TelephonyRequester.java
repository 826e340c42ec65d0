/*
 * Turns telephony queries into typed requests and fans their answers out to registered listeners.
 * Each public request method builds a JSON parameter node with JsonReqParamBuilder and passes it,
 * a numeric type code and the caller's credentials to TelephonyBizHelper.startRequest3, returning
 * that call's long result. The helper is handed this object as its TelephonyCallback2, so outcomes
 * arrive through onResult or onError. Those reduce each outcome to an error code and post a
 * Message carrying the type code to ResultHandler. On the handler's thread, notifyListeners
 * switches on the type code and calls the matching TelephonyCallback method on every registered
 * listener.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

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

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public final class TelephonyRequester implements TelephonyCallback2 {
	/**
	 * Handed to both the request helper and the parameter builder in the constructor.
	 */
	private Context context;
	/**
	 * Sends every request; it receives this requester as its TelephonyCallback2, so its outcomes
	 * come back through onResult and onError.
	 */
	private TelephonyBizHelper requestSender;
	/**
	 * Copy-on-write set: a listener is held at most once, and each notification loop walks a
	 * snapshot, so listeners added during a callback are not called for the result being
	 * delivered.
	 */
	private CopyOnWriteArraySet<TelephonyCallback> listeners;
	/**
	 * Carries each outcome from whatever thread calls onResult or onError to the thread that
	 * constructed this requester.
	 */
	private ResultHandler handler;
	/**
	 * Builds the JSON parameter node for each request type from the method arguments.
	 */
	private JsonReqParamBuilder paramBuilder;

	/**
	 * Must run on a thread that has a Looper, because ResultHandler uses Handler's no-argument
	 * constructor; every listener callback later runs on that same thread.
	 */
	public TelephonyRequester(Context context) {
		this.context = context;
		this.listeners = new CopyOnWriteArraySet<TelephonyCallback>();
		this.requestSender = new TelephonyBizHelper(this.context, this);
		// Created after requestSender; postResult checks handler for null, so an outcome arriving
		// before this assignment would be dropped rather than throw.
		this.handler = new ResultHandler();
		this.paramBuilder = new JsonReqParamBuilder(context);
	}

	/**
	 * Unpacks the messages built by postResult: what holds the request type code, arg1 the error
	 * code with 0 meaning success, and obj the result object or null.
	 */
	class ResultHandler extends Handler {
		/**
		 * The no-argument Handler constructor binds to the current thread's Looper and throws if
		 * that thread has none.
		 */
		public ResultHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int error = msg.arg1;
			int type = msg.what;

			// An arg1 of 0 comes from an empty or "000000" retCode, from any retCode that parses
			// to 0 such as "0", or from onError called with error 0.
			if (error == 0) {
				dispatch(type, msg.obj);
			} else {
				dispatchWithError(type, error, msg.obj);
			}
		}
	}

	/**
	 * Null is ignored, and registering the same listener twice leaves one entry, so it is notified
	 * once per result.
	 */
	public void addListener(TelephonyCallback listener) {
		if (listener != null) {
			if (listeners == null) {
				listeners = new CopyOnWriteArraySet<TelephonyCallback>();
			}

			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}



    /**
     * 查询话费
     */
    public long queryFee(String caller, String userid, String sid, String cuserid, boolean isauto) {
        long ret;
        if (null != requestSender) {
            // buildAutoNode receives cuserid and isauto; in this method isauto also selects the
            // third startRequest3 argument below.
            JSONObject paramElement = paramBuilder.buildAutoNode(cuserid, isauto);
            // Type 1001 results reach listeners through notifyFee. The two branches differ only in
            // the third argument: 1800000 when isauto is true, 100 otherwise.
            if (isauto) {
                ret = requestSender.startRequest3(1001, 3, 1800000, paramElement, caller, userid, sid);
            } else {
                ret = requestSender.startRequest3(1001, 3, 100, paramElement, caller, userid, sid);
            }

        } else {
            // -1 tells the caller that no request was started.
            ret = -1L;
        }
        return ret;
    }

    /**
     * 查询剩余业务数量
     */
    public long queryBusiness(String caller, String userid, String sid, String cuserid, boolean isauto) {
        long ret;
        if (null != requestSender) {
            // Unlike queryFee, isauto here only shapes the parameter node; the third argument
            // stays 100 either way.
            JSONObject paramElement = paramBuilder.buildAutoNode(cuserid, isauto);
            // Type 1003 results reach listeners through notifyBusiness.
            ret = requestSender.startRequest3(1003, 3, 100, paramElement, caller, userid, sid);
        } else {
            ret = -1L;
        }
        return ret;
    }

    /**
     * 查询套餐
     */
    public long queryCombo(String caller, String userid, String sid, String cuserid, boolean isauto) {
        long ret;
        if (null != requestSender) {
            JSONObject paramElement = paramBuilder.buildAutoNode(cuserid, isauto);
            // Type 1004 results reach listeners through notifyCombo.
            ret = requestSender.startRequest3(1004, 3, 100, paramElement, caller, userid, sid);
        } else {
            ret = -1L;
        }
        return ret;
    }

    /**
     * Sends type 1069 with cuserid, isauto and the start and end months combined into one node by
     * buildMonthNode; the month strings are passed on as given, and the result reaches listeners
     * through notifyOneMonthBill.
     */
    public long queryOneMonthBill(String caller, String userid, String sid, String cuserid, String startmonth, String endmonth, boolean isauto) {
        long ret;
        if (null != requestSender) {
            JSONObject paramElement = paramBuilder.buildMonthNode(cuserid, isauto, startmonth, endmonth);
            ret = requestSender.startRequest3(1069, 3, 100, paramElement, caller, userid, sid);
        } else {
            ret = -1L;
        }
        return ret;
    }


    /**
     * 回调
     */
    @Override
    public void onResult(int type, long orderID, TelephonyData info) {
        // Only classifies the outcome and posts it; listener calls happen later on the handler's
        // thread, not on the thread that invokes this method.
        AppLog.debug("NewTelephonyImpl", "onResult type = " + type);
        int messageWhat = toMessageWhat(type);
        // A null result is reported as error 800001 with no data, so each listener takes the null
        // branch of its case in notifyListeners.
        if (info == null) {
            postResult(messageWhat, 800001, null);
        } else {
            String retCode = info.getRetCode();

            // An empty or "000000" retCode counts as success: error 0 is posted together with
            // info.
            if (TextUtils.isEmpty(retCode) || retCode.equals("000000")) {
                postResult(messageWhat, 0, info);
            } else {
                // Any other retCode becomes the error code, for example "100203" posts arg1 100203
                // along with info, so listeners get both the failure code and the response object.
                try {
                    postResult(messageWhat, Integer.parseInt(retCode), info);
                } catch (Exception e) {
                    AppLog.error("NewTelephonyImpl", "", e);
                }
            }
        }
    }

    @Override
    public void onError(int error, int type, long orderID) {
        AppLog.debug("NewTelephonyImpl", "onError error = " + error + " type = " + type);
        int messageWhat = toMessageWhat(type);
        // No data object accompanies an error, so every listener method is called with null and
        // the error code.
        postResult(messageWhat, error, null);
    }

    /**
     * Identity mapping: Message.what equals the request type code, which is the value
     * notifyListeners switches on.
     */
    private int toMessageWhat(int type) {
        return type;
    }

    /**
     * Takes a Message from the handler's pool and queues it; delivery happens later on the
     * handler's Looper thread, in posting order. Nothing is posted while handler is null.
     */
    private void postResult(int msgCode, int errorCode, TelephonyData data) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = msgCode;
            msg.arg1 = errorCode;
            msg.obj = data;
            handler.sendMessage(msg);
        }
    }

    /**
     * Skips notifyListeners when no listener is registered, so the result is discarded; success is
     * always forwarded with error code 0.
     */
    private void dispatch(int type, Object data) {
        if (listeners != null && listeners.size() > 0) {
            notifyListeners(type, 0, data);
        }
    }

    /**
     * Same as dispatch, but forwards the nonzero error code taken from arg1.
     */
    private void dispatchWithError(int type, int error, Object data) {
        if (listeners != null && listeners.size() > 0) {
            notifyListeners(type, error, data);
        }
    }

    /**
     * Every case follows one pattern: null data calls the case's notify method with null and the
     * error code on each listener, data that passes the case's instanceof check is cast and passed
     * on, and data that fails the check notifies nobody. For example, type 1001 with a
     * TelephonyFee calls notifyFee(error, fee) on every listener, while type 1001 carrying a
     * TelephonyFlow is silently dropped.
     */
    private void notifyListeners(int type, int errorCode, Object data) {
        switch (type) {
            // Type 1001 is sent by queryFee.
            case 1001: {
                if (data == null) {
                    Iterator<TelephonyCallback> iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        TelephonyCallback listener = iterator.next();
                        listener.notifyFee(errorCode, (TelephonyFee) null);
                    }
                } else if (data != null && data instanceof TelephonyFee) {
                    Iterator<TelephonyCallback> iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        TelephonyCallback listener = iterator.next();
                        listener.notifyFee(errorCode, (TelephonyFee) data);
                    }
                }
                break;
            }

            case 1002: {
                if (data == null) {
                    Iterator<TelephonyCallback> iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        TelephonyCallback listener = iterator.next();
                        listener.notifyFlow(errorCode, (TelephonyFlow) null);
                    }
                } else if (data != null && data instanceof TelephonyFlow) {
                    Iterator<TelephonyCallback> iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        TelephonyCallback listener = iterator.next();
                        listener.notifyFlow(errorCode, (TelephonyFlow) data);
                    }
                }
                break;
            }
            // Type 1003 is sent by queryBusiness.
            case 1003: {
                if (data == null) {
                    Iterator<TelephonyCallback> iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        TelephonyCallback listener = iterator.next();
                        listener.notifyBusiness(errorCode, (TelephonyBusiness) null);
                    }
                } else if (data != null && data instanceof TelephonyBusiness) {
                    Iterator<TelephonyCallback> iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        TelephonyCallback listener = iterator.next();
                        listener.notifyBusiness(errorCode, (TelephonyBusiness) data);
                    }
                }
                break;
            }
            // Type 1004 is sent by queryCombo.
            case 1004: {
                if (data == null) {
                    Iterator<TelephonyCallback> iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        TelephonyCallback listener = iterator.next();
                        listener.notifyCombo(errorCode, (TelephonyCombo) null);
                    }
                } else if (data != null && data instanceof TelephonyCombo) {
                    Iterator<TelephonyCallback> iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        TelephonyCallback listener = iterator.next();
                        listener.notifyCombo(errorCode, (TelephonyCombo) data);
                    }
                }
                break;
            }
            // Type 1069 is sent by queryOneMonthBill.
            case 1069: {//查询详单
                if (data == null) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyOneMonthBill(errorCode, (TelephonyOneMonthBill) null);
                    }
                } else if (data instanceof TelephonyOneMonthBill) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyOneMonthBill(errorCode, (TelephonyOneMonthBill) data);
                    }
                }
                break;
            }
            // Type 1020 is sent by sendSms; its result is expected as a TelephonyFee and goes out
            // through notifyFeeChanged rather than notifyFee.
            case 1020: {//发送短信
                if (data == null) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyFeeChanged(errorCode, (TelephonyFee) null);
                    }
                } else if (data != null && data instanceof TelephonyFee) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyFeeChanged(errorCode, (TelephonyFee) data);
                    }
                }
                break;
            }
            case 1021: {
                if (data == null) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyFlowChanged(errorCode, (TelephonyFlow) null);
                    }
                } else if (data != null && data instanceof TelephonyFlow) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyFlowChanged(errorCode, (TelephonyFlow) data);
                    }
                }
                break;
            }
            // Type 1022 is sent by queryPhoneInfoByToken.
            case 1022: {
                if (data == null) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyPhoneInfo(errorCode, (TelephonyPhoneInfo) null);
                    }
                } else if (data != null && data instanceof TelephonyPhoneInfo) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyPhoneInfo(errorCode, (TelephonyPhoneInfo) data);
                    }
                }
                break;
            }
            // Type 1025 is sent by addSubAccount.
            case 1025: {
                if (data == null) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifySubAccount(errorCode, (TelephonySubAccount) null);
                    }
                } else if (data != null && data instanceof TelephonySubAccount) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifySubAccount(errorCode, (TelephonySubAccount) data);
                    }
                }
                break;
            }
            // Type 1026 is sent by unbindSubAccount.
            case 1026: {
                if (data == null) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyUnbindSubAccount(errorCode, (TelephonyUnBindSubAccount) null);
                    }
                } else if (data != null && data instanceof TelephonyUnBindSubAccount) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyUnbindSubAccount(errorCode, (TelephonyUnBindSubAccount) data);
                    }
                }
                break;
            }
            // Type 1027 is sent by queryAccountInfo.
            case 1027: {
                if (data == null) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyAccountInfo(errorCode, (TelephonyAccountInfo) null);
                    }
                } else if (data != null && data instanceof TelephonyAccountInfo) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyAccountInfo(errorCode, (TelephonyAccountInfo) data);
                    }
                }
                break;
            }
            // Both setRelationShip and setUserProfile send type 1028, so listeners get notifyData
            // for either call and cannot tell from the type which one produced it; any
            // TelephonyData passes the check.
            case 1028: {
                if (data == null) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyData(errorCode, (TelephonyData) null);
                    }
                } else if (data != null && data instanceof TelephonyData) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyData(errorCode, (TelephonyData) data);
                    }
                }
                break;
            }
            // Type 1029 is sent by operateBiz; any TelephonyData result goes out through
            // notifyDataLoaded.
            case 1029: {
                if (data == null) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyDataLoaded(errorCode, null);
                    }
                } else if (data != null && data instanceof TelephonyData) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyDataLoaded(errorCode, (TelephonyData) data);
                    }
                }
                break;
            }
            // Type 1030 is sent by queryBizComments.
            case 1030: {
                if (data == null) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyBizComments(errorCode, (TelephonyBizCommentList) null);
                    }
                } else if (data != null && data instanceof TelephonyBizCommentList) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyBizComments(errorCode, (TelephonyBizCommentList) data);
                    }
                }
                break;
            }
            // Type 1032 is sent by querySmsInfo.
            case 1032: {
                if (data == null) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifySmsInfo(errorCode, (TelephonySmsInfo) null);
                    }
                } else if (data != null && data instanceof TelephonySmsInfo) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifySmsInfo(errorCode, (TelephonySmsInfo) data);
                    }
                }
                break;
            }
            // Type 1033 is sent by queryRechargeUrl.
            case 1033: {
                if (data == null) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyRechargeUrl(errorCode, (TelephonyRechargeURL) null);
                    }
                } else if (data != null && data instanceof TelephonyRechargeURL) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyRechargeUrl(errorCode, (TelephonyRechargeURL) data);
                    }
                }
                break;
            }
            case 1034: {
                if (data == null) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyFlowWhiteList(errorCode, (TelephonyFlowWhiteList) null);
                    }
                } else if (data != null && data instanceof TelephonyFlowWhiteList) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyFlowWhiteList(errorCode, (TelephonyFlowWhiteList) data);
                    }
                }
                break;
            }
            case 1035: {
                if (data == null) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyLoginStatus(errorCode, (TelephonyCheckLoginStatusData) null);
                    }
                } else if (data != null && data instanceof TelephonyCheckLoginStatusData) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyLoginStatus(errorCode, (TelephonyCheckLoginStatusData) data);
                    }
                }
                break;
            }
            // Type 1036 is sent by sendSubSmsCode.
            case 1036: {
                if (data == null) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifySendSubSmsCode(errorCode, (TelephonySendSubSmsCodeData) null);
                    }
                } else if (data != null && data instanceof TelephonySendSubSmsCodeData) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifySendSubSmsCode(errorCode, (TelephonySendSubSmsCodeData) data);
                    }
                }
                break;
            }
            // Type 1037 is sent by reportAttribution; any TelephonyData result goes out through
            // notifyDataChanged.
            case 1037: {
                if (data == null) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyDataChanged(errorCode, (TelephonyData) null);
                    }
                } else if (data != null && data instanceof TelephonyData) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyDataChanged(errorCode, (TelephonyData) data);
                    }
                }
                break;
            }
            case 1038: {
                if (data == null) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyQueryCampaign(errorCode, (TelephonyQueryCampaign) null);
                    }
                } else if (data != null && data instanceof TelephonyQueryCampaign) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyQueryCampaign(errorCode, (TelephonyQueryCampaign) data);
                    }
                }
                break;
            }
            // Type 1039 is sent by drawRedLottery.
            case 1039: {
                if (data == null) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyDrawRedLottery(errorCode, (TelephonyDrawRedLottery) null);
                    }
                } else if (data != null && data instanceof TelephonyDrawRedLottery) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyDrawRedLottery(errorCode, (TelephonyDrawRedLottery) data);
                    }
                }
                break;
            }
            // Type 1040 is sent by rechargeFee.
            case 1040: {
                if (data == null) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyFeeRecharge(errorCode, (TelephonyFeeRecharge) null);
                    }
                } else if (data != null && data instanceof TelephonyFeeRecharge) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyFeeRecharge(errorCode, (TelephonyFeeRecharge) data);
                    }
                }
                break;
            }
            // Type 1041 is sent by queryRedPacket; notifyDataFailed is called for success and
            // failure alike, with errorCode telling them apart.
            case 1041: {
                if (data == null) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyDataFailed(errorCode, null);
                    }
                } else if (data != null && data instanceof TelephonyData) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyDataFailed(errorCode, (TelephonyData) data);
                    }
                }
                break;
            }
            case 1042: {
                if (data == null) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyUserRelationShipList(errorCode, (TelephonyUserRelationShipList) null);
                    }
                } else if (data != null && data instanceof TelephonyUserRelationShipList) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyUserRelationShipList(errorCode, (TelephonyUserRelationShipList) data);
                    }
                }
                break;
            }

            // Type 1043 is sent by queryAttribution.
            case 1043: {
                if (data == null) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyAttribution(errorCode, (AttributionAndOperatorInfo) null);
                    }
                } else if (data != null && data instanceof TelephonyData) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyAttribution(errorCode, (AttributionAndOperatorInfo) data);
                    }
                }
                break;
            }

            case 1044: {
                if (data == null) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyOperatorInfoConfig(errorCode, (OperatorInfoConfigListData) null);
                    }
                } else if (data != null && data instanceof OperatorInfoConfigListData) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyOperatorInfoConfig(errorCode, (OperatorInfoConfigListData) data);
                    }
                }
                break;
            }

            case 1045: {
                if (data == null) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyWifiConfiguration(errorCode, (TelephonyWifiConfiguration) null);
                    }
                } else if (data != null && data instanceof TelephonyWifiConfiguration) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyWifiConfiguration(errorCode, (TelephonyWifiConfiguration) data);
                    }
                }
                break;
            }

            case 1046:
                if (data == null) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyDataSaved(errorCode, null);
                    }
                } else if (data != null && data instanceof TelephonyData) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyDataSaved(errorCode, (TelephonyData) data);
                    }
                }
                break;

            case 1048:
                if (data == null) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyDataCleared(errorCode, null);
                    }
                } else if (data != null && data instanceof TelephonyData) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyDataCleared(errorCode, (TelephonyData) data);
                    }
                }
                break;

            // Any type without a case lands here, including 1052 from queryRemoteStatus, 1053 from
            // setPostPayFlag, 1054 from queryPostPayStatus, 1056 from queryFlowStatus and 1057
            // from queryNetworkStatus. The type code is passed through so listeners can tell these
            // requests apart, and only null or TelephonyJsonFormatData is delivered.
            default: {
                if (data == null) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyJsonFormat(type, errorCode, null);
                    }
                } else if (data != null && data instanceof TelephonyJsonFormatData) {
                    for (TelephonyCallback listener : listeners) {
                        listener.notifyJsonFormat(type, errorCode, (TelephonyJsonFormatData) data);
                    }
                }
                break;
            }
        }

    }


    /**
     * 发送短信
     */
    public long sendSms(String caller, String userid, String sid, String msgcontent, String reqphone, String respphone) {
        long ret;
        if (null != requestSender) {
            // The message text and both phone numbers go into one node built by buildSmsNode; the
            // result reaches listeners through notifyFeeChanged.
            JSONObject paramElement = paramBuilder.buildSmsNode(msgcontent, reqphone, respphone);
            ret = requestSender.startRequest3(1020, 3, 100, paramElement, caller, userid, sid);
        } else {
            ret = -1L;
        }
        return ret;
    }

    /**
     * 添加子账号
     *
     * @param subCaller  添加的子账号
     * @param code       短信校验码
     * @param relatype   关系类型
     * @param nickname   关系备注
     */
    public long addSubAccount(String caller, String userid, String sid, String subCaller, String code, String relatype, String nickname) {
        long ret;
        if (null != requestSender) {
            // The sub-account number, SMS code, relation type and nickname are all handed to
            // buildCallerCodeNode; the type 1025 result comes back through notifySubAccount.
            JSONObject paramElement = paramBuilder.buildCallerCodeNode(subCaller, code, relatype, nickname);
            ret = requestSender.startRequest3(1025, 3, 100, paramElement, caller, userid, sid);
        } else {
            ret = -1L;
        }
        return ret;
    }

    /**
     * 根据token查询手机号码
     */
    public long queryPhoneInfoByToken(String caller, String tokenId) {
        long ret;
        if (null != requestSender) {
            JSONObject paramElement = paramBuilder.buildTokenNode(tokenId);
            // userid and sid are sent as empty strings, so only caller and the token travel with
            // this request. UrlBuilder.buildUrl maps type 1022 to callerUrl instead of
            // flowWalletUrl.
            ret = requestSender.startRequest3(1022, 3, 100, paramElement, caller, "", "");
        } else {
            ret = -1L;
        }
        return ret;
    }

    public long sendSubSmsCode(String caller, String userid, String sid, String subCaller, String relatype) {
        long ret;
        if (null != requestSender) {
            JSONObject paramElement = paramBuilder.buildCallerRelatypeNode(subCaller, relatype);
            // subCaller and relatype form the node; the type 1036 result reaches listeners through
            // notifySendSubSmsCode.
            ret = requestSender.startRequest3(1036, 3, 100, paramElement, caller, userid, sid);
        } else {
            ret = -1L;
        }
        return ret;
    }

    public long unbindSubAccount(String caller, String userid, String sid, String cuserid) {
        long ret;
        if (null != requestSender) {
            JSONObject paramElement = paramBuilder.buildUserNode(cuserid);
            // Only cuserid goes into the node; the result comes back through
            // notifyUnbindSubAccount.
            ret = requestSender.startRequest3(1026, 3, 100, paramElement, caller, userid, sid);
        } else {
            ret = -1L;
        }
        return ret;
    }

    /**
     * 查询亲情绑定号码列表
     */
    public long queryAccountInfo(String caller, String userid, String sid) {
        long ret;
        if (null != requestSender) {
            // An empty JSONObject, not null, is sent because this query takes no arguments beyond
            // caller, userid and sid.
            JSONObject paramElement = new JSONObject();
            ret = requestSender.startRequest3(1027, 3, 100, paramElement, caller, userid, sid);
        } else {
            ret = -1L;
        }
        return ret;
    }

    /**
     * 设置亲情号码资料
     */
    public long setRelationShip(String caller, String userid, String sid, String cuserid, String nickname, String relationShip) {
        long ret;
        if (null != requestSender) {
            JSONObject paramElement = paramBuilder.buildRelationNode(cuserid, nickname, relationShip);
            // cuserid, nickname and relationShip form the node; the result reaches listeners
            // through notifyData under type 1028.
            ret = requestSender.startRequest3(1028, 3, 100, paramElement, caller, userid, sid);
        } else {
            ret = -1L;
        }
        return ret;
    }

    public long setUserProfile(String caller, String userid, String sid, String cuserid, String nickname, int gender) {
        long ret;
        if (null != requestSender) {
            // gender is handed to buildNickGenderNode as an int; this request shares type 1028
            // with setRelationShip.
            JSONObject paramElement = paramBuilder.buildNickGenderNode(cuserid, nickname, gender);
            ret = requestSender.startRequest3(1028, 3, 100, paramElement, caller, userid, sid);
        } else {
            ret = -1L;
        }
        return ret;
    }

    public long operateBiz(final String caller, String userid, String sid, String optype, String bizid) {
        long ret;
        if (null != requestSender) {
            JSONObject paramElement = paramBuilder.buildOpTypeNode(optype, bizid);
            // optype and bizid form the node; the type 1029 result reaches listeners through
            // notifyDataLoaded.
            ret = requestSender.startRequest3(1029, 3, 100, paramElement, caller, userid, sid);
        } else {
            ret = -1L;
        }
        return ret;
    }

    public long queryBizComments(final String caller, String userid, String sid, String... bizid) {
        long ret;
        if (null != requestSender) {
            // bizid is a varargs array: a call with no ids passes an empty array to
            // buildBizIdsNode, and an explicit null array is passed on as null.
            JSONObject paramElement = paramBuilder.buildBizIdsNode(bizid);
            ret = requestSender.startRequest3(1030, 3, 100, paramElement, caller, userid, sid);
        } else {
            ret = -1L;
        }
        return ret;
    }

    public long drawRedLottery(String caller, String userid, String sid, String cuserid, String relatype) {
        long ret;
        if (null != requestSender) {
            // cuserid and relatype form the node; the type 1039 result reaches listeners through
            // notifyDrawRedLottery.
            JSONObject paramElement = paramBuilder.buildRelatypeNode(cuserid, relatype);
            ret = requestSender.startRequest3(1039, 3, 100, paramElement, caller, userid, sid);
        } else {
            ret = -1L;
        }
        return ret;
    }

    public long rechargeFee(String caller, String userid, String sid, String cuserid, String redid, String money) {
        long ret;
        if (null != requestSender) {
            // redid and money are passed on as strings; no parsing or range check happens here.
            JSONObject paramElement = paramBuilder.buildRedMoneyNode(cuserid, redid, money);
            ret = requestSender.startRequest3(1040, 3, 100, paramElement, caller, userid, sid);
        } else {
            ret = -1L;
        }
        return ret;
    }

    public long queryRedPacket(String caller, String userid, String sid, String redid) {
        long ret;
        if (null != requestSender) {
            JSONObject paramElement = paramBuilder.buildRedIdNode(redid);
            // Only redid goes into the node; the type 1041 result reaches listeners through
            // notifyDataFailed.
            ret = requestSender.startRequest3(1041, 3, 100, paramElement, caller, userid, sid);
        } else {
            ret = -1L;
        }
        return ret;
    }

    /**
     * 查询号码归属地及运营商信息
     */
    public long queryAttribution(String caller, String userid, String sid, String province, String operator, String brand) {
        long ret;
        if (null != requestSender) {
            // province, operator and brand form the node; the type 1043 result reaches listeners
            // through notifyAttribution.
            JSONObject paramElement = paramBuilder.buildAreaNode(province, operator, brand);
            ret = requestSender.startRequest3(1043, 3, 100, paramElement, caller, userid, sid);
        } else {
            ret = -1L;
        }
        return ret;
    }

    /**
     * @param msgtype 查询的类型
     * @param brand   品牌
     */
    public long querySmsInfo(String caller, String userid, String sid, String cuserid, String msgtype, String brand, String operator) {
        long ret;
        if (null != requestSender) {
            // msgtype, brand and operator form the node; the type 1032 result reaches listeners
            // through notifySmsInfo.
            JSONObject paramElement = paramBuilder.buildMsgTypeNode(msgtype, brand, operator);
            ret = requestSender.startRequest3(1032, 3, 100, paramElement, caller, userid, sid);
        } else {
            ret = -1L;
        }
        return ret;
    }

    public long queryRechargeUrl(String caller, String userid, String sid, String cuserid, String urlid) {
        long ret;
        if (null != requestSender) {
            JSONObject paramElement = paramBuilder.buildUrlNode(cuserid, urlid);
            // cuserid and urlid form the node; the type 1033 result reaches listeners through
            // notifyRechargeUrl.
            ret = requestSender.startRequest3(1033, 3, 100, paramElement, caller, userid, sid);
        } else {
            ret = -1L;
        }
        return ret;
    }

    /**
     * 上传用户归属地数据
     */
    public long reportAttribution(String caller, String userid, String sid, String attribution, String operator, String brand, String reqphone, String resphone, String reqmsg, String resmsg, String timestamp, String errortype, String queryway) {
        long ret;
        if (null != requestSender) {
            // All ten report fields go into one node; timestamp is supplied by the caller as a
            // string and is not generated here.
            JSONObject paramElement = paramBuilder.buildAttributionNode(attribution, operator, brand, reqphone, resphone, reqmsg, resmsg, timestamp, errortype, queryway);
            ret = requestSender.startRequest3(1037, 3, 100, paramElement, caller, userid, sid);
        } else {
            ret = -1L;
        }
        return ret;
    }

    public long queryFlowStatus(String caller, String userid, String sid) {
        // Unlike most request methods, a missing sender yields 0 rather than -1, and the parameter
        // node is null rather than an empty JSONObject.
        return null != requestSender ? requestSender.startRequest3(1056, 3, 100, null, caller, userid, sid) : 0L;
    }

    public long queryNetworkStatus(String caller, String userid, String sid) {
        // Same shape as queryFlowStatus, with type 1057: null parameters and 0 when there is no
        // sender.
        return null != requestSender ? requestSender.startRequest3(1057, 3, 100, null, caller, userid, sid) : 0L;
    }

    public long setPostPayFlag(String caller, String userid, String sid, String postPayFlag) {
        // ret starts at 0, so 0 is returned when there is no sender.
        long ret = 0L;
        if (null != requestSender) {
            JSONObject param = paramBuilder.buildPostPayNode(postPayFlag);
            ret = requestSender.startRequest3(1053, 3, 100, param, caller, userid, sid);
        }
        return ret;
    }

    public long queryPostPayStatus(String caller, String userid, String sid) {
        long ret = 0L;
        if (null != requestSender) {
            // Sends an empty JSONObject where queryFlowStatus and queryNetworkStatus send null.
            JSONObject jsonObject = new JSONObject();
            ret = requestSender.startRequest3(1054, 3, 100, jsonObject, caller, userid, sid);
        }

        return ret;
    }

    public long queryRemoteStatus(String caller, String userid, String sid) {
        // A null-parameter query like queryFlowStatus, but it returns -1, not 0, when there is no
        // sender.
        return null != requestSender ? requestSender.startRequest3(1052, 3, 100, null, caller, userid, sid) : -1L;
    }

}
