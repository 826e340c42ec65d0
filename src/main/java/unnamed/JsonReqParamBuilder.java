package unnamed;

import android.content.Context;

import com.iflytek.common.adaptation.AdaptationManager;
import com.iflytek.common.adaptation.detect.AdapterDetectorFactory;
import com.iflytek.common.adaptation.siminfo.AbsSimInfoAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the JSON nodes sent as "base" and "param" in telephony requests. Every builder catches
 * any exception, logs it, and returns the node with whatever keys were added before the failure,
 * so callers never get null.
 */
public class JsonReqParamBuilder {
	/**
	 * 用户机型信息
	 */
	private DeviceInfo2 deviceInfo;
	
	/**
	 * 是否为双卡
	 */
	private boolean doubleCard;
	

	/**
	 * 构造器
	 * @param context
	 */
	public JsonReqParamBuilder(final Context context) {
		// The store is fetched once here. Its getters are called again on every buildBaseNode.
		deviceInfo = AppEnvironment.getInstance(context).getStore();
		doubleCard = false;
		// Dual-SIM detection runs off the calling thread. Until the task sets doubleCard, it stays
		// false, so base nodes built right after construction report a single card.
		BackgroundTask backgroundLauncher = new BackgroundTask(ThreadPoolManager
				.executor, 5000L);
		backgroundLauncher.execute(new Runnable() {
			
			@Override
			public void run() {
				GuardLogger.logInfo("JsonReqParamBuilder", "start load SimInfoAdapter");
				AdaptationManager.createInstance(context);
				AbsSimInfoAdapter detector = AdapterDetectorFactory
						.getDetector(context).getSimInfoAdapter();
				// A null adapter counts as a single card.
				doubleCard = (detector != null ? detector
						.isDoubleCard() : false);
				GuardLogger.logInfo("JsonReqParamBuilder", "finish load SimInfoAdapter");
			}
		});
		
	}

	/**
	 * 构建基础数据节点
	 * 
	 * @param caller 调用方的渠道号
	 * @param userid 用户的user id
	 * @param sid 用户的sid
	 * @return 返回构建后的json节点
	 */
	public JSONObject buildBaseNode(String caller, String userid, String sid) {
		JSONObject baseNode = new JSONObject();

		try {
			
			// putOpt skips null values, so a null getter result or argument leaves that key out
			// rather than writing a JSON null. Keys go in this order, and if a getter throws, the
			// keys after it are missing from the returned node.
			baseNode.putOpt("aid", deviceInfo.getAid());
			baseNode.putOpt("pver", "1.0");
			baseNode.putOpt("apn", deviceInfo.getApn().toString());
			baseNode.putOpt("uid", deviceInfo.getUid());
			baseNode.putOpt("imei", deviceInfo.getImei());
			baseNode.putOpt("imsi", deviceInfo.getImsi());
			baseNode.putOpt("resolution", deviceInfo.getResolution());
			baseNode.putOpt("caller", caller);
			baseNode.putOpt("userid", userid);
			baseNode.putOpt("sid", sid);
			baseNode.putOpt("version", deviceInfo.getVersion());
			baseNode.putOpt("osid", deviceInfo.getOsId());
			// The empty string is not null, so "source" is always present.
			baseNode.putOpt("source", "");
			baseNode.putOpt("df", deviceInfo.getDf());
			// Unlike the putOpt calls, put always adds "ua". The value is the user agent, a bar,
			// then 2 for dual-SIM or 1 otherwise, e.g. "UA|2". A null user agent becomes "null|1".
			baseNode.put("ua", deviceInfo.getUserAgent() + "|"
				+ (this.doubleCard ? 2 : 1));
		} catch (Exception ex) { 
			AppLog.error("JsonReqParamBuilder", "package json base node exception",
					ex);
		}

		return baseNode;
	}
	
	/**
	 * 构建自动登陆的用户信息节点
	 * 
	 * @param cuserid 通行证cuserid
	 * @param isauto 是否通过自动登录
	 * @return 返回构建后的json节点
	 */
	public JSONObject buildAutoNode(String cuserid, boolean isauto) {
		// Each argument goes in under a fixed key via putOpt, so null arguments are simply left
		// out.
		JSONObject bizNode = new JSONObject();

		try {
			bizNode.putOpt("cuserid", cuserid);
			// A boolean is never null, so "isauto" is always written.
			bizNode.putOpt("isauto", isauto);
		} catch (Exception ex) {
			AppLog.error("JsonReqParamBuilder", "package json biz node exception",
					ex);
		}

		return bizNode;
	}
	
