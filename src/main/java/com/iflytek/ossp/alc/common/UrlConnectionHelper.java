/*
 * Both calls open an HttpURLConnection with ActionBase's connect and read timeouts, read the whole
 * body through read, and disconnect in finally, even when reading throws. post sets Accept-Charset
 * and the caller's headers before writing the body and returns the raw response bytes. get decodes
 * the response with the given charset and appends it to the caller's builder.
 */
package com.iflytek.ossp.alc.common;

import com.iflytek.ossp.alc.ActionBase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

/**
 * 帐号服务的HTTP请求：POST发送原始字节，GET读取文本应答；非200应答抛出IOException。
 */
public class UrlConnectionHelper {

	public static byte[] post(String url, byte[] body, String charset, String contentType) throws IOException {
		// The content type becomes the only caller header, sent as Content-type.
		return post(url, body, charset, Collections.singletonMap("Content-type", contentType));
	}

	public static byte[] post(String url, byte[] body, String charset, Map<String, String> headers) throws IOException {
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Caller headers are set after Accept-Charset, so a header with that same name
			// replaces it.
			conn.setRequestProperty("Accept-Charset", charset);
			for (Map.Entry<String, String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			// Every request property is set before the output stream is opened; setting one once
			// the connection is made throws IllegalStateException.
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return read(conn);
		} finally {
			conn.disconnect();
		}
	}

	public static void get(String url, String charset, StringBuilder out) throws IOException {
		HttpURLConnection conn = open(url);
		try {
			// The builder is appended to, not cleared, and receives nothing when read throws.
			out.append(new String(read(conn), charset));
		} finally {
			conn.disconnect();
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(ActionBase.defaultConnectTimeOut);
		conn.setReadTimeout(ActionBase.defalutReadTimeout);
		return conn;
	}

	private static byte[] read(HttpURLConnection conn) throws IOException {
		// getResponseCode sends the request if needed. Any status other than 200, including other
		// 2xx codes, throws; a 404, for example, gives IOException "http status 404".
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			throw new IOException("http status " + code);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read returns -1 at end of stream; with a 4096-byte buffer a blocking read never returns
		// 0, so the loop stops only there.
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		// The stream is closed here only when reading succeeds; on an exception the caller's
		// disconnect releases the connection.
		in.close();
		return bytes.toByteArray();
	}
}
