/*
 * Stand-in for the old WeChat SDK (not served under this package): a web page link.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
