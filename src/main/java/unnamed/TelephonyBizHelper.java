/*
 * Sends JSON requests to a server and turns the replies into TelephonyData for a
 * TelephonyCallback2 listener. startRequest3 builds a body with a "base" node and an optional
 * "param" node. It encrypts the body with a key made from the request timestamp, gzips it, and
 * hands it to a ResponseSink from RequestFactory. The key is stored under the request id so that
 * onSuccess can ungzip, decrypt and parse the reply. Both callbacks notify the listener and then
 * report an analytics event whose value encodes the outcome.
 */
package unnamed;

import android.content.Context;

import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyData;
import com.iflytek.guardstationlib.uba.DKeyValue;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.json.JSONException;
import org.json.JSONObject;

public class TelephonyBizHelper implements ResponseHandler {
	
	private static final String TAG = "TelephonyBizHelper";
	
	/**
	 * Static, so it applies to every instance: it picks the request path in startRequest3 and, in
	 * decryptResult, makes replies be read as plain UTF-8.
	 */
	public static boolean debugMode = false;
	
	private Context context;
	
	/**
	 * Overwritten by every dispatch, so it holds only the newest request's sink; the callbacks use
	 * the sender passed to them instead.
	 */
	private ResponseSink sender;
	
	private AppEnvironment manager;

	private JsonReqParamBuilder baseNodeBuilder;
	
	/**
	 * Maps each request id to the DES key its body was encrypted with, so the reply can be
	 * decrypted with the same key.
	 */
	private Map<Long, String> desKeyMap = new HashMap<Long, String>();

	/** Request ids: unique even for requests sent within one millisecond. */
	private static final AtomicLong requestIds = new AtomicLong(System.currentTimeMillis());
	
	private TelephonyCallback2 listener;
	
	/**
	 * Given to every request; the proxy is read from the AppEnvironment each time it is asked for,
	 * and no credentials are ever supplied.
	 */
	private HttpConfig config = new HttpConfig() {
		

		@Override
		public Context getContext() {
			return context;
		}


		@Override
		public HttpHost getProxyHost() {
			return manager.getProxy();
		}


		@Override
		public UsernamePasswordCredentials getCredentials() {
			return null;
		}
	};
	
	public TelephonyBizHelper(Context context,
			TelephonyCallback2 listener) {
		this.context = context;
		this.listener = listener;
		manager = AppEnvironment.getInstance(this.context);
		baseNodeBuilder = new JsonReqParamBuilder(context);
	}
	
	
	/**
	 * Returns the id of the dispatched request, or -1 when requestType is 0 and nothing is sent.
	 */
	public long startRequest3(int requestType, int retryCnt, int retryInterval,Object paramNode, String caller,String userid, String sid) {
		if(debugMode)
		{
			return startRequestDebug(requestType, retryCnt, retryInterval,paramNode, caller, userid, sid);
		}
		else
		{
			return startRequestDefault(requestType, retryCnt, retryInterval,paramNode, caller, userid, sid);
		}
		
	}
	
	private long startRequestDefault(int requestType, int retryCnt,
			int retryInterval, Object paramNode, String caller, String userid,
			String sid) {
		long requesId = -1;
		if (requestType == 0) {
			AppLog.info(TAG, "start reqeust type is 0");
		
		} else {
			String timestamp = TimeUtil.currentTimeString();
			String url = UrlBuilder.buildUrl(requestType, timestamp, 
					AppEnvironment.getInstance(context).getStore().getApn());
			// A JSONException is only logged, and the request is still sent with whichever nodes
			// were added before it.
			JSONObject root = new JSONObject();
			
			try {
				root.putOpt("base", baseNodeBuilder.buildBaseNode(caller, userid, sid));
				
				if (paramNode != null) {
					root.putOpt("param", paramNode);
				}
			} catch (JSONException ex) {
				AppLog.debug(TAG, "package json request exception", ex);
			}
			
			String sRequest = root.toString();
			
			
			// The same timestamp feeds both the URL and the key, so each request gets a key tied
			// to its own send time.
			String desKey = buildDesKey("xxxxx", timestamp);
			
			byte[] content = encodeRequest(sRequest, desKey.getBytes());
			requesId = dispatchRequest(requestType, retryCnt, retryInterval, url, content, desKey);
			AppLog.info(TAG, "method startRequest requstId=" + requesId
					+ "|" + "startRequest url=" + url
					+ "|" + "startRequest request=" + sRequest);
		}
		return requesId;

	}
	
