/*
 * Builds the JSON bodies of HTTP requests. The constructor captures device information from
 * AppEnvironment and whether the SIM adapter reports two cards. buildBaseNode turns these into the
 * fixed base node, and the other build methods make small parameter nodes. packageRequest then
 * wraps a base node and an optional parameter node into one root object.
 */
package unnamed;

import android.content.Context;

import com.iflytek.common.adaptation.detect.AdapterDetectorFactory;
import com.iflytek.common.adaptation.siminfo.AbsSimInfoAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据DeviceInfo来封装获取Http请求所需要的json,用于http。
 *
 */
public class JsonReqParamBuilder2 {

	private final boolean isDoubleCard;
	private DeviceInfo2 deviceInfo;

	public JsonReqParamBuilder2(Context context) {

		deviceInfo = AppEnvironment.getInstance(context).getStore();

		AbsSimInfoAdapter simInfoAdapter = AdapterDetectorFactory.getDetector(context).getSimInfoAdapter();
		// A missing SIM adapter counts as a single-card device.
		isDoubleCard = simInfoAdapter != null ? simInfoAdapter.isDoubleCard() : false;
	}

	/**
	 * 打包每次http请求所需要的的固定基本数据
	 */
	public static JSONObject packageRequest(JSONObject baseJsonObject, JSONObject paraJsonObject) {
		JSONObject root = new JSONObject();
		try {
			// putOpt skips null values, so a null base node leaves the root without a "base" key.
			root.putOpt("base", baseJsonObject);

			if (paraJsonObject != null) {
				root.putOpt("param", paraJsonObject);
			}
		} catch (JSONException ex) {
			AppLog.verbose("JsonReqParamBuilder", "package json request exception", ex);
			// On failure the caller gets null rather than a partial object.
			root = null;
		}

		return root;
	}


	/**
	 * 每次请求必须上传固定的参数
	 */
	public JSONObject buildBaseNode(String caller, String userid, String sid) {
		JSONObject baseNode = new JSONObject();
		// Fields are added in order inside one try, so an exception (for example toString on a
		// null APN) stops the rest. The node is then returned with only the keys added before it.
		try {
			baseNode.putOpt("aid", deviceInfo.getAid());
			baseNode.putOpt("pver", "1.0");
			baseNode.putOpt("apn", deviceInfo.getApn().toString());
			baseNode.putOpt("uid", deviceInfo.getUid());
			baseNode.putOpt("imei", deviceInfo.getImei());
			baseNode.putOpt("imsi", deviceInfo.getImsi());
			baseNode.putOpt("resolution", deviceInfo.getResolution());
			// A null caller, userid or sid is left out, because putOpt ignores null values.
			baseNode.putOpt("caller", caller);
			baseNode.putOpt("userid", userid);
			baseNode.putOpt("sid", sid);
			baseNode.putOpt("version", deviceInfo.getVersion());
			baseNode.putOpt("osid", deviceInfo.getOsId());
			baseNode.putOpt("source", "");
			baseNode.putOpt("df", deviceInfo.getDf());
			// The card count is appended to the user agent: a ua of "X" becomes "X|2" on a
			// dual-card device and "X|1" otherwise.
			baseNode.put("ua", deviceInfo.getUa() + "|" + (isDoubleCard?2:1));
		} catch (Exception ex) {
			AppLog.error("JsonReqParamBuilder", "package json base node exception",ex);
		}
		return baseNode;
	}

	/**
	 * 账户参数节点
	 *
	 * @param isauto 是否自动登录
	 */
	public JSONObject buildUserNode(String cuserid, boolean isauto) {
		JSONObject bizNode = new JSONObject();
		try {
			bizNode.putOpt("cuserid", cuserid);
			bizNode.putOpt("isauto", isauto);
		} catch (Exception ex) {
			AppLog.error("JsonReqParamBuilder","package json biz node exception",ex);
		}
		return bizNode;
	}

	/**
	 * 列表类型参数节点
	 */
	public JSONObject buildListNode(String listType) {
		JSONObject bizNode = new JSONObject();
		try {
			bizNode.putOpt("listtype", listType);
		} catch (Exception ex) {
			AppLog.error("JsonReqParamBuilder","package json biz node exception",ex);
		}
		return bizNode;
	}

	/**
	 * 执行任务
	 *
	 * @param taskcode 任务码
	 * @param rdmcode 任务随机码
	 */
	public JSONObject buildTaskNode(String isauto, String taskcode, String rdmcode) {
		JSONObject bizNode = new JSONObject();
		try {
			// Here isauto is passed as a string, while buildUserNode stores it as a boolean.
			bizNode.putOpt("isauto", isauto);
			bizNode.putOpt("taskcode", taskcode);
			bizNode.putOpt("rdmcode", rdmcode);
		} catch (Exception ex) {
			AppLog.error("JsonReqParamBuilder","package json biz node exception",ex);
		}
		return bizNode;
	}
	
}
