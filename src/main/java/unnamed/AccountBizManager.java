/*
 * Sends account requests (SMS verification code, password or SMS login, and automatic login) on a
 * background thread pool, and reports every outcome as a ResultHolder posted on the default
 * EventBus. Each public method builds a BizRequestData from a business tag and a param object
 * filled from device info. processRequest then checks the data and the connection before calling
 * sendRequest, with this manager as the callback for onResult and onError. Local failures and
 * remote replies both go through postResultEvent, which turns the tag and status into a code and a
 * message text.
 */
package unnamed;

import android.content.Context;

import com.iflytek.mobiwallet.R;
import com.iflytek.ossp.alc.common.BaseParam;
import com.iflytek.ossp.alc.common.LoginParam;
import com.iflytek.ossp.alc.common.Resppkg;
import com.iflytek.ossp.alc.common.SendVerifyParam;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class AccountBizManager extends AbsBizManager {
	/**
	 * Fetched once in the constructor; fillCommonParams reads it for every request.
	 */
	private DeviceInfo2 mDeviceInfo;
	/**
	 * Resolved once when the class loads and passed as the business URL id of every request built
	 * here.
	 */
	private static String bizId=UrlConfig.getAccountUrl();
	private static final String TAG = "AccountBizManager";
	private static AccountBizManager mInstance;

	/**
	 * 业务类实例化
	 */
	public static AccountBizManager getInstance(Context context) {
		// Creates the single instance on the first call; later calls ignore their context argument
		// and return the instance built with the first one.
		if (null == mInstance) {
			mInstance = new AccountBizManager(context);
		}
		return mInstance;
	}
	
	private AccountBizManager(Context context) {
		super(context);
		mDeviceInfo = AppEnvironment.getInstance(context).getStore();
	}
	
	/**
	 * 获取短信验证码
	 */
	public  void sendVerifyCode(final String userName, final char flowNo) {
		GuardLogger.logVerbose(TAG, "sendVerifyCodeAsyn");
		ThreadPoolManager.executor.execute(new PriorityTask() {
			@Override
			protected void execute() {
				GuardLogger.logVerbose(TAG, "sendVerifyCodeAsyn.execute");
				BizRequestData reqData = buildVerifyRequest(userName,flowNo);
				// Only a local result comes back here: -1 for null data, -2 for no network,
				// otherwise what sendRequest returns. Zero means the reply arrives later through
				// onResult or onError.
				int errorCode = processRequest(reqData);

				// Local failures go through onError, so the caller hears about them on the
				// EventBus like any remote error; offline, for example, posts -2 with the network
				// tip.
				if (errorCode != 0) {
					BizResult2 rstData = new BizResult2(errorCode, null);
					onError(reqData, rstData);
				}
			}
		});
	}

	/**
	 * 密码登录/短信登录
	 */
	public void loginWithPassword(final String userName, final String userPwd) {
		GuardLogger.logVerbose(TAG, "loginAsyn");
		ThreadPoolManager.executor.execute(new PriorityTask() {
			@Override
			protected void execute() {
				GuardLogger.logVerbose(TAG, "loginAsyn.execute");
				BizRequestData reqData = buildLoginRequest(userName, userPwd);
				int errorCode = processRequest(reqData);
				if (errorCode != 0) {
					BizResult2 rstData = new BizResult2(errorCode, null);
					onError(reqData, rstData);
				}
			}
		});
	}

	/**
	 * 自动登录接口
	 */
	public void autoLogin(final String userName) {
		GuardLogger.logVerbose(TAG, "autoLoginAsyn");
		ThreadPoolManager.executor.execute(new PriorityTask() {
			@Override
			protected void execute() {
				GuardLogger.logVerbose(TAG, "autoLoginAsyn.execute");
				BizRequestData reqData = buildAutoLoginRequest(userName);
				int errorCode = processRequest(reqData);

				if (errorCode != 0) {
					BizResult2 rstData = new BizResult2(errorCode, null);
					onError(reqData, rstData);
				}
			}
		});
	}

	@Override
	protected int processRequest(BizRequestData reqData) {
		int errorCode = 0;
		// The checks run in order, so null data is reported as -1 even when offline.
		if (null == reqData) {
			GuardLogger.logWarn(TAG, "请求数据不能为空");
			errorCode = -1;
		} else if (!ConnectionManager2.getInstance(context).isConnected()) {
			GuardLogger.logWarn(TAG, "网络未连接");
			errorCode = -2;
		} else {

			// Passing this as the listener is why onResult and onError are overridden here.
			errorCode = sendRequest(this, reqData);
		}
		return errorCode;
	}

	@Override
	public void onResult(BizRequestData reqData, BizResult2 rstData) {
		GuardLogger.logInfo(TAG, "onResult()");
		if (null != reqData && null != rstData) {
			// The reply body is read as a Resppkg and its status chooses the event: 000000 posts
			// code 0 with the server description, 100021 posts -4 with the local phone-error tip,
			// and any other status goes to postResultEvent with -1.
			Resppkg rspData = (Resppkg) rstData.getBizRstData();
			int tag = reqData.getBusiInfo().getBizTag();
			if (rspData.getStatus().equalsIgnoreCase("000000")) {
			    EventBus.getDefault().post(new ResultHolder<>(tag, 0, rspData.getDescinfo(), rspData));
			} else if (rspData.getStatus().equalsIgnoreCase("100021")) {
				EventBus.getDefault().post(new ResultHolder<>(tag, -4, context.getString(R.string.login_phone_error_tips), rspData));
			} else {
				postResultEvent(tag, rspData, -1);
			}
			// Logging runs after the event is posted and only for replies; the onError path logs
			// no request details.
			logRequest(reqData.getBusiInfo().getBizUrl(), (BaseParam)reqData.getData(), rspData);
		}
	}

	@Override
	public void onError(BizRequestData reqData, BizResult2 rstData) {
		GuardLogger.logInfo(TAG, "onError()");
		if (null != reqData && null != rstData) {
			int tag = reqData.getBusiInfo().getBizTag();
			// This path has no reply body, so postResultEvent gets null and the error code picks
			// the message.
			postResultEvent(tag, null, rstData.getErrorCode());
		}
	}

	/**
	 * 构造请求数据：获取验证码
	 */
	private BizRequestData buildVerifyRequest(String userName, char flowNo) {
		GuardLogger.logVerbose(TAG, "getSendVerifyData");
		final HashMap<String, Object> extraInfo = new HashMap<String, Object>();
		// The same number is the ALC_REQUEST extra and the biz tag that onResult and onError read
		// back; postResultEvent switches on it, so changing one without the other changes which
		// message is posted.
		extraInfo.put("ALC_REQUEST", 106);
		BizRequestBusinessInfo businessInfo = new BizRequestBusinessInfo(106, bizId, null, null, 2, 1, extraInfo);
		return new BizRequestData(null, businessInfo, this, buildVerifyParam(userName, flowNo));
	}

	/**
	 * 构造请求数据：登陆
	 */
	private BizRequestData buildLoginRequest(String userName, String userPwd) {
		GuardLogger.logVerbose(TAG, "getLoginData");
		final HashMap<String, Object> extraInfo = new HashMap<String, Object>();
		extraInfo.put("ALC_REQUEST", 101);
		BizRequestBusinessInfo businessInfo = new BizRequestBusinessInfo(101, bizId, null, null, 2, 1, extraInfo);
		return new BizRequestData(null, businessInfo, this, buildLoginParam(userName, userPwd));
	}

	/**
	 * 自动登录请求数据接口
	 */
	private BizRequestData buildAutoLoginRequest(String userName) {
		GuardLogger.logVerbose(TAG, "getAutoLoginData");
		final HashMap<String, Object> extraInfo = new HashMap<String, Object>();
		// Automatic login uses -101, which postResultEvent groups with 103 to show the server's
		// own description.
		extraInfo.put("ALC_REQUEST", -101);
		BizRequestBusinessInfo businessInfo = new BizRequestBusinessInfo(-101, bizId, null, null, 2, 1, extraInfo);

		return new BizRequestData(null, businessInfo, this, buildAutoLoginParam(userName));
	}

	/**
	 * 自动登录接口参数
	 */
	private BaseParam buildAutoLoginParam(String userName) {
		LoginParam loginParam = new LoginParam();
		fillCommonParams(loginParam);
		loginParam.setUserName(userName);
		loginParam.setRegFrom('2');
		// Auto and manual login differ only in mode ('4' versus '1') and in the code field, which
		// manual login fills with the password or SMS code.
		loginParam.setMode('4');
		return loginParam;
	}

	/**
	 * 登陆接口参数
	 */
	private BaseParam buildLoginParam(String userName, String code) {
		LoginParam loginParam = new LoginParam();
		fillCommonParams(loginParam);
		loginParam.setUserName(userName);
		loginParam.setCode(code);
		loginParam.setRegFrom('2');
		loginParam.setMode('1');
		return loginParam;
	}

	/**
	 * 获取短信验证码接口参数
	 */
	private BaseParam buildVerifyParam(String userName, char flowNo) {
		SendVerifyParam sendVerifyParam = new SendVerifyParam();
		fillCommonParams(sendVerifyParam);
		sendVerifyParam.setUserName(userName);
		sendVerifyParam.setFlowNo(flowNo);
		return sendVerifyParam;
	}

	/**
	 * 填充公共参数
	 */
	private void fillCommonParams(BaseParam param) {
		String aid = mDeviceInfo.getAid();
		// getAp() returns a non-String value, so it is converted with toString before being set.
		String ap = mDeviceInfo.getAp().toString();
		String df = mDeviceInfo.getDownloadFromId();
		String osid = mDeviceInfo.getOsid();
		String ua = mDeviceInfo.getUa();
		String version = mDeviceInfo.getVersion();
		String imei = mDeviceInfo.getImei();
		String imsi = mDeviceInfo.getImsi();
		String caller = mDeviceInfo.getCaller();
		String uid = mDeviceInfo.getUid();
		param.setAid(aid);
		param.setAp(ap);
		param.setDf(df);
		param.setOsid(osid);
		param.setUa(ua);
		param.setVersion(version);
		param.setImei(imei);
		param.setImsi(imsi);
		param.setCaller(caller);
		param.setUid(uid);
		// userid is always sent empty and the language always "zh", whatever the device store
		// holds.
		param.setUserid("");
		param.setLg("zh");
	}

	/**
	 * 返回结果消息处理
	 */
	private void postResultEvent(int tag, Resppkg rspData, int error) {
		// These defaults stay when no branch overrides them; a tag outside 101, 103, -101 and 106
		// posts code -1 with this text.
		String tips="数据获取不到";
		int code=-1;
		
		// The network case ignores the tag, so every request type gets the same offline tip with
		// code -2.
		if (error == -2) {
			EventBus.getDefault().post(new ResultHolder<>(tag, error, context.getString(R.string.login_sms_network_unavaivale_tips), rspData));
		} else {
			switch (tag) {
			case 101:
				if(null!=rspData){
					tips=context.getString(R.string.login_fail_tips);
					// A failed login with a reply uses the numeric status as the code; for
					// example, "100005" gives 100005. Without a reply, the code stays -1.
					code=Integer.parseInt(rspData.getStatus());
				}else{
					tips=context.getString(R.string.login_fail_tips);
				}
				break;
				case 103:
				case -101:
					if(null!=rspData){
						tips=rspData.getDescinfo();
					}
					break;
					case 106:
					tips=context.getString(R.string.login_sms_fail_tips);
					if(null!=rspData){
					// The SMS tip is always the failure text. The code becomes -5 when
					// canGetCaller is "1" and -6 when it is "0", and stays -1 when individual is
					// missing or holds another value.
					if(null!=rspData.getIndividual()&&"1".equalsIgnoreCase(rspData.getIndividual().getCanGetCaller())){
						code=-5;
					}else if(null!=rspData.getIndividual()&&"0".equalsIgnoreCase(rspData.getIndividual().getCanGetCaller())){
						code=-6;
					}
				}
				break;
			default:
				break;
			}
			// Every outcome except the network case ends in exactly one post here, including tags
			// that match no case.
			EventBus.getDefault().post(new ResultHolder<>(tag, code, tips, rspData));
		}
	}

	/**
	 * 打印请求log
	 */
	private void logRequest(String url, BaseParam param, Resppkg rsp) {
		logUrl(url);
		logParams(param);
		logResponse(rsp);
	}

	private void logUrl(String url) {
		String msg = "Request url= " + url;
		GuardLogger.logInfo(TAG, msg);
	}

	private void logParams(BaseParam param) {
		String msg = "BaseParam= " + param.toString();
		GuardLogger.logInfo(TAG, msg);
	}

	private void logResponse(Resppkg rsp) {
		String msg = "Resppkg= " + rsp.getStringFromResppkg();
		GuardLogger.logInfo(TAG, msg);

		// The extra line is written only when the reply has an individual with a non-null
		// canGetCaller.
		if ((null != rsp.getIndividual()) && null != rsp.getIndividual().getCanGetCaller()) {
			msg = "Resppkg|" + "resppkg.getIndividual().getCanGetCaller()=" + rsp.getIndividual().getCanGetCaller();

			GuardLogger.logInfo(TAG, msg);
		}

	}

}
