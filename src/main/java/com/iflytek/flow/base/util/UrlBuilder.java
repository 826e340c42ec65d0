/*
 * Builds request URLs by adding the command and token as query parameters to
 * BlcConstants.callerUrl, and appends further name-value pairs to an existing URL. Values are
 * inserted without URL encoding, so callers must pass text that is already valid in a query
 * string.
 */
package com.iflytek.flow.base.util;

import android.text.TextUtils;

import com.iflytek.flow.base.blc.constant.BlcConstants;

import java.util.UUID;

/**
 * URL拼接工具类
 */
public class UrlBuilder {
	
	/**
     * 拼接基本访问地址
     * 
     * @param cmd
     * @return 拼接完整之后的访问地址
     */
    public static String buildUrl(int cmd ,String token ,com.iflytek.blc30.system.ApnAccessorType netType) {
        String builder;
    	// Only command 1022 on the UNIWAP or UNINET access types gets an extra unikey parameter: a
    	// random UUID with its dashes removed, which is 32 lowercase hex characters.
    	if((netType.equals(com.iflytek.blc30.system.ApnAccessorType.UNIWAP)
    			|| netType.equals(com.iflytek.blc30.system.ApnAccessorType.UNINET)) && cmd==1022){
    		String key = UUID.randomUUID().toString().replace("-", "");
    		builder = BlcConstants.callerUrl + "?c=" + cmd +"&t="+token+"&unikey="+key.toLowerCase();
    	}else{
    		builder = BlcConstants.callerUrl + "?c=" + cmd +"&t="+token;
    	}
    	
        return builder;
    }

    /**
     * 拼接参数到URL后
     * 
     * @param paramName 参数key
     * @param param 参数值
     * @param url 需要拼接的URL
     * @return 拼接后的URL
     */
    public static String appendParam(String paramName, String param, String url) {
        // An empty name or value returns the URL unchanged.
        if (TextUtils.isEmpty(param) || TextUtils.isEmpty(paramName)) {
            return url;
        }

        StringBuilder sb = new StringBuilder(url);
        // Uses & when a query string already exists and ? to start one otherwise. For example,
        // appending a=1 to x?c=5 gives x?c=5&a=1.
        if (url.contains("?")) {
            sb.append("&");
        } else {
            sb.append("?");
        }
        sb.append(paramName);
        sb.append("=");
        sb.append(param);
        return sb.toString();
    }

}
