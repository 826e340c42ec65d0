/*
 * Builds an ACTION_VIEW intent for a URL, so the system picks an app that can show it, such as a
 * browser.
 */
package com.iflytek.flow.base.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 由网址构造打开它的Intent（新任务中以浏览方式打开）。
 */
public class IntentUtil {

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-Activity context, such as a service or the application, start this
        // intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