	/**
	 * Builds, encrypts and dispatches exactly as the default path; debugMode only changes how the
	 * reply is read in decryptResult.
	 */
	private long startRequestDebug(int requestType, int retryCnt,
			int retryInterval, Object paramNode, String caller, String userid,
			String sid) {
		long requesId = -1;
		if (requestType == 0) {
			AppLog.info(TAG, "start reqeust type is 0");
		
		} else {
			String timestamp = TimeUtil.currentTimeString();
			String url = UrlBuilder.buildUrl(requestType, timestamp, 
					AppEnvironment.getInstance(context).getStore().getApn());
			JSONObject root = new JSONObject();
			
			try {
				root.putOpt("base", baseNodeBuilder.buildBaseNode(caller, userid, sid));
				
				if (paramNode != null) {
					root.putOpt("param", paramNode);
				}
			} catch (JSONException ex) {
				AppLog.debug(TAG, "package json request exception", ex);
			}
			
			String sRequest = root.toString();
			
			
			String desKey = buildDesKey("xxxxx", timestamp);
			
			byte[] content = encodeRequest(sRequest, desKey.getBytes());
			requesId = dispatchRequest(requestType, retryCnt, retryInterval, url, content, desKey);
			AppLog.info(TAG, "method startRequest requstId=" + requesId
					+ "|" + "startRequest url=" + url
					+ "|" + "startRequest request=" + sRequest);
		}
		return requesId;
	}

	/**
	 * 由前缀和时间戳末三位拼出DES密钥
	 */
	private String buildDesKey(String desKey, String timestamp) {
		// Needs a timestamp of at least three characters, or substring throws; for a timestamp
		// ending in "457" the result is the prefix followed by "457".
		int len = timestamp.length();
		desKey = desKey + timestamp.substring(len - 3);
		return desKey;
	}


	private long dispatchRequest(int requestType, int retryCnt,
			int retryInterval, String url, byte[] content, String desKey) {
		// The id comes from the shared static counter, so ids stay unique across all helper
		// instances.
		sender = RequestFactory.createRequest(requestIds.incrementAndGet(),
				requestType, false, retryCnt, retryInterval, config);

		long requestid = sender.getId();
		sender.setResponseHandler(this);
		AppLog.debug(TAG, "url = " + url);
		// The key is filed before sending: the reply can arrive before saveData returns.
		desKeyMap.put(requestid, desKey);
		sender.saveData(url, content);

		return requestid;
	}
	
	/**
	 * Order is UTF-8 bytes, then DES encryption, then gzip; decryptResult and decodeResponse undo
	 * these steps in reverse.
	 */
	private byte[] encodeRequest(String sRequest, byte[] desKey) {
		byte[] contentUtf = null;

		try {
			contentUtf = sRequest.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset when UTF-8 is unavailable.
			contentUtf = sRequest.getBytes();
		}
		
		byte[] desContent  = DesEncrypter.encrypt(contentUtf, desKey);

		try {
			// If gzip throws, the ciphertext is returned without compression and is still sent.
			desContent = GzipUtil.gzip(desContent);
		} catch (Exception e) {
			AppLog.error(TAG, "startRequest() gZip error!", e);
		}

		return desContent;
	}
	
	
	private String decodeResponse(byte[] result, byte[] desKey) {
		String text;
		// With no key the bytes are read as text in the default charset, and a null result gives
		// an empty string.
		if (desKey == null) {
			text = "";
			if (result != null) {
				text = new String(result);
			}
		}
		else{
			result = DesEncrypter.decrypt(result, desKey);
			try {
				text = new String(result, "utf-8");
			} catch (UnsupportedEncodingException ex) {
				text = new String(result);
			}
		}	
		
		return text;

	}
	
