/*
 * Two access point kinds, Net and Wap, carrying no data.
 */
package com.iflytek.blc30.system;

public enum APNType {

	Net,
	
	Wap
}
