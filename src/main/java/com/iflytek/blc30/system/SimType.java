/*
 * Labels a SIM by carrier, with Null and Unknown as separate values.
 */
package com.iflytek.blc30.system;

public enum SimType {
	
	Null,

	China_Mobile,

	China_Unicom,

	China_Telecom,

	Unknown
}
