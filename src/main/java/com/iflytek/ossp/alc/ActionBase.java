/*
 * Shared helpers for request actions: protocol constants and timeouts, AES key strings, a 14-digit
 * timestamp, password encoding through StringUtils, and filling a BaseParam's partner sign and
 * business serial number. The serial number lives in the Cache singleton, so every setSno caller
 * draws from one counter.
 */
package com.iflytek.ossp.alc;

import com.iflytek.ossp.alc.common.BaseParam;
import com.iflytek.ossp.alc.util.Cache;
import com.iflytek.ossp.alc.util.CacheUtils;
import com.iflytek.ossp.alc.util.StringUtils;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActionBase {
	public final String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDWokgzs6IPLGI5yRpktHAuKQIM45fhAffbaSaMQZGJ0hqr8bpyRFNwkDL7+DyVeqC/cXqBfwAXmm/d1tzP8+IlI2zR3RdLhKJvRqI4/rqOZThCxIbqeV/u63oA3u1PM/t8jSmz/EBSJMvNL9Hc3BvCnJ/C+yIDb/XqcltwrlFKAwIDAQAB";

	public final String utf8 = "utf-8";

	/**
	 * Static and mutable: AlcService's timeout-taking constructor overwrites these for the whole
	 * process.
	 */
	public static int defaultConnectTimeOut = 3000;
	public static int defalutReadTimeout = 4000;

	public final String prefixKey = "YOUR_PREFIX_KEY";

	public final String defaultContentType = "text/xml";

	public final String reqUrl = "{0}?c={1}&t={2}";
	public final String getReqUrl = "{0}?c={1}&t={2}&r={3}";
	public final String appSign = "YOUR_APP_SIGN";

	// 消息处理
	public String Handler() {
		return null;
	}

	/***
	 * 通过前缀key和时间生成最终的aeskey,这个生成的key用于加密请求消息、解密返回消息
	 * 
	 * @param time
	 * @return
	 */
	public String getAESKeyByPrefixKey(String time) {
		// Rejects null or times under six characters; otherwise the key is just the prefix
		// followed by the time.
		if (time == null || time.length() < 6)
			throw new IllegalArgumentException("generate key error by time!");

		return this.prefixKey + time;
	}

	/***
	 * 获取当前时间的时间戳，精确到秒
	 * 
	 * @return
	 */
	public String getTimeString() {
		// A new formatter per call, since SimpleDateFormat is not thread-safe; the result is 14
		// digits in the default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String time = format.format(new Date());
		return time;
	}

	/***
	 * 通过用户名生成最终的aeskey
	 * 
	 * @param userName
	 * @return
	 */
	public String getAESKeyByUserName(String userName) {
		if (StringUtils.isBlank(userName))
			throw new IllegalArgumentException("generate key error by userName");
		// nextDouble lies in [0,1), so r lies in [100000,1000000) and the suffix is always six
		// digits, e.g. 0.5 gives 5.5*100000 = 550000.
		double r = (new SecureRandom().nextDouble() * 9 + 1) * 100000;
		int r2 = (int) r;
		return userName + r2;
	}

	/***
	 * 设置合作伙伴标识
	 */
	public void setAppSign(BaseParam param) {
		// An existing sign is kept; the default appSign is filled in only when it is blank.
		String sign = param.getAppSign();
		if (StringUtils.isBlank(sign)) {
			param.setAppSign(appSign);
		}
	}

	public String setPasswordByMD5Password(String account, String password) {
		if (!StringUtils.isBlank(password) && !StringUtils.isBlank(account)) {
			return StringUtils.encryptMD5Password(account, password);
		} else {
			return password;
		}
	}
	
	public String setPassword(String account, String password) {
		if (!StringUtils.isBlank(password) && !StringUtils.isBlank(account)) {
			return StringUtils.encryptPassword(account, password);
		} else {//密码或账号为空时返回原密码
			return password;
		}
	}

	/***
	 * 设置业务流水
	 */
	public void setSno(BaseParam param,boolean login,String time) {
		String sno = param.getSno();
		if (StringUtils.isBlank(sno)) {
			// A login with a time seeds the counter from that time; the derived string must parse
			// as a long or parseLong throws.
			if(login && !StringUtils.isBlank(time)){
				String setStr = CacheUtils.getSnoByTime(time);
				Cache.getInstance().setSno(Long.parseLong(setStr));
				param.setSno(setStr);
				return;
			}
			
			// Otherwise the next number is the cached one plus one, e.g. cache 41 gives sno "42"
			// and stores 42.
			long cacheSno = Cache.getInstance().getSno();
			Cache.getInstance().setSno(cacheSno + 1);
			param.setSno(String.valueOf(cacheSno + 1));

		}
	}
}
