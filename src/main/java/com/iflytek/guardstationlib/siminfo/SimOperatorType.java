/*
 * SIM operator kinds, with UNKOWN for anything outside the three named operators.
 */
package com.iflytek.guardstationlib.siminfo;

public enum SimOperatorType {

    CHINA_MOBILE, CHINA_UNICOM, CHINA_TELECOM, UNKOWN
}