	/**
	 * 构建查询月度详单的用户信息节点
	 * 
	 * @param cuserid 通行证cuserid
	 * @param isauto 是否通过自动登录
	 * @param startmonth 起始月
	 * @param endmonth 结束月
	 * @return 返回构建后的json节点
	 */
	public JSONObject buildMonthNode(String cuserid, boolean isauto,
			String startmonth, String endmonth) {
		JSONObject bizNode = new JSONObject();

		try {
			bizNode.putOpt("cuserid", cuserid);
			bizNode.putOpt("isauto", isauto);
			bizNode.putOpt("startmonth", startmonth);
			bizNode.putOpt("endmonth", endmonth);
		} catch (Exception ex) {
			AppLog.error("JsonReqParamBuilder", "package json biz node exception",
					ex);
		}

		return bizNode;
	}
	
	/**
	 * 构建修改昵称的用户信息节点
	 * 
	 * @param cuserid 通行证cuserid
	 * @param nick 昵称
	 * @param gender 性别
	 * @return 返回构建后的json节点
	 */
	public JSONObject buildNickGenderNode(String cuserid, String nick, int gender) {
		JSONObject bizNode = new JSONObject();

		try {
			bizNode.putOpt("cuserid", cuserid);
			bizNode.putOpt("nickname", nick);
			// gender is a primitive, so it is always written, 0 included.
			bizNode.putOpt("gender", gender);	 
		} catch (Exception ex) {
			AppLog.error("JsonReqParamBuilder", "package json biz node exception",
					ex);
		}

		return bizNode;
	}
	
	/**
	 * 构建带关联关系的用户信息节点
	 * 
	 * @param cuserid 通行证cuserid
	 * @param nick 昵称
	 * @param relationShip 关联关系
	 * @return 返回构建后的json节点
	 */
	public JSONObject buildRelationNode(String cuserid, String nick, String relationShip) {
		JSONObject bizNode = new JSONObject();

		try {
			bizNode.putOpt("cuserid", cuserid);
			bizNode.putOpt("nickname", nick);
			bizNode.putOpt("relatype", relationShip);	 
		} catch (Exception ex) {
			AppLog.error("JsonReqParamBuilder", "package json biz node exception",
					ex);
		}

		return bizNode;
	}
	
	/**
	 * 构建用户信息节点
	 * 
	 * @param cuserid 通行证cuserid
	 * @return 返回构建后的json节点
	 */
	public JSONObject buildUserNode(String cuserid) {
		JSONObject bizNode = new JSONObject();

		try {
			bizNode.putOpt("cuserid", cuserid);
		} catch (Exception ex) {
			AppLog.error("JsonReqParamBuilder", "package json biz node exception",
					ex);
		}

		return bizNode;
	}
	
	/**
	 * 构建每种用户关系人信息节点
	 * 
	 * @param cuserid 通行证cuserid
	 * @param relatype 关联关系
	 * @return 返回构建后的json节点
	 */
	public JSONObject buildRelatypeNode(String cuserid, String relatype) {
		JSONObject bizNode = new JSONObject();

		try {
			bizNode.putOpt("cuserid", cuserid);
			bizNode.putOpt("relatype", relatype);
		} catch (Exception ex) {
			AppLog.error("JsonReqParamBuilder", "package json biz node exception",
					ex);
		}

		return bizNode;
	}
	
	/**
	 * 构建红包抽奖节点
	 * 
	 * @param cuserid cuserid
	 * @param redid 红包id
	 * @param money 金额
	 * @return 返回构建后的json节点
	 */
	public JSONObject buildRedMoneyNode(String cuserid, String redid, String money) {
		JSONObject bizNode = new JSONObject();

		try {
			bizNode.putOpt("cuserid", cuserid);
			bizNode.putOpt("redid", redid);
			bizNode.putOpt("money", money);
		} catch (Exception ex) {
			AppLog.error("JsonReqParamBuilder", "package json biz node exception",
					ex);
		}

		return bizNode;
	}
	
