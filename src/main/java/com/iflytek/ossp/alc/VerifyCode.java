/*
 * Checks an SMS verification code with command 106. It signs the parameter, fills serial numbers
 * from the cache by session id and by user id, and encrypts the body with a key derived from the
 * current time. The request is posted with that time in the query, and the reply is decrypted with
 * the same key.
 */
package com.iflytek.ossp.alc;

import com.iflytek.ossp.alc.common.UrlConnectionHelper;
import com.iflytek.ossp.alc.common.VerifyCodeParam;
import com.iflytek.ossp.alc.util.AESUtils;
import com.iflytek.ossp.alc.util.CacheUtils;

import java.io.IOException;
import java.text.MessageFormat;

public class VerifyCode extends ActionBase {
	/**
	 * 命令值
	 */
	private static final String CMD = "106";

	/**
	 * 验证短信验证码并获得响应
	 * 
	 * @param param
	 * @param url
	 * @return
	 * @throws Exception
	 * @throws IOException
	 */
	public String process(VerifyCodeParam param, String url)
			throws IOException, Exception {
		setAppSign(param);
		CacheUtils.setSnoToBaseParam(param,param.getSid());
		CacheUtils.setSnoToBaseParamByUserId(param);
		
		String body = param.toString();
		String time = getTimeString();

		// A new key is derived for every call from the time string that is also sent as t.
		String secretKey = AESUtils.generateKeyOf256Bit(getAESKeyByPrefixKey(time));
		
		byte[] data = AESUtils.encrypt(body.getBytes(utf8), secretKey);
		
		byte[] bytes = UrlConnectionHelper.post(MessageFormat.format(
				"{0}?c={1}&t={2}", url, CMD, time), data,"utf-8",
				"text/xml");

		// A reply under any other key makes decrypt throw, because there is no fallback here.
		byte[] outbyte = AESUtils.decrypt(bytes, secretKey);
		return new String(outbyte,"utf-8");
	}

}
