/*
 * Wraps the WeChat SDK for sharing text, local images and web pages. initAndRegister must run
 * first: it creates the shared IWXAPI once and registers it, and every share method returns false
 * while api is null. Each share builds a WXMediaMessage through buildMessage, tags the request
 * with a timestamped transaction and the caller's scene, and sends it. Thumbnails come either from
 * the Condition set by setThumbCondition or from an image file; both paths shrink the PNG bytes
 * toward 32000 through calcScale, with at most nine rescale passes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * <微信分享Wrapper>
 */
public class WeChatShareUtils {

    /**
     * Shared by all static methods; it is created at most once by initAndRegister, and unregister
     * does not clear it.
     */
    private static IWXAPI api;

    /** 生成缩略图的条件 */
    private static Condition<Bitmap> thumbCondition = null;

    /**
     * 设置生成缩略图的条件
     * 
     * @param sConditon 从某个对象获取缩略图的条件
     */
    public static void setThumbCondition(Condition<Bitmap> sConditon) {
        thumbCondition = sConditon;
    }

    /**
     * 判断是否安装了微信
     * 
     * @return 判断结果
     */
    private static boolean isAppInstalled() {
        return api == null ? false : api.isWXAppInstalled();
    }

    /**
     * 判断是否支持 Share
     * 
     * @return 判断结果
     */
    private static boolean isAppSupportApi() {
        return api == null ? false : api.isWXAppSupportAPI();
    }

    /**
     * 判断当前SDK是否支持 Share
     * 
     * @return 判断结果
     */
    public static boolean isSdkSupported() {
        // Build.VERSION.SDK is a string, so it is parsed to an int before the comparison with 7.
        return Integer.parseInt(Build.VERSION.SDK) >= 7 ? true : false;
    }

    /**
     * 判断微信分享功能是否可用
     * 
     * @return true：可用；false：不可用
     */
    public static boolean isShareAvailable() {
        // True only after initAndRegister, with the app installed, the app reporting API support,
        // and the SDK level test passing.
        return api != null && isAppInstalled() && isAppSupportApi() && isSdkSupported();
    }

