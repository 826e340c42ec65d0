/*
 * Adds no fields; the SMS code request reports only through inherited TelephonyData fields.
 */
package com.iflytek.guardstationlib.boss.cmcc.data;

/**
 * 下发短信验证码
 */
public class TelephonySendSubSmsCodeData extends TelephonyData {

	private static final long serialVersionUID = 7034109902329565782L;

}
