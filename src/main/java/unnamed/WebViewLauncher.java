/*
 * Starts activities from a URI or directly, passing a "param" bundle that holds a request method
 * and a url.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.iflytek.guardstationlib.webview.WebViewActivity;

public class WebViewLauncher {

    public static boolean handleUri(Context context, Uri uri) {
        boolean ret = false;
        String scheme = uri.getScheme();
        String host = uri.getHost();
        uri.getPath();
        uri.getPort();

        String method = uri.getQueryParameter("method");
        // A missing method parameter defaults to "get"; a missing url is stored as null.
        if (method == null) method = "get";

        String url = uri.getQueryParameter("url");

        if (scheme.equals("activity")) {
            try {
                String name = host;
                Class<?> cls = Class.forName(name);

                Intent intent = new Intent(context, cls);
                // NEW_TASK is required when the context is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                Bundle bundle = new Bundle();
                bundle.putString("method", method);
                bundle.putString("url", url);
                intent.putExtra("param", bundle);
                context.startActivity(intent);
                ret = true;

            } catch (Exception e) {

                GuardLogger.logInfo("WebViewLaunchUtils", e.toString());
                // A missing class or a failed start is logged and still reported as handled.
                ret = true;
            }

        }

        return ret;
    }

    public static void openWebView(Context context, String url) {

        Intent intent = new Intent(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("method", "get");
        bundle.putString("url", url);
        intent.putExtra("param", bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);

    }

}
