/*
 * Splits a raw MIME byte body into parts, using one of two strategies chosen by parse when the
 * constructor runs. With a content length of -1 it reads a leading header block, takes
 * Content-Type and boundary from it, and cuts the rest at each "--boundary". With any other length
 * it walks the header blocks that end in a blank line and copies as many bytes as each
 * Content-Length names. Both parsers fill the shared parts, headers and partCount state, and
 * getPart wraps one part in a new parser so nested content can be opened the same way.
 */
package com.iflytek.guardstationlib.boss.cmcc.util;

import java.util.ArrayList;
import java.util.List;

import unnamed.IntParser;
import unnamed.KmpMatcher;
import unnamed.TextUtil;

/**
 * Mime解析
 * 
 */
public class MimeParser {

	public enum MimeCharset {
		Ascii,Utf7,Utf8
	}
	
	public enum MimeEncoding {
		Base64,QuotedPrintable,Binary,E7Bit,E8Bit
	}
	
	/**
	 * Set only by header-mode parsing, and stays empty unless a Content-Type header carries
	 * boundary=.
	 */
	private String    boundary = "";
	private byte[]  rawBody = new byte[0];
	private byte[]  body = new byte[0];
	private String    contentType = "multipart/mixed";
	/**
	 * A value of -1 selects header-mode parsing; any other value selects length mode, which reads
	 * its own local length instead of this field.
	 */
	private int contentLength = -1;
	/**
	 * Length mode adds one header per part, while header mode adds only the leading header block.
	 */
	private final List<String> headers = new ArrayList<String>();
	private boolean multipart = false;
	private int partCount = 0;
	private List<byte[]> parts = new ArrayList<byte[]>();
	
	/**
	 * Yields a non-multipart parser with an empty body, used for missing parts.
	 */
	public MimeParser() {

	}
	
	public MimeParser(byte[] rawBody, String contentType, int contentLength) {

		// Save arguments
		this.rawBody	= rawBody;
		this.contentType	= contentType;
		this.contentLength	= contentLength;

		// Parse mime
		parse();
	}
	
	/**
	 * Returns an empty parser for an index at or past partCount or for a zero-length part, so
	 * callers never receive null. Otherwise the part is parsed again with its own byte length,
	 * which routes the nested parse into length mode. Its content type comes from the header at
	 * the same index, or is "" when there is no such header.
	 */
	public MimeParser getPart(int index) {
		if (index >= this.partCount) {
			return new MimeParser();
		}
		else if (this.parts.get(index).length == 0) {
			return new MimeParser();
		}
		else {
			return new MimeParser(this.parts.get(index), (this.headers.size() < (index + 1) ? "" : this.extractContentType(this.headers.get(index))), this.parts.get(index).length);
		}
	}
	
	private void parse() {
		try {
			// If content-Length exists, we use it to parse mime string.
			// Otherwise we use boundary and headers to parse
			if (-1 == this.contentLength) {
				this.parseWithHeaders();
			}
			else {
				this.parseWithLength();
			}
		}
		catch (Exception e) {
			// Any failure, such as a header without a colon, a missing end marker or a body
			// shorter than two bytes, drops the split and exposes rawBody as the whole body. In
			// header mode that body may already carry the filled-in Content-Type header, and parts
			// added before the failure stay in the list.
			this.multipart = false;
			this.body      = this.rawBody;
		}
	}
	
	private void parseWithLength() throws Exception {
		
		byte[] newRawBody = this.rawBody;
		if (this.contentType.contains("multipart") == false) {
			this.multipart = false;
			this.partCount = 0;
			this.body      = newRawBody;
		}
		else {
			this.multipart = true;
			this.body = newRawBody;
			
			byte[]  doubleRtnBytes = TextUtil.getBytes("\r\n\r\n", MimeCharset.Utf8.toString());
			int index = 0;
			// Example: a part starting "Content-Length: 5\r\n\r\n" puts the blank line at 17. The
			// header is then bytes 0 to 20, the part is the 5 bytes from 21, and the next search
			// starts at 17+5+4=26.
			int headIndex = KmpMatcher.indexOf(newRawBody, doubleRtnBytes, 0);
			byte[] headerBytes;
			int contentLength = 0;
			
			while(headIndex!=-1){
				headerBytes = new byte[headIndex-index+4];
				System.arraycopy(newRawBody, index, headerBytes, 0, headIndex-index+4);
				String header = TextUtil.newString(headerBytes, MimeCharset.Utf8.toString());
				int contLengthStart = header.indexOf("Content-Length");
				int contLengthEnd = header.indexOf("\r\n", contLengthStart);
				
				if (contLengthStart != -1) {
					this.headers.add(header);
					contentLength = IntParser.parseIntSafe(header.substring(contLengthStart, contLengthEnd).split(":")[1]);
					// Rejects a length that would run past the end of the data; parse catches the
					// exception.
					if (contentLength < 0 || contentLength > newRawBody.length - headIndex - 4) {
						throw new IndexOutOfBoundsException("Content-Length out of range: " + contentLength);
					}
					// Save part
					byte[] part = new byte[contentLength];
					System.arraycopy(newRawBody, headIndex+4, part, 0, contentLength);
					this.parts.add(part);
					this.partCount = this.partCount + 1;
					
					index = headIndex + contentLength + 4;
					headIndex = KmpMatcher.indexOf(newRawBody, doubleRtnBytes, index);
				}else{
					// A header block without Content-Length is skipped, but index is left
					// unchanged, so the next header string also spans the skipped block.
					headIndex = KmpMatcher.indexOf(newRawBody, doubleRtnBytes, headIndex+4);
				}
			}
		}
	}
	
