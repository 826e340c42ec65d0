/*
 * Stand-in for the old WeChat SDK (not served under this package): text content.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {

    public String text;
}
