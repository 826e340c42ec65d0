/*
 * Registers a user with command 102. It signs the parameter and transforms the password from plain
 * or MD5 form. Serial numbers are filled from the cache by user id only, not by session id. The
 * body is encrypted with a key derived from the current time, posted with that time in the query,
 * and the reply is decrypted with the same key.
 */
package com.iflytek.ossp.alc;

import com.iflytek.ossp.alc.common.RegisterParam;
import com.iflytek.ossp.alc.common.UrlConnectionHelper;
import com.iflytek.ossp.alc.util.AESUtils;
import com.iflytek.ossp.alc.util.CacheUtils;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.text.MessageFormat;

/**
 * 发送注册实例并获得响应
 * 
 */
public class Register extends ActionBase {
	public final String cmd = "102";

	public Register() {
	}

	/**
	 * @param param
	 * @param url
	 * @param isMD5Password
	 * @return [注册响应]
	 * @throws IOException
	 * @throws GeneralSecurityException
	 * @throws Exception
	 */
	public String process(RegisterParam param, String url,
			boolean isMD5Password) throws GeneralSecurityException,
			IOException, Exception {

		setAppSign(param);
		String user_password = null;
		// Plain passwords go through setPassword. When isMD5Password is true the value is treated
		// as an MD5 hash and passed to setPasswordByMD5Password, and the result overwrites the
		// field.
		if (!isMD5Password) {
			user_password = setPassword(param.getUserName(),
					param.getPassword());
			param.setPassword(user_password);
		} else {
			user_password = setPasswordByMD5Password(param.getUserName(),
					param.getPassword());
			param.setPassword(user_password);
		}

		CacheUtils.setSnoToBaseParamByUserId(param);

		String body = param.toString();
		String time = getTimeString();
		// No cached login key is used, so the time-derived key both encrypts and decrypts.
		String secretKey = AESUtils.generateKeyOf256Bit(getAESKeyByPrefixKey(time));
		
		byte[] data = AESUtils.encrypt(body.getBytes(utf8), secretKey);

		byte[] bytes = UrlConnectionHelper.post(MessageFormat.format(
				"{0}?c={1}&t={2}", url, cmd, time), data, "utf-8",
				"text/xml");

		// There is no fallback key, so a reply under any other key makes decrypt throw out of
		// process.
		byte[] outbyte = AESUtils.decrypt(bytes, secretKey);
		return new String(outbyte, "utf-8");
	}
}