	/**
	 * 构建抽奖红包id节点
	 * 
	 * @param redid 红包id
	 * @return 返回构建后的json节点
	 */
	public JSONObject buildRedIdNode(String redid) {
		JSONObject bizNode = new JSONObject();

		try {
			bizNode.putOpt("redid", redid);
		} catch (Exception ex) {
			AppLog.error("JsonReqParamBuilder", "package json biz node exception",
					ex);
		}

		return bizNode;
	}
	
	/**
	 * 构建归属地存储节点
	 * 
	 * @param attribution 归属地
	 * @param operator 运营商
	 * @param brand 品牌
	 * @param reqphone 查询号码
	 * @param resphone 查询结果号码
	 * @param reqmsg 查询请求消息
	 * @param resmsg 查询结果消息
	 * @param timestamp 时间戳
	 * @param errortype 错误类型
	 * @param queryway 查询方式
	 * @return 返回构建后的json节点
	 */
	public JSONObject buildAttributionNode(String attribution, String operator,
			String brand, String reqphone, String resphone, String reqmsg,
			String resmsg, String timestamp, String errortype, String queryway) {
		JSONObject bizNode = new JSONObject();

		try {
			bizNode.putOpt("attribution", attribution);
			bizNode.putOpt("operator", operator);
			bizNode.putOpt("brand", brand);
			bizNode.putOpt("reqphone", reqphone);
			bizNode.putOpt("resphone", resphone);
			bizNode.putOpt("reqmsg", reqmsg);
			bizNode.putOpt("resmsg", resmsg);
			bizNode.putOpt("timestamp", timestamp);
			bizNode.putOpt("errortype", errortype);
			bizNode.putOpt("queryway", queryway);
		} catch (Exception ex) {
			AppLog.error("JsonReqParamBuilder", "package json biz node exception",
					ex);
		}

		return bizNode;
	}
	
	/**
	 * 构建业务操作节点
	 * 
	 * @param optype 操作类型
	 * @param bizid 业务id
	 * @return 返回构建后的json节点
	 */
	public JSONObject buildOpTypeNode(String optype, String bizid) {
		JSONObject bizNode = new JSONObject();

		try {
			bizNode.putOpt("optype", optype);
			bizNode.putOpt("bizid", bizid);
		} catch (Exception ex) {
			AppLog.error("JsonReqParamBuilder", "package json biz node exception",
					ex);
		}

		return bizNode;
	}
	
	/**
	 * 构建账号与关联关系节点
	 * 
	 * @param ccaller 账号
	 * @param relatype 关联关系
	 * @return 返回构建后的json节点
	 */
	public JSONObject buildCallerRelatypeNode(String ccaller, String relatype) {
		JSONObject bizNode = new JSONObject();

		try {
			// The account goes under "ccaller", not "caller" as in the base node.
			bizNode.putOpt("ccaller", ccaller);
			bizNode.putOpt("relatype", relatype);
		} catch (Exception ex) {
			AppLog.error("JsonReqParamBuilder", "package json biz node exception",
					ex);
		}

		return bizNode;
	}
	
	/**
	 * 构建业务id列表节点
	 * 
	 * @param bizid 业务id
	 * @return 返回构建后的json节点
	 */
	public JSONObject buildBizIdsNode(String...bizid) {
		JSONObject bizNode = new JSONObject();
		JSONArray bizSubNode = new JSONArray();

		try {
			// With no ids the result is {"bizids":[]}. A null array makes the loop throw, and the
			// catch then returns an empty object without "bizids".
			for (String id : bizid) {
				bizSubNode.put(id);
			}

			// put, not putOpt, so the array key is written even when the array is empty.
			bizNode.put("bizids", bizSubNode);
		} catch (Exception ex) {
			AppLog.error("JsonReqParamBuilder", "package json biz node exception",
					ex);
		}

		return bizNode;
	}
	
