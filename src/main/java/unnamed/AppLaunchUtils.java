/*
 * Routes a Uri to either an activity start or a broadcast, chosen by its scheme. With scheme
 * "activity", a non-empty "url" query parameter hands the whole Uri to WebViewLauncher. Otherwise
 * the host is loaded as a class and started, and the full Uri string travels in the extra "uri".
 * With scheme "broadcast", the host becomes the intent action, and "method" plus an optional
 * "extra" are attached. It returns false for a null Uri, a missing or unknown scheme, or any
 * exception in the activity branch.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 跳转 工具类
 */
public class AppLaunchUtils {
	/**
	 * 发送一个uri给应用，使应用跳转到指定的Activity中
	 *
	 * <p>Uri 格式为&lt;scheme://action/handler?method=&lt;method>&url=&lt;url>></p>
	 * @param context Activity等
	 * @param uri uri标示的activity
	 */
	public static boolean launchFromUri(Context context, Uri uri) {
		if (uri == null) {
			GuardLogger.logInfo("AppLaunchUtils", "method lauchActivity uri is null");
			return false;
		}
        
        String uriScheme = uri.getScheme();
        // activity or broadcast
        String uriHost = uri.getHost();
        // handler or action
        String uriPath = uri.getPath();
        // 端口
        int uriPort = uri.getPort();
        
        // The default "get" applies when the query has no method parameter; only the broadcast
        // branch reads this value.
        String method = uri.getQueryParameter("method");
        if (method == null) {
        	method = "get";
        }
        
        String url = uri.getQueryParameter("url");
        boolean isWebviewUri = false;
		if ( !TextUtils.isEmpty(url)) {
			isWebviewUri = true;
		}
		
        String maskStr = isWebviewUri ? "true" : "false";
        GuardLogger.logInfo("AppLaunchUtils", "method lauchActivity isWebviewUri="+maskStr);
        
        if (uriScheme == null) {
			return false;
		}
        else if (uriScheme.equals("activity")) {
			// 使用 try 包起，防止异常影响程序运行
			try {
				if (isWebviewUri) {
					WebViewLauncher.handleUri(context, uri);
					return true;
				}
				
				Class<?> trueClass = Class.forName(uriHost);
				Intent intent = new Intent(context, trueClass);
				// NEW_TASK lets a non-Activity context start the activity. CLEAR_TOP with
				// SINGLE_TOP reuses an instance already in the task instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				
				Bundle bundle = new Bundle();
				bundle.putString("uri", uri.toString());
				intent.putExtras(bundle);
				context.startActivity(intent);
				
				return true;
			}
			catch (Exception e) {
				GuardLogger.logInfo("AppLaunchUtils", e.toString());
				return false;
			}
        }
        else if (uriScheme.equals("broadcast")) {
			Intent i = new Intent(uriHost);
			i.putExtra("method", method);
			
			String extra = uri.getQueryParameter("extra");
			if ( !TextUtils.isEmpty(extra)) {
				i.putExtra("extra", extra);
			}
			context.sendBroadcast(i);
			
			return true;
		}
        else {
			return false;
		}
		
	}
}