    /**
     * 获得应用上下文，注册APP_ID
     * 
     * @param context 上下文
     * @param appId 注册应用时获得的id
     * @return 注册结果
     */
    public static boolean initAndRegister(Context context, String appId) {
        // The api is created only on the first call, so a later appId only reaches registerApp and
        // not the existing instance.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, appId, false);
        }
        return api.registerApp(appId);
    }

    public static void unregister(){
        if (api != null){
            api.unregisterApp();
        }
    }
    /**
     * 判断是否支持分享至朋友圈
     * 
     * @return 判断结果
     */
    public static boolean isTimelineSupported() {
        // Compares the API level reported by the installed app with TIMELINE_SUPPORTED_VERSION;
        // false when api is null.
        return api != null && api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
    }

    /**
     * 分享文本
     * 
     * @param shareText 需要分享的文本
     * @param objcts 分享对象：
     * <p>
     * 好友 {@link SendMessageToWX.Req#WXSceneSession}
     * </p>
     * 朋友圈 {@link SendMessageToWX.Req#WXSceneTimeline}
     * 收藏{@link SendMessageToWX.Req#WXSceneFavorite}
     * 
     * @return 分享结果
     */
    public static boolean shareText(String shareText, int objcts) {
        if (api == null) {
            return false;
        }
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        WXTextObject textObject = new WXTextObject();
        textObject.text = shareText;
        // The text is passed as the description as well; no title or thumbnail is set.
        WXMediaMessage msg = buildMessage(textObject, null, shareText, null);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "text" followed by the current millisecond time, so shares made in
        // different milliseconds get different ids.
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = objcts;
        GuardLogger.logVerbose("WXShareUtils", "textShare text = " + shareText + "scene = " + objcts);
        return api.sendReq(req);
    }

    /**
     * 分享本地图片，以外部传入缩略图优先，如果没有传入，则生成之
     * 
     * @param shareImagePath 需要分享的本地图片的路径
     * @param dstWidth 用于生成缩略图的目标宽度
     * @param dstHeight 用于生成缩略图的目标高度
     * @param objcts 微信分享的对象
     * @return 分享结果
     */
    public static boolean shareLocalImage(String shareImagePath, int dstWidth, int dstHeight, int objcts) {
        if (api == null) {
            return false;
        }
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        // Null, empty or nonexistent paths are rejected before anything is built; these checks run
        // after registerApp.
        if (shareImagePath == null || shareImagePath.length() == 0) {
            return false;
        }
        File imgFile = new File(shareImagePath);
        if (!imgFile.exists()) {
            return false;
        }
        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(shareImagePath);
        WXMediaMessage msg = null;
        // If the condition rejects the path or returns a null bitmap, the message is sent
        // without a thumbnail.
        if (thumbCondition == null) {
            // With no condition, the thumbnail is made from the shared image itself;
            // createThumbnail returns null when the file is missing or empty or decoding yields
            // null, and buildMessage then leaves thumbData unset.
            byte[] thumbData = createThumbnail(shareImagePath, dstWidth, dstHeight);
            msg = buildMessage(imgObj, null, null, thumbData);
        } else {
            if (thumbCondition.check(shareImagePath)) {
                Bitmap thumbBmp = thumbCondition.get2(shareImagePath);
                if (thumbBmp != null) {
                    byte[] thumbData = compressThumb(thumbBmp);
                    msg = buildMessage(imgObj, null, null, thumbData);
                }
            }
        }
        if (msg == null) {
            msg = buildMessage(imgObj, null, null, null);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = objcts;
        GuardLogger.logVerbose("WXShareUtils", "localImageShare shareImagePath = " + shareImagePath
                + "dstWidth = " + dstWidth + "dstHeight = " + dstHeight + "scene = " + objcts);
        return api.sendReq(req);
    }

    /**
     * 分享网页，以外部传入缩略图优先，如果没有传入，则生成之.
     * 
     * @param url 需要分享的网页地址
     * @param title webpage标题
     * @param description webpage描述
     * @param thumbPath 用于生成缩略图的数据源文件
     * @param dstWidth 用于生成缩略图的目标宽度
     * @param dstHeight 用于生成缩略图的目标高度
     * @param objcts 微信分享的对象
     * @return 分享结果
     */
    public static boolean shareWebPage(String url, String title, String description, String thumbPath, int dstWidth,
            int dstHeight, int objcts) {
        if (api == null) {
            return false;
        }
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;

        WXMediaMessage msg = null;
        if (thumbCondition == null) {
            // Without a condition, thumbPath is parsed as a Uri and its path part is used, so both
            // file: URIs and plain paths resolve; the condition branches below pass thumbPath
            // unchanged.
            byte[] thumbData = createThumbnail(Uri.parse(thumbPath).getPath(), dstWidth, dstHeight);
            msg = buildMessage(webPage, title, description, thumbData);
        } else {
            try {
                if (thumbCondition.check(thumbPath)) {
                    Bitmap thumbBmp = thumbCondition.get2(thumbPath);
                    if (thumbBmp != null) {
                        byte[] thumbData = compressThumb(thumbBmp);
                        msg = buildMessage(webPage, title, description, thumbData);
                    }
                } else {
                    // When the condition rejects the path, the thumbnail is generated from
                    // thumbPath instead, whereas shareLocalImage then sends without one.
                    byte[] thumbData = createThumbnail(thumbPath, dstWidth, dstHeight);
                    msg = buildMessage(webPage, title, description, thumbData);
                }
            } catch (Exception e) {
                // 条件检验出错时，改为从文件生成缩略图
                byte[] thumbData = createThumbnail(thumbPath, dstWidth, dstHeight);
                msg = buildMessage(webPage, title, description, thumbData);
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = objcts;
        GuardLogger.logVerbose("WXShareUtils", "webPageShare url = " + url + "title = " + title + "des = "
                + description + "scene = " + objcts);
        return api.sendReq(req);
    }

    //---------------------------------------------------- Private Methods

    private static WXMediaMessage buildMessage(WXMediaMessage.IMediaObject mediaObject, String title, String description, byte[] thumb) {
        WXMediaMessage msg = new WXMediaMessage();
        // Each field is assigned only when its argument is non-null, so absent arguments keep
        // WXMediaMessage's defaults.
        if (mediaObject != null) {
            msg.mediaObject = mediaObject;
        }
        if (title != null) {
            msg.title = title;
        }
        if (description != null) {
            msg.description = description;
        }
        if (thumb != null) {
            msg.thumbData = thumb.clone(); //此处进行了一次复制
        }
        return msg;
    }

    private static String buildTransaction(final String type) {
        // A null type yields only the millisecond time; type "img" yields "img" followed by that
        // number.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private static byte[] bitmapToBytes(Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG ignores the quality argument and is lossless, so the callers can reduce the byte
        // count only by shrinking the bitmap's dimensions.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        byte[] result = output.toByteArray();
        // The stream is closed after toByteArray has copied its contents; a failure to close is
        // only logged.
        try {
            output.close();
        } catch (Exception e) {
            GuardLogger.logWarn("WXShareUtils", e.getMessage(), e.getCause());
        }
        return result;
    }

    /**
     * 生成缩略图
     * 
     * @param shareImagePath 需要分享的图片路径
     * @param dstWidth 目标宽度
     * @param dstHeight 目标高度
     * @return 缩略图
     */
    private static byte[] createThumbnail(String shareImagePath, int dstWidth, int dstHeight) {
        byte[] result = null;
        File imgFile = new File(shareImagePath);
        if (!(imgFile.exists() && imgFile.length() != 0)) {
            GuardLogger.logVerbose("WXShareUtils", "the share image is not exist!!!");
            return result;
        }
        Bitmap tmp = BitmapUtil.decodeFile(shareImagePath);
        if (tmp == null) {
            GuardLogger.logVerbose("WXShareUtils", "the share image is not exist!!!");
            return result;
        }

        // 按目标宽度等比缩放，再压缩到32000字节以内
        float scale = (float) dstWidth / tmp.getWidth();
        Bitmap thumbBmp = BitmapUtil.scaleBitmap(tmp, scale);
        // The source is recycled only when scaling produced a different object, so the bitmap
        // still in use is not freed here.
        if (tmp != thumbBmp && !tmp.isRecycled()) {
            tmp.recycle();
        }

        result = bitmapToBytes(thumbBmp);
        int size = result.length;
        int i = 1;
        int maxTimes = 10;
        Bitmap scaledThumb = null;

        // i starts at 1 and the loop stops when it reaches 10, so at most nine passes run and the
        // result can still exceed 32000 bytes; each pass scales the previous bitmap, so the
        // factors compound.
        while (size > 32 * 1000 && i != maxTimes) {
            float newScale = calcScale(size);
            scaledThumb = BitmapUtil.scaleBitmap(thumbBmp, newScale);
            // If scaling returns null or the same bitmap, result keeps the previous bytes and the
            // pass is still counted.
            if (scaledThumb != null && scaledThumb != thumbBmp && !scaledThumb.isRecycled()) {
                thumbBmp = scaledThumb;
                result = bitmapToBytes(scaledThumb);
            }
            size = result.length;
            i++;
        }

        // After a successful last pass, scaledThumb and thumbBmp are the same object; the
        // isRecycled test stops it from being recycled twice.
        if (scaledThumb != null && !scaledThumb.isRecycled()) {
            scaledThumb.recycle();
        }
        if (thumbBmp != null && !thumbBmp.isRecycled()) {
            thumbBmp.recycle();
        }
        return result;
    }

    /**
     * 根据Bitmap的当前大小，计算下次缩放需要的比例
     * 
     * @param size 当前Bitmap的大小
     * @return 目标缩放比例
     */
    private static float calcScale(int size) {
        // Scales by the target-to-current size ratio, capped at 0.9 so each pass shrinks by at
        // least ten percent: 64000 bytes gives 0.5, and 33000 gives about 0.97, which is capped to
        // 0.9.
        float newScale = 32 * 1000 / (float) size;
        if (newScale > 0.9f) {
            newScale = 0.9f;
        }
        return newScale;
    }

    /**
     * 压缩缩略图到32000字节以内
     * 
     * @param thumbBmp 需要压缩的缩略图
     * @return 压缩后的缩略图的字节数组
     */
    private static byte[] compressThumb(Bitmap thumbBmp) {
        // Runs the same loop as createThumbnail but starts from the caller's bitmap, which is
        // recycled at the end together with any scaled copy.
        byte[] result = bitmapToBytes(thumbBmp);
        int size = result.length;
        int i = 1;
        int maxTimes = 10;
        Bitmap scaledThumb = null;

        while (size > 32 * 1000 && i != maxTimes) {
            float newScale = calcScale(size);
            scaledThumb = BitmapUtil.scaleBitmap(thumbBmp, newScale);
            if (scaledThumb != null && scaledThumb != thumbBmp && !scaledThumb.isRecycled()) {
                thumbBmp = scaledThumb;
                result = bitmapToBytes(scaledThumb);
            }
            size = result.length;
            i++;
        }

        if (scaledThumb != null && !scaledThumb.isRecycled()) {
            scaledThumb.recycle();
        }
        if (thumbBmp != null && !thumbBmp.isRecycled()) {
            thumbBmp.recycle();
        }
        return result;
    }

    /**
     * The lowest getWXAppSupportAPI value that isTimelineSupported accepts.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
}
