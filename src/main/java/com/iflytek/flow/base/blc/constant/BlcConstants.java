/*
 * Mutable static strings shared across the SDK; both start empty, and UrlConstants.applyCallerUrl
 * fills callerUrl.
 */
package com.iflytek.flow.base.blc.constant;

public class BlcConstants
{
    public static String callerUrl = "";

    public static String extra = "";
}