	/**
	 * 构建通过tokenid查询节点
	 * 
	 * @param tokenId token id
	 * @return 返回构建后的json节点
	 */
	public JSONObject buildTokenNode(String tokenId) {
		JSONObject bizNode = new JSONObject();

		try {
			bizNode.putOpt("tokenid", tokenId);
		} catch (Exception ex) {
			AppLog.error("JsonReqParamBuilder", "package json biz node exception",
					ex);
		}

		return bizNode;
	}
	
	/**
	 * 构建账号验证码节点
	 * 
	 * @param caller 主账号
	 * @param code 验证码
	 * @param relatype 关联关系
	 * @param nickname 昵称
	 * @return 返回构建后的json节点
	 */
	public JSONObject buildCallerCodeNode(String caller,
			String code, String relatype, String nickname) {
		JSONObject bizNode = new JSONObject();

		try {
			// The caller argument is written as "ccaller", the same key buildCallerRelatypeNode
			// uses.
			bizNode.putOpt("ccaller", caller);
			bizNode.putOpt("code", code);
			bizNode.putOpt("relatype", relatype);
			bizNode.putOpt("nickname", nickname);
		} catch (Exception ex) {
			AppLog.error("JsonReqParamBuilder", "package json biz node exception",
					ex);
		}

		return bizNode;
	}
	
	/**
	 * 构建短信记录节点
	 * 
	 * @param msgcontent 短信消息
	 * @param reqphone 请求号码
	 * @param respphone 短信结果号码
	 * @return 返回构建后的json节点
	 */
	public JSONObject buildSmsNode(String msgcontent,
			String reqphone, String respphone) {
		JSONObject bizNode = new JSONObject();

		try {
			bizNode.putOpt("msgcontent", msgcontent);
			bizNode.putOpt("reqphone", reqphone);
			bizNode.putOpt("respphone", respphone);
		} catch (Exception ex) {
			AppLog.error("JsonReqParamBuilder", "package json biz node exception",
					ex);
		}

		return bizNode;
	}
	
	/**
	 * 构建消息类型节点
	 * 
	 * @param msgtype 消息类型
	 * @param brand 品牌
	 * @param operator 运营商
	 * @return 返回构建后的json节点
	 */
	public JSONObject buildMsgTypeNode(String msgtype,
			String brand, String operator) {
		JSONObject bizNode = new JSONObject();

		try {
			bizNode.putOpt("msgtype", msgtype);
			bizNode.putOpt("brand", brand);
			bizNode.putOpt("operator", operator);
		} catch (Exception ex) {
			AppLog.error("JsonReqParamBuilder", "package json biz node exception",
					ex);
		}

		return bizNode;
	}
	
	/**
	 * 构建运营商配置节点
	 * 
	 * @param province 省份
	 * @param operator 运营商
	 * @param brand 品牌
	 * @return 返回构建后的json节点
	 */
	public JSONObject buildAreaNode(String province, String operator, String brand) {
		JSONObject bizNode = new JSONObject();

		try {
			bizNode.putOpt("province", province);
			bizNode.putOpt("brand", brand);
			bizNode.putOpt("operator", operator);
		} catch (Exception ex) {
			AppLog.error("JsonReqParamBuilder", "package json biz node exception",
					ex);
		}

		return bizNode;
	}


	/**
	 * 构建付费类型节点
	 *
	 * @param pPostPaidFlag 后付费标识
	 * @return 返回构建后的json节点
	 */
	public JSONObject buildPostPayNode(String pPostPaidFlag) {
		JSONObject bizNode = new JSONObject();

		try {
			bizNode.putOpt("postpayflag", pPostPaidFlag);
		} catch (Exception ex) {
			AppLog.error("JsonReqParamBuilder", "package json biz node exception",
					ex);
		}

		return bizNode;
	}

	/**
	 * 获取充值业务链接节点
	 *
	 * @param cuserid 通行证cuserid
	 * @param urlid URL标识
	 * @return 返回构建后的json节点
	 */
	public JSONObject buildUrlNode(String cuserid, String urlid) {
		JSONObject bizNode = new JSONObject();

		try {
			bizNode.putOpt("cuserid", cuserid);
			bizNode.putOpt("urlid", urlid);
		} catch (Exception ex) {
			AppLog.error("JsonReqParamBuilder", "package json biz node exception",
					ex);
		}

		return bizNode;
	}
}
