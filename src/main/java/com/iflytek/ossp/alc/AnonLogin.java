/*
 * Signs the anonymous-login parameters and serialises them. It AES-encrypts them with a key
 * derived from the current time string, then posts them to a URL built from the template, base
 * url, command "100" and that time. The reply is decrypted with the same key and returned as UTF-8
 * text.
 */
package com.iflytek.ossp.alc;

import com.iflytek.ossp.alc.common.AnonLoginParam;
import com.iflytek.ossp.alc.common.UrlConnectionHelper;
import com.iflytek.ossp.alc.util.AESUtils;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.text.MessageFormat;

public class AnonLogin extends ActionBase{
	
	public final String cmd = "100";
	
	public String process(AnonLoginParam param,String url) throws GeneralSecurityException, IOException,Exception{
		setAppSign(param);
		String reqXml = param.toString();
		// The same t both seeds the key and goes into the URL, so request and key share one
		// timestamp.
		String t = getTimeString();
		String aesKey = AESUtils.generateKeyOf256Bit(getAESKeyByPrefixKey(t));
		byte[] encryByte = AESUtils.encrypt(reqXml.getBytes(utf8), aesKey);
		String reqUrl = MessageFormat.format(this.reqUrl,url,cmd,t);
		byte[] retBytes = UrlConnectionHelper.post(reqUrl, encryByte, utf8, defaultContentType);
		byte[] ret = AESUtils.decrypt(retBytes, aesKey);
		String respXml = new String(ret,utf8);
		return respXml;
	}
}
