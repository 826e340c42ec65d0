/*
 * Uploads user information with command 104. It signs the parameter, fills serial numbers from the
 * cache, and transforms the password. The body comes from reassemble, and the content type is
 * multipart when the boundary marker appears in it, else text/xml. The body is encrypted with the
 * session's cached login key plus a SESSIONID cookie, or with the time-derived key when no login
 * key is cached, and the reply is decrypted with whichever key was used.
 */
package com.iflytek.ossp.alc;

import com.iflytek.ossp.alc.common.UpUserParam;
import com.iflytek.ossp.alc.common.UrlConnectionHelper;
import com.iflytek.ossp.alc.util.AESUtils;
import com.iflytek.ossp.alc.util.CacheUtils;
import com.iflytek.ossp.alc.util.StringUtils;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class UpUser extends ActionBase {
	/**
	 * 命令值
	 */
	private static final String CMD = "104";
	/**
	 * boundary 分割标识
	 */
	private static final String boundary = "\"=====iflytek_ossp_account_nextpart =====\"";

	/**
	 * 上传用户信息并获得响应
	 * 
	 * @param param
	 * @param url
	 * @param isMD5Password
	 * @return
	 * @throws Exception
	 * @throws IOException
	 */
	public String process(UpUserParam param, String url, boolean isMD5Password)
			throws IOException, Exception {
		Map<String, String> paramsPros = new HashMap<String, String>();
		setAppSign(param);
		CacheUtils.setSnoToBaseParam(param,param.getSid());
		CacheUtils.setSnoToBaseParamByUserId(param);
		String user_name = param.getUserName();
		String user_password = param.getPassword();
		String sessionId = param.getSid();
		
		if (!isMD5Password) {
			user_password = setPassword(param.getUserName(),
					param.getPassword());
			param.setPassword(user_password);
		} else {
			user_password = setPasswordByMD5Password(param.getUserName(),
					param.getPassword());
			param.setPassword(user_password);
		}
		
		// The body is built by reassemble rather than toString, and only this output is searched
		// for the boundary.
		String body = param.reassemble();
		boolean isContactPic = true;
		// For example, a body without the marker gives indexOf -1, which selects text/xml. Any
		// match, at any index, selects the multipart type.
		if (body.indexOf(boundary) == -1) {
			isContactPic = false;
			paramsPros.put("Content-type", "text/xml");
		} else {
			isContactPic = true;
			paramsPros
					.put(
							"Content-type",
							"multipart/mixed;boundary=\"=====iflytek_ossp_account_nextpart =====\"");
		}
		
		byte[] data = null;
		byte[] outbyte = null;
		String time = getTimeString();

		// 有登录密钥时用它加密并带上会话，否则用按时间生成的密钥
		String loginPasswordKey = CacheUtils.getLoginAesKey(sessionId);
		String downSecretKey = AESUtils.generateKeyOf256Bit(getAESKeyByPrefixKey(time));
		// A blank or missing cached key means the time-derived key is used and no session cookie
		// is sent.
		if (!StringUtils.isBlank(loginPasswordKey)) {
			String SessionId = "SESSIONID=" + sessionId;
			paramsPros.put("Cookie", SessionId);
			
			data = AESUtils.encrypt(body.getBytes(utf8), loginPasswordKey);
		} else {
			data = AESUtils.encrypt(body.getBytes(utf8), downSecretKey);
		}

		url = MessageFormat.format("{0}?c={1}&t={2}", url, CMD, time);
		byte[] bytes;
		if (isContactPic) {
			bytes = UrlConnectionHelper.post(url, data,"utf-8",
					paramsPros);
		} else {
			bytes = UrlConnectionHelper.post(url, data,"utf-8",
					paramsPros);
		}

		// The same condition as above picks the decryption key, so encryption and decryption
		// always use one key, with no fallback between them.
		if (!StringUtils.isBlank(loginPasswordKey)) {
			outbyte = AESUtils.decrypt(bytes, loginPasswordKey);
		} else {
			outbyte = AESUtils.decrypt(bytes, downSecretKey);
		}

		return new String(outbyte,"utf-8");
	}

}
