/*
 * Gives the native layer access to platform services; BLC.init creates one instance with the app
 * context and attaches it to JniBlc. Network queries use the stored context: getAccessPoint picks
 * Wi-Fi or an APN type, and isNetworkConnected checks the active network. Payload helpers gzip
 * data and DES-encrypt it with a key made fresh on each call, which is placed in front of the
 * ciphertext. Trace IDs come from BlcUtil, and the UID and SID save hooks do nothing.
 */
package com.iflytek.blc30.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.iflytek.blc30.system.ApnAccessorType;
import com.iflytek.blc30.system.ApnManager;
import com.iflytek.blc30.system.ConnectionManager;
import com.iflytek.blc30.system.SimInfoManager;
import com.iflytek.blc30.util.BlcUtil;
import com.iflytek.blc30.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 平台信息提供者。
 */
public class PlatformInfoProvider {

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * APN管理器
	 */
	private ApnManager apnManager;

	/**
	 * 构造函数。
	 * 
	 * @param context
	 *            上下文
	 */
	public PlatformInfoProvider(Context context) {
		this.context = context;
		// Built once with its own SimInfoManager and reused by every getAccessPoint call.
		this.apnManager = new ApnManager(context,
				new SimInfoManager(context));
	}

	/**
	 * 产生Des加密的key。
	 * 
	 * @return des key
	 */
	private static byte[] generateDesKey() {

		// The key is made by encrypting the current time in milliseconds, as a decimal string,
		// under a built-in key and keeping the first 8 bytes, so it changes on every call.
		byte[] desKey = "ossp_blc".getBytes();
		SecretKeySpec secretKeySpec = new SecretKeySpec(desKey,
				"DES/ECB/PKCS7Padding");
		byte[] encryMessage = null;

		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS7Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
			encryMessage = cipher.doFinal(String.valueOf(
					System.currentTimeMillis()).getBytes());
		} catch (Exception e) {
		}

		// DES keys are 8 bytes. PKCS7 padding makes the ciphertext a multiple of 8; for example, a
		// 13-digit time string gives 16 bytes, and only the first 8 are copied.
		int encryptedLength = 8;
		byte[] result = new byte[encryptedLength];
		System.arraycopy(encryMessage, 0, result, 0,
				encryMessage.length > encryptedLength ? encryptedLength
						: encryMessage.length);
		return result;
	}

	/**
	 * des加密。
	 * 
	 * @param data
	 *            明文
	 * @return 密文
	 */
	public byte[] desEncryption(byte[] data) {
		byte[] result = null;
		// A new key is generated for each call, so two calls on the same data give different
		// output.
		byte[] desKey = generateDesKey();

		byte[] encryMessage = null;
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(desKey,
					"DES/ECB/PKCS7Padding");
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS7Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
			encryMessage = cipher.doFinal(data);
		} catch (Exception e) {
		}

		// Null is returned when encryption threw. Otherwise the result is the 8 key bytes followed
		// by the ciphertext; for example, 10 bytes of data give 16 bytes of ciphertext and a
		// 24-byte result.
		if (encryMessage != null) {
			int len = desKey.length + encryMessage.length;
			result = new byte[len];
			System.arraycopy(desKey, 0, result, 0, desKey.length);
			System.arraycopy(encryMessage, 0, result, desKey.length,
					encryMessage.length);
		}
		return result;
	}

	/**
	 * gzip压缩。
	 * 
	 * @param data
	 *            明文
	 * @return GZIP压缩后的数据
	 */
	public byte[] gZipCompress(byte[] data) {

		byte[] result = null;
		if (data != null) {
			ByteArrayOutputStream out = null;
			GZIPOutputStream gzip = null;
			try {
				int l = data.length;
				// The input length only sets the starting buffer size; the stream grows as needed.
				out = new ByteArrayOutputStream(l);
				gzip = new GZIPOutputStream(out);
				gzip.write(data, 0, l);
				// finish writes the gzip trailer, so the bytes read below form a complete stream.
				gzip.finish();
				// SDK is a string; if it cannot be parsed, the NumberFormatException catch returns
				// null. On API level 19 the flush is skipped.
				String osVersion = Build.VERSION.SDK;
				if (Integer.parseInt(osVersion) != 19) {
					try {
						gzip.flush();
					} catch (IOException e) {
						return result;
					} catch (Exception e) {
					}
				}

				// Read before the finally block closes the streams, so closing errors cannot
				// change the result.
				result = out.toByteArray();
			} catch (IOException e) {
				return result;
			} catch (NumberFormatException format) {
				return result;
			} finally {
				if (gzip != null) {
					try {
						gzip.close();
					} catch (IOException e) {
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return result;

	}

	/**
	 * 生成TraceId。
	 * 
	 * @return TraceId
	 */
	public String generateTraceId() {
		return BlcUtil.generateTraceId();
	}

	/**
	 * 获取当前接入点。
	 * 
	 * @return 当前接入点
	 */
	public synchronized String getAccessPoint() {
		// Wi-Fi is the default, so it is also the answer when any lookup below throws.
		String ret = ApnAccessorType.WIFI.name();
		try {
			// wifi
			ConnectionManager connManager = new ConnectionManager(context);
			if (connManager.getCurrentNetworkType() == ConnectivityManager.TYPE_WIFI) {
				ret = ApnAccessorType.WIFI.name();
			}

			// wap/net
			else {
				// On any non-Wi-Fi network the type comes from the APN manager.
				ret = apnManager.getAPNType().name();
			}
		} catch (Throwable e) {
			Logger.d("PlatformInfoProvider", "", e);
		}
		return ret;
	}

	/**
	 * 是否有可用网络。
	 * 
	 * @return 是否能访问网络
	 */
	public boolean isNetworkConnected() {
		boolean result = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// No active network gives false; otherwise the network must be both available and
			// connected, and any Throwable leaves false.
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo == null) {
				result = false;
			} else {
				if (!networkInfo.isAvailable() || !networkInfo.isConnected()) {
					result = false;
				} else {
					result = true;
				}
			}
		} catch (Throwable e) {
			Logger.d("PlatformInfoProvider", "", e);
		}

		return result;
	}

	/**
	 * 保存UID（空实现）。
	 * 
	 * @param uid
	 *            UID
	 */
	public void saveUid(String uid) {
	}

	/**
	 * 保存SID（空实现）。
	 * 
	 * @param sid
	 *            SID
	 */
	public void saveSid(String sid) {
	}
}
