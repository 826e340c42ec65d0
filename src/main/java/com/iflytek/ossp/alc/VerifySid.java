/*
 * Builds an encrypted GET request for command "201" carrying an application id and session id,
 * sends it, and returns the reply text. process gets the URL from preProcess and fetches it
 * through UrlConnectionHelper. preProcess defaults blank inputs, formats "Aid={0}&Sid={1}",
 * encrypts it with an AES key built from a fixed prefix and the current timestamp, and appends the
 * Base64, URL-escaped result as r alongside c and t.
 */
package com.iflytek.ossp.alc;

import com.iflytek.ossp.alc.common.UrlConnectionHelper;
import com.iflytek.ossp.alc.common.VerifySidParam;
import com.iflytek.ossp.alc.util.AESUtils;
import com.iflytek.ossp.alc.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VerifySid extends ActionBase {
	/**
	 * 命令值
	 */
	private static final String CMD = "201";
	/**
	 * 请求参数模板
	 */
	public final String requestParam = "Aid={0}&Sid={1}";

	public VerifySid() {

	}

	/**
	 * 验证会话
	 * 
	 * @param param
	 * @param requestUrl
	 * @return
	 * @throws GeneralSecurityException
	 * @throws UnsupportedEncodingException
	 * @throws IOException
	 */
	public String process(VerifySidParam param, String requestUrl)
			throws GeneralSecurityException, UnsupportedEncodingException,
			IOException, Exception {
		String url = preProcess(CMD, param, requestUrl);
		StringBuilder res = new StringBuilder();
		// The helper writes into res, which is returned as text.
		UrlConnectionHelper.get(url, "utf-8", res);
		return res.toString();
	}

	private String preProcess(String cmd, VerifySidParam param,
			String requestUrl) throws Exception {
		String Aid = param.getAid();
		String UserId = param.getUserid();
		String sessionId = param.getSid();

		String received_params = null;
		String params = null;
		byte[] outbyte = null;
		// Same string feeds the key and the t parameter.
		String time = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date(System.currentTimeMillis()));

		// Null, empty or whitespace-only ids all become empty.
		if (Aid == null || Aid.trim().length() == 0) {
			Aid = "";
		}
		if (sessionId == null || sessionId.trim().length() == 0) {
			// A blank session id is sent as -1; with both blank the plain text is "Aid=&Sid=-1".
			sessionId = "-1";
		}
		String originalKey = "AES_KEY_PREFIX" + time;
		String secretKey = AESUtils.generateKeyOf256Bit(originalKey);

		params = MessageFormat.format(requestParam, Aid, sessionId);
		outbyte = AESUtils.encrypt(params.getBytes("utf-8"), secretKey);
		outbyte = Base64.encode(outbyte);
		received_params = new String(outbyte, "utf-8");

		// Escapes '+', '/' and '=' from the Base64 output so r parses as one value.
		received_params = URLEncoder.encode(received_params, "utf-8");

		String url = MessageFormat.format("{0}?c={1}&t={2}&r={3}", requestUrl,
				cmd, time, received_params);
		return url;
	}

}
