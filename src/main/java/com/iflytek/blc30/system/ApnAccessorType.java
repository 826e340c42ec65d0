/*
 * Labels a connection as WIFI, a WAP or NET variant, or UNKNOWN.
 */
package com.iflytek.blc30.system;

public enum ApnAccessorType {

	WIFI,

	CMWAP,
	CTWAP,
	UNIWAP,
	
	CMNET,
	UNINET,
	CTNET,
	
	UNKNOWN
}