	/**
	 * 回调方法抛出成功消息
	 * @param result 解析后的结果对象
	 * @param type 在请求发送时使用的type
	 * @param requestId 每次事务的唯一identifier
	 */
	private void notifyResult(TelephonyData result,int type,long requestId) {
		if (this.listener != null) {
			this.listener.onResult(type, requestId, result);
		}
	}
	
	
	/**
	 * 回调方法抛出异常消息
	 * @param errorCode 错误码
	 * @param requestId 每次事务的唯一identifier
	 * @param type 在请求发送时使用的type
	 */
	private void notifyError(int errorCode, long requestId,int type) { 
		if (this.listener != null) { 
			this.listener.onError(errorCode, type, requestId);
		}
	}
	

	
	/**
	 * Forwards the failure to the listener, then reports a "d_queryFail" event that holds the
	 * error code and request type.
	 */
	@Override
	public void onFailure(int errorCode, String errorDetail, ResponseSink sender) {

		AppLog.debug(TAG, "onError " + "id=" + sender.getId()+"|type=" + sender.getType()+"|errorCode = " + errorCode);
		if(sender != null){
			this.notifyError(errorCode, sender.getId(),sender.getType());
		}
		
		// For errorCode 5 and type 3, the value is the getRespondFaild_ text followed by "5_3".
		String value = DKeyValue.KEY_FT02999_D_QUERY_FAIL.getRespondFaild_.toString()+errorCode+"_"+sender.getType();

		EventAdapter.reportWithParam(context, "FT02999", "d_queryFail", value);

	}

	@Override
	public void onSuccess(byte[] data, ResponseSink sender) {

		// errorPoint stays -1 only when a reply was parsed into TelephonyData; errorCode then
		// holds the code carried inside that data.
		int errorPoint = -1;
		int errorCode = 0;
		try {
			if (sender != null) {
				if (data != null && data.length != 0) {
					long requestId = sender.getId();

					String desKey = desKeyMap.get(requestId);
					// If no key was filed for this id, desKey.getBytes() in decryptResult throws,
					// and the catch block reports 801707.
					String result = decryptResult(data,desKey);
					
					AppLog.info(TAG, "onResult " + "id=" + sender.getId() + "|type=" + sender.getType()+ "|" + "onResult result=" + result);
					TelephonyData rtData = TelephonyResultParser.parseResult(result, sender.getType());
					if (rtData != null) { 
						rtData.setRequestId(sender.getId());
						notifyResult(rtData,sender.getType(),sender.getId());
						errorCode = rtData.getErrorCode();
					} else { 
						// A null from the parser is reported with the same code as an exception.
						notifyError(801707, sender.getId(),sender.getType());
						errorPoint = 801707;
					}
				} else {
					this.notifyError(801703,  sender.getId(),sender.getType());
					errorPoint = 801703;
				}
			} else {
				// With no sender there is no id or type, so the listener receives 0 for both.
				this.notifyError(801701,  0,0);
				errorPoint = 801701;
			}

		} catch (Exception e) {
			AppLog.error(TAG, "", e);
			if (sender != null) {
				notifyError(801707, sender.getId(), sender.getType());
			}
			errorPoint = 801707;
		}finally{
			String value;
			// Three outcomes are reported: the parsed data's nonzero error code, no_error_ with
			// the type, or the local error point with the type.
			if(-1 == errorPoint){
				
				if(0 != errorCode)
				{
					value = DKeyValue.KEY_FT02999_D_QUERY_FAIL.getErrorCode_.toString() + errorCode + "_" + sender.getType();
				}
				else
				{
					value = DKeyValue.KEY_FT02999_D_QUERY_FAIL.no_error_.toString()  + sender.getType();
				}
			
			}else{
				value = DKeyValue.KEY_FT02999_D_QUERY_FAIL.getRespondFaild_.toString()+errorPoint+"_"+sender.getType();
			}

			EventAdapter.reportWithParam(context, "FT02999", "d_queryFail", value);
		}

	}
	
	private String decryptResult(byte[] data,String desKey) {
		String result = null;
		// In debug mode the reply is taken as plain UTF-8 text with no ungzip or decryption; if
		// decoding fails, the method returns null.
		if (debugMode) {
			try {
				result = new String(data,"utf-8");
			} catch (UnsupportedEncodingException e) {
				GuardLogger.logWarn(TAG, "", (e.getCause()));
			}
		}
		else
		{
			byte[] unGzipedData;
			// Reverses encodeRequest: the reply is ungzipped first and then decrypted with the key
			// stored for the request.
			unGzipedData = GzipUtil.unGzip(data);
			result = decodeResponse(unGzipedData, desKey.getBytes());
		}
		return result;
	}
}
