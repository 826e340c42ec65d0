package unnamed;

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

/**
 * 语音查询结果回调
 */
public interface TelephonyCallback {

	/**
	 * 无格式校验处理
	 */
	void notifyJsonFormat(int callbackTag, int error, TelephonyJsonFormatData object);

	/**
	 * 号码归属地查询
	 */
	void notifyAttribution(int callbackTag, AttributionAndOperatorInfo object);

	/**
	 * 运营商配置回调
	 */
	void notifyOperatorInfoConfig(int callbackTag, OperatorInfoConfigListData object);

	/**
	 * 查询当前账户信息回调
	 */
	void notifyAccountInfo(int callbackTag, TelephonyAccountInfo result);

	/**
	 * 查询业务评论回调
	 */
	void notifyBizComments(int callbackTag, TelephonyBizCommentList result);

	/**
	 * 查询业务信息
	 */
	void notifyBusiness(int callbackTag, TelephonyBusiness result);

	/**
	 * 检测登录状态回调
	 */
	void notifyLoginStatus(int callbackTag, TelephonyCheckLoginStatusData object);

	/**
	 * 查询套餐信息
	 */
	public void notifyCombo(int callbackTag, TelephonyCombo result);

	/**
	 * 流量查询
	 */
	public void notifyData(int callbackTag, TelephonyData result);

	/**
	 * 红包抽奖
	 */
	public void notifyDrawRedLottery(int callbackTag, TelephonyDrawRedLottery result);

	/**
	 * 余额查询
	 */
	public void notifyFee(int callbackTag, TelephonyFee result);

	/**
	 * 话费充值（历史充值）
	 */
	public void notifyFeeRecharge(int callbackTag, TelephonyFeeRecharge result);

	/**
	 * 流量剩余信息
	 */
	public void notifyFlow(int callbackTag, TelephonyFlow result);

	/**
	 * 流量用户判断
	 */
	public void notifyFlowWhiteList(int callbackTag, TelephonyFlowWhiteList result);

	/**
	 * 话费查询(一个月账单)
	 */
	public void notifyOneMonthBill(int callbackTag, TelephonyOneMonthBill result);

	/**
	 * 手机号详情查询
	 */
	public void notifyPhoneInfo(int callbackTag, TelephonyPhoneInfo result);

	/**
	 * 优惠查询（营销活动查询）
	 */
	public void notifyQueryCampaign(int callbackTag, TelephonyQueryCampaign result);

	/**
	 * 充值URL回调
	 */
	public void notifyRechargeUrl(int callbackTag, TelephonyRechargeURL result);

	/**
	 * 获取子账号验证码
	 */
	public void notifySendSubSmsCode(int callbackTag, TelephonySendSubSmsCodeData result);

	/**
	 * 短信查询
	 */
	public void notifySmsInfo(int callbackTag, TelephonySmsInfo result);

	/**
	 * 子账号信息回调
	 */
	public void notifySubAccount(int callbackTag, TelephonySubAccount result);

	/**
	 * 解绑子账号
	 */
	public void notifyUnbindSubAccount(int callbackTag, TelephonyUnBindSubAccount result);

	/**
	 * 查询子账号列表回调
	 */
	public void notifyUserRelationShipList(int callbackTag, TelephonyUserRelationShipList result);

	/**
	 * wifi管家查询回调
	 */
	public void notifyWifiConfiguration(int callbackTag, TelephonyWifiConfiguration result);
	
	
	/**
	 * 流量缓存数据发生变化时，回调此方法
	 * @param requestType 请求类型
	 */
	void notifyDataChanged(int requestType, TelephonyData mData);
	
	/**
	 * 话费缓存发生变化时，回调此方法
	 * @param requestType 请求类型
	 */
	void notifyFeeChanged(int requestType, TelephonyFee mFeeData);
	
	/**
	 * 剩余流量缓存发生变化时，回调此方法
	 * @param requestType 请求类型
	 */
	void notifyFlowChanged(int requestType, TelephonyFlow mFlowData);

	/**
	 * 数据加载后回调
	 * @param requestType 请求类型
	 */
	void notifyDataLoaded(int requestType, TelephonyData mData);
	
	/**
	 * 请求某个接口失败回调
	 * @param requestType 请求类型
	 */
	void notifyDataFailed(int requestType, TelephonyData mData);

	/**
	 * 数据保存后回调
	 * @param requestType 请求类型
	 */
	void notifyDataSaved(int requestType, TelephonyData mData);

	/**
	 * 数据清空后回调
	 * @param requestType 请求类型
	 */
	void notifyDataCleared(int requestType, TelephonyData mData);

}
