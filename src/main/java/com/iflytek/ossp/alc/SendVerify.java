/*
 * Sends a verification request with command 105. It signs the parameter, fills serial numbers from
 * the cache by session id and by user id, and encrypts the body with a key derived from the
 * current time. The request is posted with that time in the query, and the reply is decrypted with
 * the same key.
 */
package com.iflytek.ossp.alc;

import com.iflytek.ossp.alc.common.SendVerifyParam;
import com.iflytek.ossp.alc.common.UrlConnectionHelper;
import com.iflytek.ossp.alc.util.AESUtils;
import com.iflytek.ossp.alc.util.CacheUtils;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.text.MessageFormat;

/**
 * 发送验证请求
 *
 */
public class SendVerify extends ActionBase{
	public final String cmd = "105";

	
	/**
	 * @param sendVerifyParam
	 * @param url
	 * @return
	 * @throws GeneralSecurityException
	 * @throws IOException
	 * @throws Exception
	 */
	public String process(SendVerifyParam sendVerifyParam, String url)
			throws GeneralSecurityException, IOException, Exception {
		setAppSign(sendVerifyParam);
		CacheUtils.setSnoToBaseParam(sendVerifyParam,sendVerifyParam.getSid());
		CacheUtils.setSnoToBaseParamByUserId(sendVerifyParam);
		/*请求报文*/
		String body = sendVerifyParam.toString();
		String time = getTimeString();
		// The time string both derives this key and is sent as t, so the two values always match
		// within one call.
		String secretKey = AESUtils.generateKeyOf256Bit(getAESKeyByPrefixKey(time));
		
		
		byte[] data = AESUtils.encrypt(body.getBytes(utf8), secretKey);
		
		byte[] bytes = 	UrlConnectionHelper.post(MessageFormat.format(
				"{0}?c={1}&t={2}", url, cmd, time), data, "utf-8",
					"text/xml");
		
		// Unlike Login and Logoff, there is no fallback key, so a decryption failure propagates to
		// the caller.
		byte[] outbyte = AESUtils.decrypt(bytes, secretKey);
		
		return new String(outbyte,"utf-8");
	}
	
}
