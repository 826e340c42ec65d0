/*
 * Static helpers that build a 16-character hex trace ID from a random UUID and pull a code out of
 * text that follows its first "c=" marker.
 */
package com.iflytek.blc30.util;

import java.text.SimpleDateFormat;
import java.util.UUID;

public class BlcUtil {
	public final static SimpleDateFormat STAND_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	/**
	 * 生成一个16 位traceid
	 */
	public static String generateTraceId() {
		String traceId = null;

		UUID uuid = UUID.randomUUID();

		// XOR folds the UUID's two 64-bit halves into one long, and toHexString drops leading
		// zeros, so the loop below left-pads: "abc" becomes "0000000000000abc".
		traceId = Long.toHexString(uuid.getLeastSignificantBits() ^ uuid.getMostSignificantBits());

		while (true) {
			if (traceId.length() != 16) {
				traceId = "0" + traceId;
			} else {
				break;
			}
		}
		return traceId;
	}

	public static String getCmd(String data) {
		String cmd = null;
		int index = data.indexOf("c=");
		if(index != -1){
			// Takes up to four characters right after the first "c=".
			cmd = data.substring(index+2,Math.min(index+6,data.length()));
		}
		return cmd;
	}

	public static String getRetCode(String data) {
		String ret = null;
		if(data != null){
			int index = data.indexOf("c=");
			if(index != -1){
				// Reads from just after "c=" up to the next ';' or to the end, so "a=1;c=0000;b=2"
				// yields "0000".
				int endIndex = data.indexOf(";",index);
				
				if(endIndex == -1){
					endIndex = data.length();
				}
				
				ret = data.substring(index+2,endIndex);
			}
		}
		return ret;
	}
}
