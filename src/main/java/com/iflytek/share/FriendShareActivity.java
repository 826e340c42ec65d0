/*
 * Shows a share sheet for content passed in Intent extras, listing installed targets from
 * ShareUtils.queryShareApps. When the SDK reports WeChat installed, queried WeChat entries are
 * replaced by fixed friend and timeline entries. Preferred targets, listed in a string-array
 * resource and matched by ShareUtils.filterShareApps, come first in a short grid that ends with a
 * more tile when some targets are hidden; tapping that tile swaps in the full list. Tapping a real
 * target calls ShareUtils.share, finishes with RESULT_CANCELED and logs one statistics event.
 * onStop also finishes the activity, so it does not stay behind the target app.
 */
package com.iflytek.share;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.mobiwallet.LogoffFeatureActivity;
import com.iflytek.mobiwallet.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DeviceInfo;
import unnamed.ShareAppAdapter;
import unnamed.ShareAppInfo;
import unnamed.ShareSdk;
import unnamed.StatisticsUtil;
import unnamed.ThumbnailHandler;
import unnamed.ToastUtil;

// 分享界面展示
public class FriendShareActivity extends LogoffFeatureActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private GridView gridView;
    private ShareAppAdapter shareAdapter;
    private String friendShareContent;
    private String friendShareUrl;
    private String wxFriendShareContent, wxFriendShareTitle;
    private Parcelable themeWxShareImageUri;
    private Uri themeShareImageUri;
    public String[] shareIntentTypes;
    /**
     * After loadShareData, holds all targets with the preferred ones first; shown when the more
     * tile is tapped.
     */
    private List<ShareAppInfo> shareApps;// 分享列表
    private List<ShareAppInfo> remainingApps;
    /**
     * Short list shown first, topped up in loadShareData and possibly ending with the more tile.
     */
    private List<ShareAppInfo> preferredApps;
    /**
     * Statistics code, replaced by the "blc_code" extra when present; it decides which fields
     * reportBlcEvent sends.
     */
    private String blcCode = "FT03003";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, since Android rejects window features requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_friend_share_layout);
        bindCancelButton();
        loadShareData();
        // Runs even when loadShareData found no targets and called finish, because finish does not
        // end onCreate.
        registerThumbnailHandler();
    }

    private void registerThumbnailHandler() {
        ShareSdk.setThumbnailHandler(new FriendShareThumbnailHandler());
    }

    // 绑定button按钮
    private void bindCancelButton() {
        // 返回按钮
        findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    // 获取分享数据
    private void loadShareData() {

        // 从intent中获取微信分享相关的内容
        Intent intent = getIntent();
        String[] packageNameArray = intent
                .getStringArrayExtra("share_destination");
        this.friendShareContent = intent
                .getStringExtra("friend_share_content");
        this.friendShareUrl = intent
                .getStringExtra("friend_share_url");
        this.wxFriendShareContent = intent
                .getStringExtra("wx_friend_share_content");
        this.wxFriendShareTitle = intent
                .getStringExtra("wx_friend_share_title");
        this.themeWxShareImageUri = intent
                .getParcelableExtra("theme_wx_share_image_path_uri");
        this.themeShareImageUri = intent
                .getParcelableExtra("theme_share_image_path_uri");
        this.shareIntentTypes = intent
                .getStringArrayExtra("share_intent_types");
        if (intent.getStringExtra("blc_code") != null) {

            this.blcCode = intent.getStringExtra("blc_code");
        }
        String shareTitle = intent
                .getStringExtra("share_title");

        // 查询已经安装的应用
        this.shareApps = ShareUtils.queryShareApps(this, shareIntentTypes, packageNameArray,
                themeShareImageUri != null);

        // Queried WeChat entries are removed so that only the two fixed entries, each aimed at a
        // specific WeChat activity, remain.
        if (ShareSdk.isWxAppInstalled()) {
            // 把传过来的微信信息删除掉
            List<ShareAppInfo> wxList = new ArrayList<ShareAppInfo>();
            for (ShareAppInfo app : shareApps) {
                if (app.getPackageName().equalsIgnoreCase("com.tencent.mm")) {
                    wxList.add(app);
                }
            }
            shareApps.removeAll(wxList);

            // wx的分享
            shareApps.add(0, createShareApp(getString(R.string.wx_share_to_friend),
                    "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", getResources()
                            .getDrawable(R.drawable.share_to_friend)));

            // Timeline goes in at index 0 after the friend entry, giving timeline, friend, then
            // the rest.
            if (ShareSdk.isTimelineSupported()) {
                shareApps.add(
                        0,
                        createShareApp(getString(R.string.wx_share_to_timeline), "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI",
                                getResources().getDrawable(R.drawable.share_to_time_line_icon)));

            }
        }

        // With no targets, shows a toast and finishes, leaving the grid and adapter unset.
        if (shareApps == null || shareApps.size() <= 0) {
            ToastUtil.show(this, getString(R.string.setting_recommend_error_toast));
            finish();
        } else {
            // The preferred labels come from a resource array, so the short list's content and
            // order are set there.
            String[] ShareAppPackages = this.getResources().getStringArray(
                            R.array.preferential_share_apps_packages);

            preferredApps = ShareUtils.filterShareApps(this, shareApps,
                    ShareAppPackages);

            // shareApps becomes a separate copy ordered preferred then remaining, so the
            // adjustments to preferredApps below leave it alone.
            remainingApps = new ArrayList<ShareAppInfo>(shareApps);
            remainingApps.removeAll(preferredApps);
            shareApps = new ArrayList<ShareAppInfo>(preferredApps);
            shareApps.addAll(shareApps.size(), remainingApps);
            // Fewer than three matches are topped up to three. For example, 1 preferred and 4
            // remaining adds min(2, 4) = 2; exactly three is unchanged.
            if (preferredApps.size() < 3) {
                int x = 3 - preferredApps.size();
                int y = remainingApps.size();
                preferredApps.addAll(remainingApps.subList(0, min(x, y)));
            }else if (preferredApps.size() > 3 && preferredApps.size() < 7) {
                int x = 7 - preferredApps.size();
                int y = remainingApps.size();
                preferredApps.addAll(remainingApps.subList(0, min(x, y)));
            }else if (preferredApps.size() > 7) {
                int x = 7;
                int y = remainingApps.size();
                preferredApps = preferredApps.subList(0, min(x, y));
            }
            // The more tile is appended only when the full list is longer than the short one. For
            // example, 1 preferred plus 2 added shows 3 of 5, so the tile makes 4 tiles; with 5
            // preferred and none remaining, no tile appears.
            if (shareApps.size() > preferredApps.size()) {
                // Its name is what onItemClick compares against to spot this tile. The package and
                // class hold a marker string that no share call receives, since the tap is
                // intercepted by name.
                ShareAppInfo moreShareApp = createShareApp(
                        getString(R.string.share_more_button_text),
                        "more_share_button", "more_share_button", getResources().getDrawable(R.drawable.ic_share_add));
                preferredApps.add(preferredApps.size(),moreShareApp);
            }

            // 设置本地分享信息展示
            TextView shareTextView = (TextView) findViewById(R.id.share_text_view);
            gridView = (GridView) findViewById(R.id.friend_share_grid_view);
            shareTextView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.VISIBLE);

            shareAdapter = new ShareAppAdapter(this);
            if (preferredApps.size() > 0) {
                shareAdapter.setShareApps(preferredApps);
            } else {
                shareAdapter.setShareApps(shareApps);
            }
            gridView.setAdapter(shareAdapter);
            gridView.setOnItemClickListener(this);

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop closes the sheet whenever another activity covers it, including the
        // target app a share opens.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToastUtil.cancel();
    }

    // 分享到选中的应用
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShareAppInfo appInfo = (ShareAppInfo) parent.getItemAtPosition(position);
        // The more tile is recognised by its name; tapping it shows the full shareApps list in the
        // same grid.
        if (appInfo.getName().equals(getString(R.string.share_more_button_text))) {
            shareAdapter.setShareApps(shareApps);
            gridView.setAdapter(shareAdapter);
        } else {
            // WeChat uses wxFriendShareContent, falling back to friendShareContent and keeping
            // that in the field; QQ and others get friendShareContent. Every branch passes the
            // same title and image URI strings.
            if (appInfo.getPackageName().equalsIgnoreCase(this.getString(R.string.setting_tencent_mm_package))) {
                // 微信分享
                wxFriendShareContent = wxFriendShareContent == null ? friendShareContent
                        : wxFriendShareContent;
                ShareUtils.share(this, appInfo.getPackageName(), appInfo.getClassName(), appInfo.getShareType(), wxFriendShareTitle,
                        wxFriendShareContent, friendShareUrl,
                        null == themeShareImageUri ? null : themeShareImageUri.toString(), null == themeWxShareImageUri ? null
                                : themeWxShareImageUri.toString());
            } else if (appInfo.getPackageName().equalsIgnoreCase(
                    this.getString(R.string.setting_qq_package))) {
                // QQ选择用wxFriendShareTitle
                ShareUtils.share(this, appInfo.getPackageName(), appInfo.getClassName(), appInfo.getShareType(), wxFriendShareTitle,
                        friendShareContent, friendShareUrl,
                        null == themeShareImageUri ? null : themeShareImageUri.toString(), null == themeWxShareImageUri ? null
                                : themeWxShareImageUri.toString());
            } else {
                ShareUtils.share(this, appInfo.getPackageName(), appInfo.getClassName(), appInfo.getShareType(), wxFriendShareTitle,
                        friendShareContent, friendShareUrl,
                        null == themeShareImageUri ? null : themeShareImageUri.toString(),
                        null == themeWxShareImageUri ? null : themeWxShareImageUri.toString());
            }

            // finish only schedules closing, so the statistics event below is still sent.
            this.closeWithResult();
            this.reportBlcEvent(blcCode, appInfo);
        }
    }

    /**
     * Sends one event under blcCode. With the default FT03003 it carries device state and the
     * channel label; with a custom code it carries only the channel label.
     */
    private void reportBlcEvent(String blcCode, ShareAppInfo appInfo) {

        if (blcCode.equalsIgnoreCase("FT03003")) {
            Map<String, String> entry = new HashMap<String, String>();
            entry.put("d_state", DeviceInfo.getState().toString());
            entry.put("d_target", getShareChannelCode(appInfo, this));
            StatisticsUtil.onEvent(this, blcCode, entry);
        } else {
            Map<String, String> entry = new HashMap<String, String>();
            entry.put("d_target", getShareChannelCode(appInfo, this));
            StatisticsUtil.onEvent(this, blcCode, entry);
        }
    }

    /**
     * Maps the class name to a channel label without regard to case; unlisted classes give
     * "others". For example, com.tencent.WBlog.intentproxy.TencentWeiboIntent gives "qqweibo".
     */
    public static String getShareChannelCode(ShareAppInfo appInfo, Context context) {
        String shareTarget = "others";
        String className = appInfo.getClassName().toLowerCase();
        if (className.equalsIgnoreCase("com.tencent.mobileqq.activity.JumpActivity")) {
            shareTarget = "qq";
        } else if (className.equalsIgnoreCase("com.tencent.mobileqq.activity.JumpActivity")) {
            shareTarget = "qq";
        } else if (className.equalsIgnoreCase("com.tencent.mm.ui.tools.ShareImgUI")) {
            shareTarget = "mm";
        } else if (className.equalsIgnoreCase("com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
            shareTarget = "friend";
        } else if (className.equalsIgnoreCase("com.sina.weibo.EditActivity")) {
            shareTarget = "snweibo";
        } else if (className.equalsIgnoreCase("com.sina.weibo.ComposerDispatchActivity")) {
            shareTarget = "snweibo";
        } else if (className.equalsIgnoreCase("com.sina.weibopro.EditActivity")) {
            shareTarget = "snweibo";
        } else if (className.equalsIgnoreCase("com.tencent.WBlog.intentproxy.TencentWeiboIntent")) {
            shareTarget = "qqweibo";
        } else if (className.equalsIgnoreCase("com.qzone.ui.operation.QZonePublishMoodActivity")) {
            shareTarget = "qzone";
        } else if (className.equalsIgnoreCase("com.qzonex.module.operation.ui.qzonepublishmoodactivity")) {
            shareTarget = "qzone";
        } else if (className.equalsIgnoreCase("com.renren.mobile.android.publisher.InputPublisherActivity")) {
            shareTarget = "renren";
        }

        return shareTarget;
    }

    /**
     * Used both by the cancel button and after a share, so the caller receives RESULT_CANCELED
     * either way.
     */
    private void closeWithResult() {
        this.setResult(RESULT_CANCELED);
        finish();
    }

    // 创建shareApp
    private static ShareAppInfo createShareApp(String appName, String packageName, String className,
            Drawable drawable) {
        // Builds an entry for a fixed WeChat activity or for the more tile; the share type is not
        // set.
        ShareAppInfo shareApp = new ShareAppInfo();
        shareApp.setName(appName);
        shareApp.setPackageName(packageName);
        shareApp.setClassName(className);
        shareApp.setIcon(drawable);
        return shareApp;
    }

    // 获取最小值
    private int min(int x, int y) {
        // Caps the subList end so a top-up never exceeds the size of remainingApps.
        return x >= y ? y : x;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn: {
                this.closeWithResult();
                break;
            }
            default: {
                break;
            }
        }

    }

    /**
     * Lets ShareSdk decode thumbnails from content URIs of this app's authority with a numeric
     * path. handle and loadThumbnail return null for any other URI or when the stream cannot be
     * opened.
     */
    class FriendShareThumbnailHandler implements ThumbnailHandler {
        private UriMatcher uriMatcher;

        @Override
        public Object handle(Object[] params) {
            return loadThumbnail(params);
        }

        public FriendShareThumbnailHandler() {
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            String pkName = getPackageName();
            uriMatcher.addURI(pkName, "#", 1);

        }

        // 通过URI来匹配出不同类型的图像
        @Override
        public boolean canHandle(Object... args) {
            // args[0] must be a String holding the URI.
            String path = (String) args[0];
            Uri uri = Uri.parse(path);

            boolean isSatified = false;
            switch (uriMatcher.match(uri)) {
                case 1: {
                    isSatified = true;
                    break;
                }
                default:
            }

            return isSatified;
        }

        public Bitmap loadThumbnail(Object... args) {
            String path = (String) args[0];
            Uri uri = Uri.parse(path);

            Bitmap thumb = null;

            switch (uriMatcher.match(uri)) {
                case 1: {
                    try {
                        ContentResolver resolver = getApplicationContext()
                                .getContentResolver();
                        // openInputStream throws FileNotFoundException when the provider has no
                        // such item, which is caught and turned into a null result.
                        thumb = BitmapFactory.decodeStream(resolver
                                .openInputStream(uri));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        thumb = null;
                    }
                    break;
                }
                default:
            }

            return thumb;

        }

    }

}