	private void parseWithHeaders() throws Exception {

		// Must run before the header scan, so that a body which begins directly with "--" gains a
		// header block built from the constructor's content type.
		this.addContentTypeHeader();
		// Parse mime if contentType contains multipart string.
		byte[] newRawBody  = this.rawBody;
		byte[]  doubleRtnBytes = TextUtil.getBytes("\r\n\r\n", MimeCharset.Utf8.toString());
		int index = KmpMatcher.indexOf(rawBody, doubleRtnBytes, 0);
		byte[] headerBytes;
		// Without a blank line, the whole body is kept and the constructor's content type decides
		// the mode.
		if (-1 != index) {
			headerBytes = new byte[index+4];
			System.arraycopy(rawBody, 0, headerBytes, 0, index+4);
			this.headers.add(TextUtil.newString(headerBytes, MimeCharset.Utf8.toString()));
			int contTypeStart = this.headers.get(0).indexOf("Content-Type");
			int contTypeEnd = this.headers.get(0).indexOf("\r\n", contTypeStart);
			if (contTypeStart != -1) {
				// Keeps the text after the first colon, leading space included, and replaces the
				// constructor's value.
				this.contentType = this.headers.get(0).substring(contTypeStart, contTypeEnd).split(":")[1];
				if (this.contentType.contains("boundary")) {
					String tmpBoundary = this.contentType.split("boundary=")[1];
					// A quoted value drops its first and last character: boundary="abc" gives abc;
					// an unquoted value is kept as is.
					this.boundary  = tmpBoundary.startsWith("\"") ? tmpBoundary.substring(1, tmpBoundary.length() - 1) : tmpBoundary;
				}
			}
			
			// The body proper is everything after the blank line.
			newRawBody = new byte[rawBody.length-index-4];
			System.arraycopy(rawBody, index+4, newRawBody, 0, rawBody.length-index-4);
		}
		
		
		
		if (this.contentType.contains("multipart") == false) {
			this.multipart = false;
			this.partCount = 0;
			this.body      = newRawBody;
		}
		else {
			this.multipart = true;
			this.body = newRawBody;
			// The end marker is matched without its leading dashes, that is, the boundary followed
			// by "--".
			byte[] boundaryBytes = TextUtil.getBytes("--" + this.boundary, MimeCharset.Utf8.toString());
			byte[] boundaryEndBytes = TextUtil.getBytes(this.boundary+"--",MimeCharset.Utf8.toString());
			// Example with boundary b and body "--b\r\nX\r\n--b--": "--b" is found at 0 and again
			// at 8, which gives the 5-byte part "\r\nX\r\n". From 8 no further "--b" exists and
			// "b--" sits at 10, right after the dashes, so no trailing part is added.
			int boundaryIndex = KmpMatcher.indexOf(newRawBody, boundaryBytes,0);
			int nextBoundaryIndex;
			// Loop through rawBody to split into parts
			while (-1 != boundaryIndex) {

				// Find the next boundary after the current one
				nextBoundaryIndex = KmpMatcher.indexOf(newRawBody, boundaryBytes,boundaryBytes.length + boundaryIndex + 1);
				byte[] part;
				if(nextBoundaryIndex!=-1){
					// Save part
					part = new byte[nextBoundaryIndex - boundaryIndex -  boundaryBytes.length];
					System.arraycopy(newRawBody, boundaryBytes.length+ boundaryIndex,part, 0, nextBoundaryIndex - boundaryIndex -  boundaryBytes.length);
					this.parts.add(part);
					this.partCount = this.partCount + 1;
				}else if(KmpMatcher.indexOf(newRawBody, boundaryEndBytes, boundaryIndex + 2) != boundaryIndex + 2){
					int boundaryEndIndex = KmpMatcher.indexOf(newRawBody, boundaryEndBytes, boundaryBytes.length + boundaryIndex + 1);
					part = new byte[boundaryEndIndex - boundaryIndex -  boundaryBytes.length];
					System.arraycopy(newRawBody, boundaryBytes.length+ boundaryIndex,part, 0, boundaryEndIndex - boundaryIndex -  boundaryBytes.length);
					this.parts.add(part);
					this.partCount = this.partCount + 1;
					
				}
				// The loop ends once no later "--boundary" is found.
				boundaryIndex = nextBoundaryIndex;
			}
		}
	}

	/**
	 * 正文以"--"开头时，在前面补上Content-Type头
	 */
	private void addContentTypeHeader() {
		byte[] prefixBytes = TextUtil.getBytes("--", MimeCharset.Utf8.toString());
		if(prefixBytes[0]==rawBody[0] && prefixBytes[1] == rawBody[1]){
			String fillingString = "Content-Type:"+this.contentType+"\r\n\r\n";
			byte[] fillingBytes = TextUtil.getBytes(fillingString, MimeCharset.Utf8.toString());
			byte[] tmpBytes = new byte[fillingBytes.length+rawBody.length];
			System.arraycopy(fillingBytes, 0, tmpBytes, 0, fillingBytes.length);
			System.arraycopy(rawBody, 0, tmpBytes, fillingBytes.length, rawBody.length);
			rawBody = tmpBytes;
		}
	}
	
	private String extractContentType(String header) {
		String type = "text/xml";
		int contTypeStart = header.indexOf("Content-Type");
		int contTypeEnd = header.indexOf("\r\n", contTypeStart);
		if (contTypeStart != -1) {
			type = header.substring(contTypeStart, contTypeEnd).split(":")[1];
		}
		
		return type;
	}
	/**
	 * @return the body
	 */
	public byte[] getBody() {
		return body;
	}


	/**
	 * @return the multipart
	 */
	public boolean isMultipart() {
		return multipart;
	}
}
