/*
 * Builds an encrypted GET request for command "202" from an application id, user id and user name,
 * sends it, and returns the reply text. process has preProcess assemble the URL, then passes it to
 * UrlConnectionHelper with a builder for the reply. preProcess fills the field template,
 * AES-encrypts it with a key made from a fixed prefix plus the current timestamp, then Base64- and
 * URL-encodes the ciphertext into parameter r beside c and t.
 */
package com.iflytek.ossp.alc;

import com.iflytek.ossp.alc.common.GetUserParam;
import com.iflytek.ossp.alc.common.UrlConnectionHelper;
import com.iflytek.ossp.alc.util.AESUtils;
import com.iflytek.ossp.alc.util.Base64;
import com.iflytek.ossp.alc.util.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GetUser extends ActionBase {
	/**
	 * 命令值
	 */
	private static final String CMD = "202";
	/**
	 * 请求参数模板
	 */
	private final String updateTimeReq = "Aid={0}&UserId={1}&UserName={2}";

	public GetUser() {
		super();
	}

	/**
	 * 获取用户信息
	 * 
	 * @param param
	 * @param requestUrl
	 * @return
	 * @throws GeneralSecurityException
	 * @throws UnsupportedEncodingException
	 * @throws IOException
	 */
	public String process(GetUserParam param, String requestUrl)
			throws GeneralSecurityException, UnsupportedEncodingException,
			IOException, Exception {
		String url = preProcess(CMD, param, requestUrl);
		StringBuilder res = new StringBuilder();
		// The helper fills res; whatever it holds after the call is returned unchanged.
		UrlConnectionHelper.get(url, "utf-8", res);
		return res.toString();
	}

	/*
	 * 组装加密后的请求地址
	 */
	private String preProcess(String cmd, GetUserParam param, String requestUrl)
			throws Exception {
		String Aid = param.getAid();
		String UserId = param.getUserid();
		String UserName = param.getUserName();

		String received_params = null;
		String params = null;
		byte[] outbyte = null;
		// Fourteen digits, year down to seconds, in the JVM default time zone; one value feeds
		// both the key and the t parameter, so they always match.
		String time = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date(System.currentTimeMillis()));

		if (StringUtils.isBlank(Aid)) {
			Aid = "";
		}
		if (StringUtils.isBlank(UserId)) {
			// A blank user id is sent as -1, not empty; with all three fields blank the plain text
			// is "Aid=&UserId=-1&UserName=".
			UserId = "-1";
		}
		if (StringUtils.isBlank(UserName)) {
			UserName = "";
		}
		params = MessageFormat.format(updateTimeReq, Aid, UserId, UserName);
		String originalKey = "AES_KEY_PREFIX" + time;
		String secretKey = AESUtils.generateKeyOf256Bit(originalKey);

		outbyte = AESUtils.encrypt(params.getBytes("utf-8"), secretKey);
		outbyte = Base64.encode(outbyte);
		received_params = new String(outbyte, "utf-8");

		// Base64 text can hold '+', '/' and '=', which a query string would misread without this
		// escaping.
		received_params = URLEncoder.encode(received_params, "utf-8");

		String url = MessageFormat.format("{0}?c={1}&t={2}&r={3}", requestUrl,
				cmd, time, received_params);
		return url;

	}

}
