/*
 * Sends share content to other apps and builds the list of apps that can receive it. shareToTarget
 * hands the two com.tencent.mm share activities to WeChatShareUtils, choosing text, image or
 * webpage through detectShareType. Every other target gets an explicit ACTION_SEND intent at the
 * chosen package and activity. queryShareApps asks PackageManager for the ACTION_SEND handlers of
 * each MIME type, merges them per activity, relabels some from string resources and orders them by
 * a package list. startFriendShareWithCode only packs its arguments into extras under fixed keys
 * and opens the given share activity, which reads them back by those keys.
 */
package com.iflytek.share;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobiwallet.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.ShareAppInfo;
import unnamed.WeChatShareUtils;

public class ShareUtils {
    private static final Pattern urlPattern = Pattern.compile("(http:)|(https:)|(www\\.)");

    /**
     * Decides how sendWxMessage hands content to WeChatShareUtils; detectShareType picks one from
     * which of the image path and URL are non-empty.
     */
    enum ShareType {
        TEXT,
        WEBPAGE,
        IMAGE
    }

    /**
     * Shares to one chosen activity. packageName and className name the receiver and type is the
     * intent's MIME type. wxShareImgPath and uriString feed the image and link. The intent is
     * always built, but it is only sent when the WeChatShareUtils route is not taken.
     */
    public static void shareToTarget(Context context, String packageName, String className, String type,
                                      String showTitle, String showContent, String shareUrl, String wxShareImgPath, String uriString) {
        Intent intent = new Intent(Intent.ACTION_SEND); // 启动分享发送的属性

        intent.putExtra(Intent.EXTRA_TEXT, showContent); // 分享的内容
        // The same text is also put under "sms_body", the extra that messaging apps read to
        // prefill a message.
        intent.putExtra("sms_body", showContent);
        intent.setType(type); // 分享发送到数据类型

        // 添加多路文图源（此处没实现分享多图功能，指定的图片取wxShareImgPath的图片）
        if(!resolveShareChannel(packageName).equalsIgnoreCase(SHARE_TYPE_QQ)) {
            // The channel check is given packageName, so it maps to SHARE_TYPE_QQ only when the
            // package equals "com.tencent.mobileqq" or the jump activity string; in that case no
            // EXTRA_STREAM is attached.
            if (wxShareImgPath != null && 0 < wxShareImgPath.length()) {
                Uri imageUri = Uri.parse(wxShareImgPath); // 本地图片
                if (imageUri.getScheme() == null) {
                    imageUri = Uri.fromFile(new File(wxShareImgPath));
                }
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            }
        }

        // The two com.tencent.mm share activities go through the SDK only when it reports sharing
        // available; otherwise they get the explicit intent like every other target.
        if(WeChatShareUtils.isShareAvailable()) {
            if(className.equalsIgnoreCase("com.tencent.mm.ui.tools.ShareImgUI")) {  //微信朋友
                // A non-empty uriString replaces wxShareImgPath as the first argument, so it
                // drives detectShareType and is used as the image path; the scene value 0 selects
                // friends.
                if(TextUtils.isEmpty(uriString)) {
                    sendWxMessage(wxShareImgPath, 0, showTitle, showContent, shareUrl);
                } else {
                    sendWxMessage(uriString, 0, showTitle, showContent, shareUrl);
                }
            } else if(className.equalsIgnoreCase("com.tencent.mm.ui.tools.ShareToTimeLineUI")) { //微信朋友圈
                // Same choice as the friend branch above, with scene value 1 for the timeline.
                if(TextUtils.isEmpty(uriString)) {
                    sendWxMessage(wxShareImgPath, 1, showTitle, showContent, shareUrl);
                } else {
                    sendWxMessage(uriString, 1, showTitle, showContent, shareUrl);
                }
            } else {
                // The explicit component skips the system chooser; if that activity does not
                // exist, the exception is swallowed and nothing is shown.
                intent.setComponent(new ComponentName(packageName, className));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {}
            }
        } else {
            // Same explicit send as above, used for every target when the SDK route is
            // unavailable.
            intent.setComponent(new ComponentName(packageName, className));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {}
        }
    }

    /**
     * Channel codes returned by resolveShareChannel; within this class only SHARE_TYPE_QQ is ever
     * compared.
     */
    private static final String SHARE_TYPE_SNSWEIBO = "snweibo";         //新浪
    private static final String SHARE_TYPE_QZONE = "qzone";              // QQ空间
    private static final String SHARE_TYPE_QQ = "qq";                    // QQ好友
    private static final String SHARE_TYPE_MM = "mm";                    // 微信朋友
    private static final String SHARE_TYPE_FRIEND = "friend";            // 微信朋友圈
    private static final String SHARE_TYPE_RENREN = "renren";            // 人人网
    private static final String SHARE_TYPE_QQWEIBO = "qqweibo";          // 腾讯微博
    private static final String SHARE_TYPE_OTHER = "others";

