/*
 * Converts permission records between a database entity and the Permission data objects, and
 * offers byte helpers for GZIP compression, decompression and an in-place XOR. fromSql and toSql
 * are the two directions of the storage mapping. App fields are copied one to one, while the
 * permission config string and the guide list travel together as one JSON text, built by toJson
 * and parsed back in fromSql. Failures inside the try blocks are logged and not rethrown: fromSql,
 * toJson and gunzip then return null, and isInstalled returns false.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.iflytek.permission.data.Permission;
import com.iflytek.permission.data.PermissionApp;
import com.iflytek.permission.data.PermissionGuide;
import com.iflytek.permission.data.PermissionInfo;
import com.iflytek.permission.data.PermissionType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless holder of static helpers; since it is final and package-private, only code in this
 * package can reach it.
 */
final class PermissionUtil
{

	/**
	 * GZIP压缩
	 */
	public static byte[] gzip(final byte[] bContent)
	{

		ByteArrayInputStream bIn = null;
		ByteArrayOutputStream bOut = null;
		GZIPOutputStream gOut = null;
		byte[] outData = null;

		try
		{

			bIn = new ByteArrayInputStream(bContent);
			bOut = new ByteArrayOutputStream();
			gOut = new GZIPOutputStream(bOut);

			// The input is streamed through the compressor in chunks of up to 8192 bytes, and
			// outData serves as the scratch buffer until it is replaced by the compressed result.
			outData = new byte[8192];

			int len = 0;
			while ((len = bIn.read(outData)) != -1)
			{
				gOut.write(outData, 0, len);
			}

			// finish writes the remaining deflated data and the GZIP trailer into bOut; it must
			// come before toByteArray or the trailer would be missing from the result.
			gOut.finish();

			// Build.VERSION.SDK is a string, and the extra flush is skipped only when it parses to
			// 19. A non-numeric value jumps to the NumberFormatException handler before
			// toByteArray runs.
			if (Integer.parseInt(Build.VERSION.SDK) != 19)
			{
				gOut.flush();
			}

			outData = bOut.toByteArray();

		}
		catch (final IOException e)
		{
			GuardLogger.logWarn("PermissionUtil", "gZip() error!", e);
		}
		catch (final NumberFormatException e)
		{
			GuardLogger.logWarn("PermissionUtil", "gZip() error!", e);
		}

		finally
		{
			// Each stream is closed in its own try, so a failure while closing one still lets the
			// others close.
			if (gOut != null)
			{
				try
				{
					gOut.close();
				}
				catch (final IOException e)
				{
					AppLog.d(
							"PermissionUtil",
							"", e);
				}
			}

			if (bOut != null)
			{
				try
				{
					bOut.flush();
					bOut.close();
				}
				catch (final IOException e)
				{
					AppLog.d(
							"PermissionUtil",
							"", e);
				}
			}

			if (bIn != null)
			{
				try
				{
					bIn.close();
				}
				catch (final IOException e)
				{
					AppLog.d(
							"PermissionUtil",
							"", e);
				}
			}
		}

		return outData;
	}

