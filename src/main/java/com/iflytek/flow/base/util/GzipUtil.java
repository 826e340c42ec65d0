/*
 * Compresses byte arrays to GZIP and back, entirely in memory. gzip streams the input through a
 * GZIPOutputStream into a growable buffer, and ungzip reads a GZIPInputStream into an array that
 * doubles as needed. Errors are logged rather than thrown.
 */
package com.iflytek.flow.base.util;

import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 字节压缩和还原
 */
public class GzipUtil {

	public static byte[] gzip(byte[] bContent) {
		byte[] data = null;
		GZIPOutputStream gOut = null;
		ByteArrayInputStream bIn = null;
		ByteArrayOutputStream bOut = null;
		try {
			bIn = new ByteArrayInputStream(bContent);
			bOut = new ByteArrayOutputStream();
			gOut = new GZIPOutputStream(bOut);
			// 设置压缩数据块
			data = new byte[8 * 1024];
			int nRead;
			// 压缩数据
			while ((nRead = bIn.read(data)) != -1)
				gOut.write(data, 0, nRead);
			// finish writes the GZIP trailer, so it must come before toByteArray or the output is
			// truncated.
			gOut.finish();
			// API 19 上不调用 flush
			if (Integer.parseInt(Build.VERSION.SDK) == 19) {
			} else
				gOut.flush();

			data = bOut.toByteArray();
		} catch (IOException e) {
			DebugLog.log("DataUtil", "gZip() error!" + e);
		} catch (NumberFormatException e2) {
			DebugLog.log("DataUtil", "gZip() error!" + e2);
		} finally {
			if (gOut != null) {
				try {
					gOut.close();
				} catch (IOException e) {
				}
			}
			if (bOut != null) {
				try {
					bOut.flush();
					bOut.close();
				} catch (IOException e) {
				}
			}
			if (bIn != null) {
				try {
					bIn.close();
				} catch (IOException e) {
				}
			}
		}
		return data;
	}

	// 解压缩数据
	public static byte[] ungzip(byte[] bContent) {
		byte[] data = null;
		byte[] trueData = null;
		GZIPInputStream pIn = null;
		DataInputStream objIn = null;
		ByteArrayInputStream in = null;
		// The first size guess is 100 times the compressed length, so 10 input bytes give a
		// 1000-byte buffer.
		data = new byte[bContent.length * 100];
		try {
			in = new ByteArrayInputStream(bContent);
			pIn = new GZIPInputStream(in);
			objIn = new DataInputStream(pIn);
			int offset = 0;
			while (true) {
				// This keeps at least 1024 free bytes for each read; a 1000-byte buffer grows to
				// 3024 before the first read.
				if (data.length - offset < 1024)
					data = Arrays.copyOf(data, data.length * 2 + 1024);
				int count = objIn.read(data, offset, 1024);
				if (count == -1)
					break;
				offset += count;
			}
			// The array is trimmed to the bytes actually read. It stays null if an IOException
			// occurs.
			trueData = new byte[offset];
			System.arraycopy(data, 0, trueData, 0, offset);
		} catch (IOException e) {
			DebugLog.log("DataUtil", "unGZip() error!" + e);
		} finally {
			if (objIn != null) {
				try {
					objIn.close();
				} catch (IOException e) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (pIn != null) {
				try {
					pIn.close();
				} catch (IOException e) {
				}
			}
		}
		return trueData;
	}
}
