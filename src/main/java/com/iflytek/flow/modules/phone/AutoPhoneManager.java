/*
 * Decides whether the device may ask a remote service for its phone number, and if so sends one
 * encrypted request and reports the outcome to a ResultListener. canRequestPhone checks persisted
 * counters, and requestPhoneNumber bumps the daily count and calls startRequest2. startRequest2
 * builds the JSON body, derives a per-request key from the timestamp, encrypts and gzips the body,
 * and sends it. The async callback records the attempt time and decrypts the reply with the key
 * stored under the request id. It then saves the number from the reply's biz.caller field and
 * calls onSuccess, or calls onFailure.
 */
package com.iflytek.flow.modules.phone;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.flow.base.baseinfo.BaseInfoManager;
import com.iflytek.flow.base.util.DesEncrypter;
import com.iflytek.flow.base.util.DebugLog;
import com.iflytek.flow.base.util.GzipUtil;
import com.iflytek.flow.base.util.TimeFormat;
import com.iflytek.flow.base.util.UrlBuilder;
import com.iflytek.flow.listener.ResultListener;
import com.iflytek.flow.modules.BaseModule;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AutoPhoneManager extends BaseModule {
	
	/**
	 * Maps each id returned by the HTTP sender to the key used for that request, so the response
	 * callback can decrypt with the same key.
	 */
	private Map<Long, String> requestKeys = new HashMap<Long, String>();

	private boolean plainTextMode = false;

	public AutoPhoneManager(Context context) {
		super(context);

	}


	public boolean canRequestPhone(){
		boolean result = false;
		// The attempt time is written only in the network callbacks, so a request still in flight
		// does not count toward the one-hour gap.
		long m_beginHour = settings.getLong("com.iflytek.flowSale.LAST_PHONE_NUMBER_HOUR", 0L);
		// A full day since the last recorded attempt clears the daily count, so the three-attempt
		// limit is measured from that attempt, not from midnight.
		if(System.currentTimeMillis() - m_beginHour >= 
				86400000L){
			settings.setInt("com.iflytek.flowSale.PHONE_NUMBER_TIMES", 0);//重置次数
		}
		int m_timesLimit = settings.getInt("com.iflytek.flowSale.PHONE_NUMBER_TIMES", 0);// 当天内请求获取电话号码的次数超过3次则不需要请求了
		DebugLog.log("AutoPhoneManager", "目前已经取号的次数:" + m_timesLimit);
		// Both limits must pass: with 2 attempts and the last one 90 minutes ago it returns true,
		// while 2 attempts made 30 minutes ago return false.
		if (m_timesLimit >= 3 || 
				System.currentTimeMillis() - m_beginHour < 
				3600000L) {
			DebugLog.log("AutoPhoneManager", "取号次数已经超过最大值,或者间隔还不到1小时---->不取号");
			return false;
		}else {
			DebugLog.log("AutoPhoneManager", "取号次数小于3,距离上次取号已经大于或等于1小时 ---->取号");
			return true;
		}
	}
	
	public void requestPhoneNumber(ResultListener listener) {
		if (listener == null) {
			return;
		}

		// Kept in a field because the response callback reports through it rather than through the
		// argument.
		this.listener = listener;
		
		if (! networkUtil.isNetworkAvailable()){
			DebugLog.log("AutoPhoneManager", "当前无网,请求失败");
			listener.onFailure();
		}else {
			DebugLog.log("AutoPhoneManager", "发起取号");
			int m_timesLimit = settings.getInt("com.iflytek.flowSale.PHONE_NUMBER_TIMES", 0);// 当天内请求获取电话号码的次数超过3次则不需要请求了
			// The count rises before sending, so a failed or unanswered request still uses one of
			// the three daily attempts.
			m_timesLimit++;
			settings.setInt("com.iflytek.flowSale.PHONE_NUMBER_TIMES", m_timesLimit);
			startRequest2();
		}

	}

	private long startRequest2() {
		JSONObject baseElement = baseInfo.buildBaseNode("", "", "");
		JSONObject paramElement = baseInfo.buildParamNode("");

		String timeStamp = TimeFormat.currentTimeString();
		String url = UrlBuilder.buildUrl(1022, timeStamp,
				BaseInfoManager.getInstance(context).getBaseInfo().getNetworkType());
		DebugLog.log("AutoPhoneManager", "url = " + url);

		JSONObject root = new JSONObject();

		try {
			root.putOpt("base", baseElement);

			// The param node is added only when buildParamNode returns one, while base is always
			// added.
			if (paramElement != null) {
				root.putOpt("param", paramElement);
			}

		} catch (JSONException ex) {
			DebugLog.log("AutoPhoneManager", "package json request exception" + ex);
		}

		String sRequest = root.toString();

		// 5-character key prefix, completed by the last 3 digits of the timestamp
		String desKey = buildDesKey("XXXXX", timeStamp);
		byte[] content = encryptRequest(sRequest, desKey.getBytes());

		// The key is stored under the id only after postJson returns that id.
		long id = sendRequest(url, content);
		DebugLog.log("AutoPhoneManager", "method startRequest" + " requstId=" + id + "|" + 
				"startRequest url=" + url + "|" + "startRequest request=" + sRequest);
		requestKeys.put(id, desKey);

		return id;

	}

	private long sendRequest(String url, byte[] content) {
		return com.iflytek.flow.okhttp.JsonHttpSender.getInstance().postJson(url, content, new Callback() {
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				DebugLog.log("AutoPhoneManager", "记录本次取号的时间," + new Date(System.currentTimeMillis()));
				settings.setLong("com.iflytek.flowSale.LAST_PHONE_NUMBER_HOUR", System.currentTimeMillis());
				// The request tag is parsed as a long and used as the lookup id in requestKeys,
				// matching the id postJson returned.
				TelephonyPhoneInfo2  strResult= parseResponse(response.body().bytes() , Long.parseLong(call.request().tag().toString()));
				if(strResult != null) {
					DebugLog.log("AutoPhoneManager", strResult.toString());
					// A reply that parses but has an empty or missing caller is reported as
					// failure, and nothing is saved.
					if (!TextUtils.isEmpty(strResult.getPhoneNumber())){
						settings.setString("com.iflytek.flowSale.PHONE_NUMBER", strResult.getPhoneNumber());
						listener.onSuccess();
					}else {
						listener.onFailure();
					}
				} else {
					listener.onFailure();
				}
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				DebugLog.log("AutoPhoneManager", "记录本次取号的时间," + new Date(System.currentTimeMillis()));
				settings.setLong("com.iflytek.flowSale.LAST_PHONE_NUMBER_HOUR", System.currentTimeMillis());
				listener.onFailure();
			}
		});
	}

	/**
	 * Appends the last three characters of the timestamp to the prefix, so a timestamp ending in
	 * 045 gives the prefix plus 045. The timestamp must be at least three characters long.
	 */
	private String buildDesKey(String key, String timestamp) {
		int len = timestamp.length();
		key += timestamp.substring(len - 3);

		return key;
	}

	private byte[] encryptRequest(String res, final byte[] desKey) {
		byte[] resBytes;
		try {
			resBytes = res.getBytes("utf-8");
		} catch (java.io.UnsupportedEncodingException ex) {
			resBytes = res.getBytes();
		}

		byte[] m_encryContent = DesEncrypter.encrypt(resBytes, desKey);

		// If gzip throws, the DES output is returned uncompressed.
		try {
			m_encryContent = GzipUtil.gzip(m_encryContent);
		} catch (Exception ex) {
			DebugLog.log("AutoPhoneManager", "startRequest() gZip error!" + ex);
		}

		return m_encryContent;
	}

	private TelephonyPhoneInfo2 parseResponse(byte[] data, long starRequestId){
		String result = "";
		try {
			// Empty data or any decoding exception leaves result as "", which parseBody turns into
			// null and the caller reports as failure.
			if (data == null || data.length == 0) {
				DebugLog.log("AutoPhoneManager", "自动取号接口返回的数据为空");
			} else {
				String desKey = requestKeys.get(starRequestId);
				result = decodeResponse(data, desKey);
				DebugLog.log("AutoPhoneManager", "onResult id=" + starRequestId + "|" + "onResult result=" + result);
			}
		} catch (Exception e) {
			DebugLog.log("AutoPhoneManager","" +  e);
		}
		return parseBody(result);
	}
	
	/**
	 * 解密响应的json
	 */
	public String decodeResponse(byte[] data, final String desKey) {

		String realResult = null;

		if (this.plainTextMode) {
			try {
				realResult = new String(data, "utf-8");
			} catch (UnsupportedEncodingException e) {
				DebugLog.log("AutoPhoneManager", "" + e.getCause());
				realResult = null;
			}
		} else {
			// Undoes encryptRequest in reverse order, first ungzipping and then decrypting with
			// the stored key.
			data = GzipUtil.ungzip(data);
			realResult = decryptContent(data, desKey.getBytes());
		}

		return realResult;

	}

	private String decryptContent(byte[] data, byte[] desKey) {

		// Without a key, the bytes are returned as text in the platform charset, and null data
		// yields "".
		if (desKey == null) {
			if (data != null) {

				return new String(data);
			} else {
				return "";
			}

		} else {
			byte[] resultBytes = DesEncrypter.decrypt(data, desKey);

			try {
				return new String(resultBytes, "utf-8");
			} catch (UnsupportedEncodingException e) {
				return new String(resultBytes);
			}
		}

	}

	private TelephonyPhoneInfo2 parseBody (String result) {
		
		// Invalid JSON is caught and yields null, while valid JSON always yields an object, even
		// when retcode or desc are absent (optString returns "").
		if(result != null && (!"".equals(result))) {
			try {
				
				JSONObject jsonObject = new JSONObject(result);
				
				String m_retCode = jsonObject.optString("retcode");
				String m_desc = jsonObject.optString("desc");
				JSONObject m_bizObject = jsonObject.optJSONObject("biz");
				
				TelephonyPhoneInfo2 data = new TelephonyPhoneInfo2();
				data.setRetCode(m_retCode);
				data.setDesc(m_desc);
				
				if(m_bizObject != null) {
					String caller = m_bizObject.optString("caller");
					data.setPhoneNumber(caller);
				}
				return data;
			} catch(Exception e) {
				DebugLog.log("AutoPhoneManager", "" + e );
				return null;
			}
		}
		return null;
		
	}

}