	/**
	 * ZIP解压
	 */
	public static byte[] gunzip(final byte[] bContent)
	{

		byte[] outData = null;

		ByteArrayInputStream in = null;
		GZIPInputStream pIn = null;
		DataInputStream objIn = null;

		try
		{
			int outlen = 0;
			// Output capacity starts at 100 times the compressed size, e.g. 50 input bytes give
			// a 5000-byte buffer, and grows when a read would not fit.
			byte[] outByte = new byte[(bContent.length * 100)];

			in = new ByteArrayInputStream(bContent);

			// Constructing the GZIPInputStream reads the GZIP header at once, so an empty or
			// non-GZIP input throws here and the method returns null.
			pIn = new GZIPInputStream(in);

			objIn = new DataInputStream(pIn);

			while (true)
			{
				final int length = 1024;

				// The buffer grows only when fewer than 1024 free bytes remain. Example: 10 input
				// bytes give a 1000-byte buffer, which has less than 1024 free, so before the
				// first read it grows to max(2000, 0 + 1024) = 2000.
				if (outByte.length - outlen < length)
				{
					outByte = Arrays.copyOf(outByte, Math.max(outByte.length * 2, outlen + length));
				}

				// A read may return fewer than 1024 bytes and the loop simply runs again; only -1
				// marks the end of the decompressed data.
				final int tmpLen = objIn.read(outByte, outlen, length);
				if (tmpLen == -1)
				{
					break;
				}

				outlen = outlen + tmpLen;

			}

			// Trims the oversized buffer to exactly the bytes read.
			outData = new byte[outlen];

			System.arraycopy(outByte, 0, outData, 0, outlen);
		}
		catch (final IOException e)
		{
			GuardLogger.logWarn("PermissionUtil", "unGZip() error!", e);
		}

		finally
		{
			if (objIn != null)
			{
				try
				{
					objIn.close();
				}
				catch (final IOException e)
				{
					AppLog.d(
							"PermissionUtil",
							"", e);
				}

			}

			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (final IOException e)
				{
					AppLog.d(
							"PermissionUtil",
							"", e);
				}
			}
			if (pIn != null)
			{
				try
				{
					pIn.close();
				}
				catch (final IOException e)
				{
					AppLog.d(
							"PermissionUtil",
							"", e);
				}
			}

		}

