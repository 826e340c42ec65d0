/*
 * Logs in with command 101. The AES key is the caller's key, or one derived from the user name
 * when none is given. It is normalized to 256 bits and written back into the parameter, and then
 * the parameter is signed and the cache is initialized with it and the call time. The password is
 * transformed from plain or MD5 form, and the body is RSA-encrypted with a public key instead of
 * AES. The reply is decrypted with the login key, or with the time-derived key if that fails.
 */
package com.iflytek.ossp.alc;

import com.iflytek.ossp.alc.common.LoginParam;
import com.iflytek.ossp.alc.common.UrlConnectionHelper;
import com.iflytek.ossp.alc.util.AESUtils;
import com.iflytek.ossp.alc.util.CacheUtils;
import com.iflytek.ossp.alc.util.RSAUtils;
import com.iflytek.ossp.alc.util.StringUtils;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.text.MessageFormat;

/**
 * 登录
 *
 */
public class Login extends ActionBase{
	public static final String cmd = "101";
	/**
	 * 登录
	 * @param param
	 * @param url
	 * @param isMD5Password
	 * @return [登录响应]
	 * @throws Exception 
	 * @throws IOException 
	 */
	public String process(LoginParam param, String url, boolean isMD5Password)
			throws IOException, Exception {
		String originalKey = param.getAesKey();
		String username;
		// When the user name is blank, the topenid stands in as the value the default key is
		// derived from.
		if(StringUtils.isBlank(param.getUserName())){
			username = param.getTopenid();
		}else{
			username = param.getUserName();
		}

		
		if(StringUtils.isBlank(originalKey)){
			originalKey = AESUtils.generateKeyOf256Bit(getAESKeyByUserName(username));
		}else{
			originalKey = AESUtils.generateKeyOf256Bit(originalKey);
		}
		
		
		// This is set before setAppSign and initCache run, so both read the 256-bit key rather
		// than the caller's raw value.
		param.setAesKey(originalKey);
		setAppSign(param);
		/*获取函数调用时间*/
		String time = getTimeString();
		CacheUtils.initCache(param, time);
		String user_password = null;
		// When isMD5Password is true the password is already an MD5 value, so
		// setPasswordByMD5Password is used instead of setPassword. Either way the field is
		// overwritten with the result.
		if(!isMD5Password){
			user_password = setPassword(param.getUserName(), param.getPassword());
			param.setPassword(user_password);
		}else{
			user_password = setPasswordByMD5Password(param.getUserName(), param.getPassword());
			param.setPassword(user_password);
		}
		
		
		String body = param.toString();
		// This is computed ahead of the post so it is ready as the fallback decryption key below.
		String downsecretKey = AESUtils.generateKeyOf256Bit(getAESKeyByPrefixKey(time));

		String certificate = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDWokgzs6IPLGI5yRpktHAuKQIM45fhAffbaSaMQZGJ0hqr8bpyRFNwkDL7+DyVeqC/cXqBfwAXmm/d1tzP8+IlI2zR3RdLhKJvRqI4/rqOZThCxIbqeV/u63oA3u1PM/t8jSmz/EBSJMvNL9Hc3BvCnJ/C+yIDb/XqcltwrlFKAwIDAQAB";
		// A run against another account server encrypts with the key that server publishes.
		byte[] data = RSAUtils.encryptByPublicKey(body.getBytes(utf8), System.getProperty("mobiwallet.alc.key", certificate));
		byte[] outbyte;
		byte[] bytes = 	UrlConnectionHelper.post(MessageFormat.format(
				"{0}?c={1}&t={2}", url, cmd, time), data, "utf-8",
				"text/xml");

		// 响应先用登录密钥解密，失败时改用按时间生成的密钥
		try{
			// Only a GeneralSecurityException triggers the fallback. If the second decrypt also
			// fails, its exception propagates to the caller.
			outbyte = AESUtils.decrypt(bytes, originalKey);
		}catch(GeneralSecurityException e){
			outbyte = AESUtils.decrypt(bytes, downsecretKey);
		}
		return new String(outbyte,"utf-8");
	}

}
