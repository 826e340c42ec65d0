/*
 * Pairs a content type with content bytes, and JniBlc.feedbackStart takes an array of these. Byte
 * content is stored by reference, while string content is encoded on the spot.
 */
package com.iflytek.blc30.param;

public class Attachment {
	public Attachment() {
	}
	
	public Attachment(final String contentType, final byte[] content) {
		this.contentType = contentType;
		this.content = content;
	}
	
	/**
	 * getBytes uses the platform default charset, so the same text may give different bytes on
	 * different platforms; a null string stays null rather than throwing.
	 */
	public Attachment(final String contentType, final String content) {
		this.contentType = contentType;
		if(content == null) {
			this.content = null;
		} else {
			this.content = content.getBytes();
		}
	}
	
	public byte[] getContent() {
		return content;
	}
	
	public String getContentType() {
		return contentType;
	}
	
	public void setContent(final byte[] content) {
		this.content = content;
	}
	
	public void setContent(final String content) {
		if(content == null) {
			this.content = null;
		} else {
			this.content = content.getBytes();
		}
	}
	
	public void setContentType(final String contentType) {
		this.contentType = contentType;
	}
	
	private byte[] content;
	private String contentType;
}