		return outData;

	}

	/**
	 * 用密钥逐字节异或数据的开头部分，密钥无效时返回null
	 */
	public static final byte[] xorWithKey(byte[] data, final byte[] x)
	{
		// Rejects a null or empty key and a key longer than data; otherwise only the first
		// x.length bytes change. Example: 5 data bytes and a 3-byte key XOR bytes 0 to 2 and leave
		// bytes 3 and 4 as they were.
		if ((x == null) || (x.length == 0) || (x.length > data.length))
		{
			data = null;
		}
		else
		{
			final int len = x.length;
			for (int i = 0; i < len; i++)
			{
				// The caller's array is changed in place and the same reference is returned, so
				// applying the same key a second time restores the input.
				data[i] = (byte) (data[i] ^ x[i]);
			}
		}
		return data;
	}

	/**
	 * 解析权限类型
	 * 
	 * @param res
	 *            权限字符串
	 * @return 权限类型
	 */
	public static PermissionType parseType(final String res)
	{
		// "0" maps to FORBIDDEN and "1" to PERMIT. Any other non-empty text, for example "2" or
		// "x", maps to PROMPT, and null or empty maps to null.
		return TextUtils.isEmpty(res) ? null : res.equals("0") ? PermissionType.FORBIDDEN : res
				.equals("1") ? PermissionType.PERMIT : PermissionType.PROMPT;
	}

	/**
	 * 将数据库实体转换为具体的数据 成员，里面有些字段以JSON存储
	 * 
	 * @param appInfo
	 *            待转换数据库实体
	 * 
	 * @see PermissionUtil#toSql(Permission)
	 * */
	public static Permission fromSql(final PermissionAppInfo appInfo)
	{
		// 为null则直接return
		if (appInfo == null)
		{
			return null;
		}

		// 创建具体的数据对象
		final Permission info = new Permission();

		// 创建具体的应用信息
		final PermissionApp app = new PermissionApp();
		// 创建具体的权限信息
		final PermissionInfo permInfo = new PermissionInfo();

		// 设置具体实体中的属性信息
		info.setPermissionApp(app);
		info.setPermissionInfo(permInfo);

		// Any exception below, including malformed JSON, discards the partly filled object and
		// returns null.
		try
		{
			// 填充应用信息
			app.setAppId(appInfo.getAppId());
			app.setAppName(appInfo.getAppName());
			app.setAppPriority(appInfo.getAppPriority());
			app.setPackageName(appInfo.getPackageName());
			app.setPackageVersion(appInfo.getPackageVersion());

			// 得到存储于数据库的JSON存储字符信息
			final String jsonInfo = appInfo.getPermissionInfo();

			if (!TextUtils.isEmpty(jsonInfo))
			{
				// 根据json字符信息，创建具体的JSON对象
				final JSONObject obj = new JSONObject(jsonInfo);

				if (obj != null)
				{
					// 将权限配置由json对象转成权限类型map
					final String item = obj.optString("permission_config");

					if (!TextUtils.isEmpty(item))
					{
						HashMap<String, PermissionType> permissionMap = new HashMap<String, PermissionType>();

						// permission_config holds name:type pairs joined by ';'. Example:
						// "a:1;b:0;c" gives a→PERMIT and b→FORBIDDEN, while "c" has no ':' and is
						// skipped. A repeated name keeps its last value, and in "a:1:z" only the
						// second field is used.
						final String[] items = item.split(";");
						if (items != null && items.length > 0)
						{
							String perm = null;
							String[] pair = null;

							for (int i = 0; i < items.length; i++)
							{
								perm = items[i];
								pair = perm.split(":");
								if (pair == null || pair.length <= 1)
								{
									continue;
								}
								permissionMap.put(pair[0],
										PermissionUtil.parseType(pair[1]));
							}
						}

						// 填充权限信息
						permInfo.setInfoCache(item);
						permInfo.setPermissionInfoMap(permissionMap);
					}

					// 访问权限引导数组
					final JSONArray guides = obj
							.optJSONArray("permission_guide");
					if (guides != null && guides.length() > 0)
					{
						// 创建数组，填充各个数据
						PermissionGuide[] guideArray = new PermissionGuide[guides
								.length()];
						JSONObject jsonItem = null;

						for (int i = 0; i < guides.length(); i++)
						{
							// Each guide entry must be a JSON object; any other element makes the
							// cast fail and the whole conversion return null. Missing keys become
							// empty strings and a priority of 0.
							jsonItem = (JSONObject) guides.get(i);
							PermissionGuide item1 = new PermissionGuide();

							item1.setGuideName(jsonItem.optString("permission_guidename"));
							item1.setGuidePath(jsonItem.optString("permission_guidepath"));
							item1.setGuidePrompt(jsonItem.optString("permission_guideprompt"));
							item1.setGuideDescription(jsonItem.optString("permission_guidedesc"));
							item1.setGuidePriority(jsonItem.optInt("permission_guidepriority"));

							guideArray[i] = item1;
						}

						info.setPermissionGuides(guideArray);
					}
				}
			}

		}
		catch (Exception e)
		{
			AppLog.d("PermissionUtil", "", e);
			return null;
		}

		return info;

	}

	/**
	 * 判断info是否具有appId
	 * 
	 * @return boolean 返回true表示info具有appId
	 */
	public static boolean hasAppId(final Permission info)
	{

		boolean b = false;

		if (info != null && info.getPermissionApp() != null)
		{
			final PermissionApp app = info.getPermissionApp();

			if (!TextUtils.isEmpty(app.getAppId()))
			{
				b = true;
			}
		}

		return b;

	}

	/**
	 * 将具体的数据信息对象 转换成json格式字符串 存储于数据库
	 * 
	 * @param info
	 *            待转换数据
	 * @return JSON字符串
	 * @see PermissionUtil#fromSql(PermissionAppInfo)
	 */
	public static String toJson(final Permission info)
	{
		// An app part is required even though only the config cache and the guides are serialized
		// here; toSql stores the app fields separately.
		if (info == null || info.getPermissionApp() == null)
		{
			return null;
		}

		String jsonStr = null;

		try
		{
			PermissionInfo permInfo = info.getPermissionInfo();
			PermissionGuide[] guides = info.getPermissionGuides();

			JSONObject obj = new JSONObject();

			// Only the cached config string is written, so a change made only to the permission
			// map is not persisted.
			if (permInfo != null
					&& !TextUtils.isEmpty(permInfo.getInfoCache()))
			{
				obj.putOpt("permission_config", permInfo.getInfoCache());
			}

			if (guides != null && guides.length > 0)
			{
				JSONArray array = new JSONArray();

				PermissionGuide item = null;
				JSONObject item1 = null;
				for (int i = 0; i < guides.length; i++)
				{
					item = guides[i];
					item1 = new JSONObject();

					// putOpt skips a null value, so a guide with a null field leaves that key out,
					// and fromSql reads it back as an empty string.
					item1.putOpt("permission_guidename",
							item.getGuideName());
					item1.putOpt("permission_guidepath",
							item.getGuidePath());
					item1.putOpt("permission_guidedesc",
							item.getGuideDescription());
					item1.putOpt("permission_guideprompt",
							item.getGuidePrompt());
					item1.putOpt("permission_guidepriority",
							item.getGuidePriority());

					array.put(item1);
				}

				obj.putOpt("permission_guide", array);
			}

			jsonStr = obj.toString();
		}
		catch (Exception e)
		{
			AppLog.d("PermissionUtil", "", e);
		}

		return jsonStr;
	}

	/**
	 * 判断指定的包是否已经安装
	 * 
	 * @param context
	 *            上下文
	 * @param app
	 *            应用信息
	 * @return boolean 返回true表示已经安装
	 */
	public static boolean isInstalled(final Context context, final PermissionApp app)
	{
		if (app == null || TextUtils.isEmpty(app.getPackageName())
				|| context == null)
		{
			return false;
		}

		try
		{
			final String name = app.getPackageName();
			final String packVersion = app.getPackageVersion();
			// Both stored values are trimmed before the lookup and the comparison; the guard above
			// already ensures the package name is not empty.
			final String packageName = (!TextUtils.isEmpty(name)) ? name
					.trim() : name;
			final String pakageVersion = (!TextUtils.isEmpty(packVersion)) ? packVersion
					.trim() : packVersion;

			final PackageManager pManager = context.getPackageManager();

			// A package that is not installed makes getPackageInfo throw NameNotFoundException,
			// which is caught and yields false.
			PackageInfo installed = pManager.getPackageInfo(packageName,
					PackageManager.GET_PERMISSIONS);

			if (installed != null)
			{
				final String installedPkgName = installed.packageName;
				final String installedPkgVer = installed.versionName;
				GuardLogger.logVerbose(
						"PermissionUtil",
						"installed packageName:" + packageName
								+ " versionName:" + installedPkgVer);

				// The package counts as installed only if its version name matches the stored one
				// exactly. A different version or a null stored version yields false, and so does
				// a null installed version name, whose exception is caught below.
				return (installedPkgName.equals(packageName) && installedPkgVer
						.equals(pakageVersion));
			}
		}
		catch (final Exception e)
		{
			GuardLogger.logWarn("PermissionUtil", e.toString());
		}

		return false;
	}

	/**
	 * Copies the app fields one to one and packs the config and guides into JSON through toJson.
	 * Returns null when info or its app is missing, and the stored permission info is null if
	 * toJson fails.
	 */
	public static PermissionAppInfo toSql(final Permission info)
	{
		if (info == null)
		{
			return null;
		}

		PermissionAppInfo appRes = new PermissionAppInfo();

		PermissionApp app = info.getPermissionApp();
		if (app == null)
		{
			return null;
		}

		// 应用信息
		appRes.setAppId(app.getAppId());
		appRes.setAppName(app.getAppName());
		appRes.setAppPriority(app.getAppPriority());
		appRes.setPackageVersion(app.getPackageVersion());
		appRes.setPackageName(app.getPackageName());
		appRes.setPermissionInfo(PermissionUtil.toJson(info));

		return appRes;
	}
}