    /**
     * Compares the argument case-insensitively against known activity class names and one package
     * name. Any other string, including an empty one, gives "others", and a null argument throws
     * NullPointerException at the first comparison.
     */
    public static String resolveShareChannel(String className) {
        String channel = SHARE_TYPE_OTHER;
        if(className.equalsIgnoreCase("com.tencent.mobileqq.activity.JumpActivity")) {
            channel = SHARE_TYPE_QQ;
        } else if(className.equalsIgnoreCase("com.tencent.mobileqq")) {
            channel = SHARE_TYPE_QQ;
        } else if(className.equalsIgnoreCase("com.tencent.mm.ui.tools.ShareImgUI")) {
            channel = SHARE_TYPE_MM;
        } else if(className.equalsIgnoreCase("com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
            channel = SHARE_TYPE_FRIEND;
        } else if(className.equalsIgnoreCase("com.sina.weibo.EditActivity")) {
            channel = SHARE_TYPE_SNSWEIBO;
        } else if(className.equalsIgnoreCase("com.sina.weibo.ComposerDispatchActivity")) {
            channel = SHARE_TYPE_SNSWEIBO;
        } else if(className.equalsIgnoreCase("com.sina.weibopro.EditActivity")) {
            channel = SHARE_TYPE_SNSWEIBO;
        } else if(className.equalsIgnoreCase("com.tencent.WBlog.intentproxy.TencentWeiboIntent")) {
            channel = SHARE_TYPE_QQWEIBO;
        } else if(className.equalsIgnoreCase("com.qzone.ui.operation.QZonePublishMoodActivity")) {
            channel = SHARE_TYPE_QZONE;
        } else if(className.equalsIgnoreCase("com.renren.mobile.android.publisher.InputPublisherActivity")) {
            channel = SHARE_TYPE_RENREN;
        }

        return channel;
    }

    /**
     * 启动分享界面
     *
     *@param title                分享对话框标题
     *@param wxShowTitle          朋友微信分享，描述的标题
     *@param wxShowContent        朋友微信分享，描述的内容
     *@param wxShowImgUri         朋友微信分享，描述图片
     *@param showContent          分享的显示内容
     *@param uriString            链接地址
     *@param uri                  图片Uri
     *@param qrCodeImgPath        二维码图片路径
     *@param context              当前的Context
     *@param cls                  是分享的Activity Class
     *
     **/
    public static void startFriendShare(Context context, String wxShowTitle, String wxShowContent, Uri wxShowImgUri,
                                   String showContent, String uriString, Uri uri, String qrCodeImgPath, String title,
                                   Class<?> cls, DKeyValue.KEY_FT03003_D_FROM value) {
        // Delegates with the tracking code fixed to "FT03003"; value is passed through as the
        // source.
        startFriendShareWithCode(context, wxShowTitle, wxShowContent, wxShowImgUri, showContent, uriString, uri,
                qrCodeImgPath, title, "FT03003", cls, value);
    }

    /**
     * 启动分享界面
     *
     * @param title                分享对话框标题
     * @param wxShowTitle          朋友微信分享，描述的标题
     * @param wxShowContent        朋友微信分享，描述的内容
     * @param wxShowImgUri         朋友微信分享，描述图片
     * @param showContent          分享的显示内容
     * @param uriString            链接地址
     * @param uri                  图片Uri
     * @param qrCodeImgPath        二维码图片路径
     * @param context              当前的Context
     * @param cls                  是分享的Activity Class
     * @param blcCode              埋点ID
     *
     **/
    public static void startFriendShareWithCode(Context context, String wxShowTitle, String wxShowContent, Uri wxShowImgUri,
                                        String showContent, String uriString, Uri uri, String qrCodeImgPath, String title,
                                        String blcCode, Class<?> cls, DKeyValue.KEY_FT03003_D_FROM value) {
        // friend_share_content is put even when null, while each later extra is set only for a
        // non-null argument, so the receiver sees a missing key instead of a null value.
        Intent intent = new Intent();
        intent.putExtra("friend_share_content", showContent);

        if(blcCode != null) {
            intent.putExtra("blc_code", blcCode);
        }

        if(uriString != null) {
            intent.putExtra("friend_share_url", uriString);
        }

        if(wxShowTitle != null) {
            intent.putExtra("wx_friend_share_title", wxShowTitle);
        }

        if(wxShowContent != null) {
            intent.putExtra("wx_friend_share_content", wxShowContent);
        }

        if(title != null) {
            intent.putExtra("share_title", title);
        }

        if(wxShowImgUri != null) {
            intent.putExtra("theme_wx_share_image_path_uri", wxShowImgUri);
        }

        if(uri != null) {
            intent.putExtra("theme_share_image_path_uri", uri);
        }

        // The QR code path is passed only if the file exists and holds at least one byte; a
        // missing or empty file leaves share_image_path out.
        if(qrCodeImgPath != null) {
            File file = new File(qrCodeImgPath);
            if(file.exists() && file.length() > 0) {
                intent.putExtra("share_image_path", qrCodeImgPath);
            }
        }

        if(value != null) {
            // The enum travels as its toString() text, not as a Serializable.
            intent.putExtra("ubaDfromValue", value.toString());
        }

        // The target activity always receives the single type "text/plain", whatever image
        // arguments were given.
        String[] shareTypes = new String[] {"text/plain"};
        intent.putExtra("share_intent_types", shareTypes);

        intent.setClass(context, cls);
        // NEW_TASK lets a non-Activity context start it. SINGLE_TOP with CLEAR_TOP brings an
        // existing instance back to the top and delivers the intent to it instead of stacking a
        // second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 获取能用来分享的程序类型列表
     */
    public static List<ShareAppInfo> queryShareApps(Context context, String[] shareTypes, String[] packageNameArray, boolean containImage) {

        // With a caller array the list acts as a filter and only matching apps are returned.
        // Without one, the resource list only sets the order and all other apps are appended
        // afterwards.
        boolean defaultShow = true;
        if (packageNameArray != null) {
            defaultShow = false;
        } else {
            packageNameArray = context.getResources().getStringArray(R.array.setting_share_apps_packages);
        }

        // Keyed by package plus class name, so an activity that handles several of shareTypes
        // yields one entry, while two activities of one app stay separate.
        HashMap<String, ShareAppInfo> infoMap = new HashMap<String, ShareAppInfo>();
        PackageManager packageManager = context.getPackageManager();

        for(String type : shareTypes) {
            List<ResolveInfo> resolveInfos = queryResolveInfos(context, type);

            if (resolveInfos != null) {
                for (ResolveInfo resolveInfo : resolveInfos) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    String className = resolveInfo.activityInfo.name;

                    String key = packageName + className;

                    ShareAppInfo info;
                    if (infoMap.containsKey(key)) {
                        info = infoMap.get(key);
                        // An activity found again for a later MIME type keeps its label and icon
                        // but takes that type, so the last matching entry of shareTypes wins.
                        info.setType(type);
                    } else {
                        info = new ShareAppInfo();
                        info.setPackageName(packageName);
                        info.setClassName(className);
                        info.setLabel(resolveInfo.loadLabel(packageManager).toString());
                        info.setIcon(resolveInfo.loadIcon(packageManager));
                        info.setType(type);
                        infoMap.put(key, info);
                    }

                    // Resource labels replace the system label for the configured QQ friend
                    // activity and for any activity of the Renren or Qzone packages. These checks
                    // run on every pass, so they also apply to entries found again.
                    if (context.getString(R.string.setting_qq_package)
                            .equalsIgnoreCase(packageName)
                            && context.getString(R.string.setting_qq_to_friend_classname)
                            .equalsIgnoreCase(className)) {
                        info.setLabel(context.getString(R.string.share_to_qq_friend));
                    }

                    if (context.getString(R.string.setting_renren_package)
                            .equalsIgnoreCase(packageName)) {
                        info.setLabel(context.getString(R.string.share_to_renren));
                    }

                    if (context.getString(R.string.setting_qzone_package)
                            .equalsIgnoreCase(packageName)) {
                        info.setLabel(context.getString(R.string.share_to_qzone));
                    }

                    if (context.getString(R.string.setting_sina_weibo_package)
                            .equalsIgnoreCase(packageName)
                            || context.getString(R.string.setting_tencent_wblog_package)
                            .equalsIgnoreCase(packageName)
                            || context.getString(R.string.setting_qzone_package)
                            .equalsIgnoreCase(packageName)
                            || context.getString(R.string.setting_momo_package)
                            .equalsIgnoreCase(packageName)) {
                        if (containImage) {
                            info.setType("image/*");
                        }
                    }
                    // The package in setting_sougou_ime_package is removed right after being added
                    // or updated, and the check repeats for every type, so it never remains in the
                    // map.
                    if (context.getString(R.string.setting_sougou_ime_package)
                            .equalsIgnoreCase(packageName)) {
                        infoMap.remove(key);
                    }
                }
            }
        }

        Collection<ShareAppInfo> infos = infoMap.values();
        List<ShareAppInfo> resultList = new ArrayList<ShareAppInfo>();
        // Ordering pass: for each preferred entry in turn, every collected app is appended whose
        // package equals it ignoring case or starts with it (case-sensitive). E.g. entries
        // {"com.tencent.mm", "com.sina"} with com.sina.weibo, com.tencent.mm and an unlisted app x
        // give [mm, weibo] here.
        for (int i = 0; i < packageNameArray.length; i++) {
            Iterator<ShareAppInfo> it = infos.iterator();
            while (it.hasNext()) {
                ShareAppInfo info = it.next();
                if (packageNameArray[i].equalsIgnoreCase(info.getPackageName())
                        || info.getPackageName().startsWith(packageNameArray[i])) {
                    resultList.add(info);
                }
            }
        }

        if (defaultShow) {
            // infos is the map's live values view, so removeAll also deletes the listed apps from
            // infoMap. The rest, in hash order, are then appended, giving [mm, weibo, x] in the
            // example.
            infos.removeAll(resultList);
            resultList.addAll(infos);
        }

        return resultList;
    }

    /**
     * Returns the activities that declare ACTION_SEND with the default category for this MIME
     * type, queried with no flags.
     */
    private static List<ResolveInfo> queryResolveInfos(Context context, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType(type);

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        return resolveInfos;
    }

    /**
     * Returns the WeChatShareUtils result, which shareToTarget discards; wxScene is passed through
     * unchanged to every branch.
     */
    private static boolean sendWxMessage(String wxShareImgPath, int wxScene, String wxShowTitle, String showContent, String uriString) {
        ShareType sharType = detectShareType(wxShareImgPath, uriString);
        boolean shareResult = false;

        switch (sharType) {
            case TEXT: {
                shareResult = WeChatShareUtils.shareText(showContent, wxScene);
            }
                break;

            case IMAGE: {
                // The image path goes to shareLocalImage with both size arguments fixed at 200.
                shareResult = WeChatShareUtils.shareLocalImage(wxShareImgPath, 200, 200, wxScene);
            }
                break;

            case WEBPAGE: {
                shareResult = sendWxWebpage(wxShareImgPath, wxScene, wxShowTitle, showContent, uriString);
            }
                break;

            default:
                break;
        }

        return shareResult;
    }

    /**
     * Sends a link with the title, the text and the image path as its picture when uriString is
     * non-empty, and plain text otherwise. Scene 0 and 1 take identical routes, differing only in
     * the scene value passed on.
     */
    private static boolean sendWxWebpage(String wxShareImgPath, int wxScene, String wxShowTitle, String showContent, String uriString) {
        boolean shareResult = false;

        // 0为微信朋友，1为微信朋友圈
        if (wxScene == 0) {
            if ((uriString != null) && (0 != uriString.length())) {
                shareResult = WeChatShareUtils.shareWebPage(uriString, wxShowTitle, showContent, wxShareImgPath, 200, 200,
                        wxScene);
            } else {
                shareResult = WeChatShareUtils.shareText(showContent, wxScene);
            }
        } else {
            if ((uriString != null) && (0 != uriString.length())) {
                shareResult = WeChatShareUtils.shareWebPage(uriString, wxShowTitle, showContent, wxShareImgPath, 200, 200,
                        wxScene);
            } else {
                shareResult = WeChatShareUtils.shareText(showContent, wxScene);
        }
        }

        return shareResult;
    }

    /**
     * With no image path the result is TEXT even if a URL exists; an image alone gives IMAGE, and
     * an image plus a URL gives WEBPAGE. E.g. ("", url) gives TEXT, ("/a.png", null) gives IMAGE
     * and ("/a.png", url) gives WEBPAGE.
     */
    private static ShareType detectShareType(String wxShareImgPath, String uriString) {
        ShareType ret = ShareType.TEXT;

        if ((wxShareImgPath != null) && (0 < wxShareImgPath.length())) {
            ret = ShareType.IMAGE;

            if ((uriString != null) && (0 < uriString.length())) {
                ret = ShareType.WEBPAGE;
            }
        }

        return ret;
    }
}
