/*
 * Logs off a session with command 103. It signs the parameter and fills serial numbers from the
 * cache. It then encrypts the body with the AES key cached for the session at login and posts it
 * with a SESSIONID cookie. The reply is decrypted with that key, falling back to the time-derived
 * key, and the session's cache entry is then removed.
 */
package com.iflytek.ossp.alc;

import com.iflytek.ossp.alc.common.LogoffParam;
import com.iflytek.ossp.alc.common.UrlConnectionHelper;
import com.iflytek.ossp.alc.util.AESUtils;
import com.iflytek.ossp.alc.util.CacheUtils;
import com.iflytek.ossp.alc.util.StringUtils;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 注销
 *
 */
public class Logoff extends ActionBase{
	public final String cmd = "103";
	
	/**
	 * 注销
	 * @param param
	 * @param url
	 * @return
	 * @throws Exception 
	 * @throws IOException 
	 * @throws GeneralSecurityException 
	 */
	public String process(LogoffParam param, String url)
			throws GeneralSecurityException, IOException, Exception {
		/*获取函数调用时间*/
		String time = getTimeString();

		setAppSign(param);
		
		CacheUtils.setSnoToBaseParam(param, param.getSid());
		CacheUtils.setSnoToBaseParamByUserId(param);
		String body = param.toString();
		
		String login_secretKey = CacheUtils.getLoginAesKey(param.getSid());
		// Without a cached key the body cannot be encrypted, so the call fails here before any
		// request is sent.
		if(StringUtils.isBlank(login_secretKey))
			throw new IllegalArgumentException("获取登录时的加密密钥失败！");
		
		String downsecretKey = AESUtils.generateKeyOf256Bit(getAESKeyByPrefixKey(time));
		
		byte[] data = AESUtils.encrypt(body.getBytes(utf8), login_secretKey);
		byte[] outbyte;
		url = MessageFormat.format("{0}?c={1}&t={2}", url, cmd, time);
		Map<String, String> paramsPros = new HashMap<String, String>();
		paramsPros.put("Content-type", "text/xml");
		// The session id travels both in the body and as a cookie, and the header map replaces the
		// plain content-type overload used by other actions.
		paramsPros.put("Cookie", "SESSIONID="+param.getSid());
		byte[] bytes = UrlConnectionHelper.post(url, data,"utf-8", paramsPros);
		try{
			outbyte = AESUtils.decrypt(bytes, login_secretKey);
		}catch(GeneralSecurityException e){
			outbyte = AESUtils.decrypt(bytes, downsecretKey);
		}
		// This is reached only after a reply has been decrypted. If the post or both decrypts
		// throw, the cache entry for the session remains.
		CacheUtils.deleteCache(param.getSid());
		return new String(outbyte,"utf-8");
	}

}
