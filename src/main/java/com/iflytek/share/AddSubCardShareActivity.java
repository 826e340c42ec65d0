/*
 * Shows a share sheet whose targets come from Intent extras and the apps ShareUtils.queryShareApps
 * finds installed. When the WeChat SDK reports the app installed, queried WeChat entries are
 * replaced by fixed friend and timeline entries. The list is then reordered so preferred targets
 * lead, and a short list is shown until the more button expands it. Tapping an entry passes the
 * content to ShareUtils.share, logs statistics events and sets a ShareManager flag that onResume
 * reads to show a ShareDialog. onCreate must call loadShareData before setupTipAndCallback, which
 * writes the tip text into the view loadShareData looked up.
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
import unnamed.ShareDialog;
import unnamed.ShareManager;
import unnamed.ShareSdk;
import unnamed.StatisticsUtil;
import unnamed.ThumbnailHandler;
import unnamed.ToastUtil;
import unnamed.UserManager;

/**
 * 分享界面展示
 */
public class AddSubCardShareActivity extends LogoffFeatureActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Assigned only when the share list is non-empty; otherwise the activity finishes before it is
     * set.
     */
    private GridView gridView;
    private ShareAppAdapter shareAdapter;
    /**
     * Default text and link passed to every target; WeChat also falls back to this text when no
     * WeChat-specific content was supplied.
     */
    private String friendShareContent;
    private String friendShareUrl;
    private String wxFriendShareContent, wxFriendShareTitle;
    private Parcelable themeWxShareImageUri;
    /**
     * Whether it is null is passed to ShareUtils.queryShareApps as its fourth argument, and its
     * string form goes to every share call.
     */
    private Uri themeShareImageUri;
    /**
     * Created in setupTipAndCallback during onCreate and shown from onResume after a share.
     */
    private ShareDialog shareDialog;
    public String[] shareIntentTypes;
    /**
     * After loadShareData it holds every target with the preferred ones first; the more button
     * swaps the grid to it.
     */
    private List<ShareAppInfo> shareApps;// 分享列表
    /**
     * Targets not matched as preferred, in query order; used to top up the short list.
     */
    private List<ShareAppInfo> remainingApps;
    /**
     * Short list shown first, built by filterShareApps and then topped up to the sizes set in
     * loadShareData.
     */
    private List<ShareAppInfo> preferredApps;
    /**
     * Statistics event code, kept at FT03003 unless the Intent carries a "blc_code" extra;
     * reportBlcEvent logs an extra event when it differs.
     */
    private String blcCode = "FT03003";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册微信sdk
        ShareSdk.registerApp(this.getBaseContext(), "YOUR_WX_APP_ID");
        // Must come before setContentView, since Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.add_subcard_share_layout);
        // A stray touch outside the dialog-style window does not close the screen.
        this.setFinishOnTouchOutside(false);
        this.bindClickListeners();
        this.loadShareData();
        this.setupTipAndCallback();
    }

    @Override
    public void onResume() {
        // onItemClick sets the ShareManager flag, so a logged-in user returning from the target
        // app sees the dialog once, and clearing the flag keeps later resumes from showing it
        // again. If the user is not logged in, the flag stays set.
        if (true == UserManager.getInstance(this).isLoggedIn()) {
            if (true == ShareManager.getInstance().isShareCompleted()) {
                shareDialog.show();
                ShareManager.getInstance().setShareCompleted(false);
            }
        }
        super.onResume();
    }


    /**
     * Registers the thumbnail handler with ShareSdk, picks the tip text by login state and creates
     * the dialog that onResume shows.
     */
    private void setupTipAndCallback() {
        ShareSdk.setThumbnailHandler(new AddSubCardThumbnailHandler());
        // 没有可分享应用时文本控件未初始化
        if (shareTextView != null) {
            if (true == UserManager.getInstance(this).isLoggedIn()) {
                shareTextView.setText("把爱传出去，大礼等你拿");
            } else {
                shareTextView.setText("把爱传出去，达人守护你");
            }
        }

        shareDialog = new ShareDialog(this);
    }

    // 绑定button按钮
    private void bindClickListeners() {
        // 返回按钮
        findViewById(R.id.add_subcard_cancel_btn).setOnClickListener(this);

        // 更多按钮
        findViewById(R.id.add_subcard_friend_share_more).setOnClickListener(this);
    }

    /**
     * Assigned only in loadShareData's non-empty branch, so it is still null when the activity is
     * finishing for lack of targets.
     */
    private TextView shareTextView;

    // 获取分享数据
    private void loadShareData() {

        // 从intent中获取微信分享相关的内容
        Intent intent = getIntent();
        // Passed to queryShareApps together with the MIME types; getStringArrayExtra returns null
        // when the caller set no such extra.
        String[] packageNameArray = intent.getStringArrayExtra("share_destination");
        this.friendShareContent = intent.getStringExtra("friend_share_content");
        this.friendShareUrl = intent.getStringExtra("friend_share_url");
        this.wxFriendShareContent = intent.getStringExtra("wx_friend_share_content");
        this.wxFriendShareTitle = intent.getStringExtra("wx_friend_share_title");
        this.themeWxShareImageUri = intent.getParcelableExtra("theme_wx_share_image_path_uri");
        this.themeShareImageUri = intent.getParcelableExtra("theme_share_image_path_uri");
        this.shareIntentTypes = intent.getStringArrayExtra("share_intent_types");
        // Keeps the default code when the extra is absent.
        if (intent.getStringExtra("blc_code") != null) {
            this.blcCode = intent.getStringExtra("blc_code");
        }
        String shareTitle = intent.getStringExtra("share_title");

        // 查询已经安装的应用
        this.shareApps = ShareUtils.queryShareApps(this, shareIntentTypes, packageNameArray, themeShareImageUri != null);

        // Queried WeChat entries are removed first so they do not sit beside the two fixed entries
        // added next, which each name a specific WeChat activity.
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
            shareApps.add(0, createShareApp(getString(R.string.wx_share_to_friend), "com.tencent.mm",
                    "com.tencent.mm.ui.tools.ShareImgUI", getResources()
                            .getDrawable(R.drawable.share_to_friend)));

            // Inserted at index 0 after the friend entry, so the order becomes timeline, friend,
            // then the queried apps.
            if (ShareSdk.isTimelineSupported()) {
                shareApps.add(0, createShareApp(getString(R.string.wx_share_to_timeline), "com.tencent.mm",
                        "com.tencent.mm.ui.tools.ShareToTimeLineUI", getResources().getDrawable(
                                R.drawable.share_to_time_line_icon)));

            }
        }

        // An empty result shows a toast and closes; no grid, text view or adapter is set up.
        if (shareApps == null || shareApps.size() <= 0) {
            ToastUtil.show(this, getString(R.string.setting_recommend_error_toast));
            finish();
        } else {
            // These are display labels, not package names. filterShareApps matches them against
            // each entry's name, so preferred order is WeChat friend, timeline, QQ friend, Qzone.
            String[] ShareAppPackages = 
                {getString(R.string.wx_share_to_friend),getString(R.string.wx_share_to_timeline),getString(R.string.share_to_qq_friend),getString(R.string.share_to_qzone)};
            
            preferredApps = this.filterShareApps(this, shareApps, ShareAppPackages);
            
            // remainingApps keeps query order minus the preferred entries. shareApps is rebuilt as
            // preferred followed by remaining, a separate list that the top-up below does not
            // touch.
            remainingApps = new ArrayList<ShareAppInfo>(shareApps);
            remainingApps.removeAll(preferredApps);
            shareApps = new ArrayList<ShareAppInfo>(preferredApps);
            shareApps.addAll(shareApps.size(), remainingApps);
            // Tops up to four tiles when three or fewer matched. For example, 2 preferred and 5
            // remaining adds min(2, 5) = 2 for 4 tiles; with only 1 remaining, just 1 is added.
            if (preferredApps.size() <= 3) {
                int x = 4 - preferredApps.size();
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

            // 设置本地分享信息展示
            TextView shareTextView = (TextView)findViewById(R.id.add_subcard_share_text_view);
            gridView = (GridView)findViewById(R.id.add_subcard_friend_share_grid_view);

            // Stores the tip view in the field so setupTipAndCallback can set its text.
            this.shareTextView = (TextView)findViewById(R.id.add_subcard_share_text_view);
            shareTextView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.VISIBLE);

            shareAdapter = new ShareAppAdapter(this);
            if (preferredApps.size() > 0) {
                shareAdapter.setShareApps(preferredApps);
            }else {
                shareAdapter.setShareApps(shareApps);
            }

            // Taps go to onItemClick, which reads the entry from the adapter by position.
            gridView.setAdapter(shareAdapter);
            gridView.setOnItemClickListener(this);
        }
    }
    
    
    /**
     * For each label in array order, scans every app and keeps those whose name equals the label
     * ignoring case or starts with it, so results follow the label order. Entries whose class name
     * equals setting_qq_to_pc_classname are left out.
     */
    private List<ShareAppInfo> filterShareApps(Context context,List<ShareAppInfo> shareApps,
            String[] appNameArray) {
        List<ShareAppInfo> resultList = new ArrayList<ShareAppInfo>();

        for (int i = 0; i < appNameArray.length; i++) {
            for (ShareAppInfo info : shareApps) {
                String pkgName = info.getName();
                if (appNameArray[i].equalsIgnoreCase(pkgName) || pkgName.startsWith(appNameArray[i])) {
                    // 将QQ电脑版删除
                    if(!context.getString(R.string.setting_qq_to_pc_classname).equalsIgnoreCase(info.getClassName()))
                    {
                        resultList.add(info);
                    }

                }
            }
        }
        return resultList;
    }
    

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending toast and releases ShareSdk, which onCreate registered.
        super.onDestroy();
        ToastUtil.cancel();
        ShareSdk.release();
    }

    // 分享到选中的应用
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The entry comes from whichever list the adapter currently holds, short or full.
        ShareAppInfo appInfo = (ShareAppInfo)parent.getItemAtPosition(position);

        // WeChat gets wxFriendShareContent, falling back to friendShareContent and storing that in
        // the field; QQ and other targets get friendShareContent. Every branch passes
        // wxFriendShareTitle and both image URIs as strings or null.
        if (appInfo.getPackageName().equalsIgnoreCase(this.getString(R.string.setting_tencent_mm_package))) {
            // 微信分享
            wxFriendShareContent = wxFriendShareContent == null ? friendShareContent : wxFriendShareContent;
            ShareUtils.share(this, appInfo.getPackageName(), appInfo.getClassName(), appInfo.getShareType(), wxFriendShareTitle,
                    wxFriendShareContent, friendShareUrl, null == themeShareImageUri ? null
                            : themeShareImageUri.toString(), null == themeWxShareImageUri ? null
                            : themeWxShareImageUri.toString());
        } else if (appInfo.getPackageName().equalsIgnoreCase(this.getString(R.string.setting_qq_package))) {
            // QQ选择用wxFriendShareTitle
            ShareUtils.share(this, appInfo.getPackageName(), appInfo.getClassName(), appInfo.getShareType(), wxFriendShareTitle,
                    friendShareContent, friendShareUrl, null == themeShareImageUri ? null
                            : themeShareImageUri.toString(), null == themeWxShareImageUri ? null
                            : themeWxShareImageUri.toString());
        } else {
            ShareUtils.share(this, appInfo.getPackageName(), appInfo.getClassName(), appInfo.getShareType(),wxFriendShareTitle,  friendShareContent, friendShareUrl,
                    null == themeShareImageUri ? null : themeShareImageUri.toString(),
                    null == themeWxShareImageUri ? null : themeWxShareImageUri.toString());
        }

        // Statistics are logged and the flag is set right after the share call, without waiting
        // for the target app to report back.
        this.reportBlcEvent(blcCode,appInfo);
        this.markShareCompleted();
    }

    /**
     * A custom code yields two events: one under that code with getShareTargetCode's label, and
     * one under FT03003 with device state and getShareChannelCode's label. With the default code
     * only the FT03003 event is sent.
     */
    private void reportBlcEvent(String blcCode,ShareAppInfo appInfo) {
        
        if(!blcCode.equalsIgnoreCase("FT03003")) {
            Map<String, String> entry = new HashMap<String, String>();
            entry.put("d_target", getShareTargetCode(appInfo, this));
            StatisticsUtil.onEvent(this,blcCode,entry);
        }

        Map<String, String> entry = new HashMap<String, String>();
        entry.put("d_state", DeviceInfo.getState().toString());
        entry.put("d_target", getShareChannelCode(appInfo, this));
        StatisticsUtil.onEvent(this,"FT03003",entry);
    }

    /**
     * Maps the target's class name to a fixed channel label, comparing without case; any unlisted
     * class gives "others". For example, com.sina.weibo.ComposerDispatchActivity gives "snweibo"
     * and ShareToTimeLineUI gives "friend".
     */
    public static String getShareChannelCode(ShareAppInfo appInfo,Context context) {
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
     * Gives specific labels only to QQ, WeChat friend ("mm"), timeline ("friend") and the two
     * Qzone classes. The Weibo, Tencent Weibo and Renren classes fall through and keep "others",
     * as does any unlisted class.
     */
    public static String getShareTargetCode(ShareAppInfo appInfo,Context context) {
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
        } else if (!className.equalsIgnoreCase("com.sina.weibo.EditActivity")
                && !className.equalsIgnoreCase("com.sina.weibo.ComposerDispatchActivity")
                && !className.equalsIgnoreCase("com.sina.weibopro.EditActivity")
                && !className.equalsIgnoreCase("com.tencent.WBlog.intentproxy.TencentWeiboIntent")) {
            if (className.equalsIgnoreCase("com.qzone.ui.operation.QZonePublishMoodActivity")) {
                shareTarget = "qzone";
            } else if (className.equalsIgnoreCase("com.qzonex.module.operation.ui.qzonepublishmoodactivity")) {
                shareTarget = "qzone";
            } else if (!className.equalsIgnoreCase("com.renren.mobile.android.publisher.InputPublisherActivity")) {
                shareTarget = "others";
            }
        }

        return shareTarget;
    }


  

    // 标记分享已完成
    private void markShareCompleted() {
        // Read and cleared in onResume, which shows shareDialog when the user returns logged in.
        ShareManager.getInstance().setShareCompleted(true);
    }

    // 创建shareApp
    private static ShareAppInfo createShareApp(String appName, String packageName, String className,
            Drawable drawable) {
        // Builds an entry for a fixed activity that did not come from the installed-app query; the
        // share type is not set here.
        ShareAppInfo shareApp = new ShareAppInfo();
        shareApp.setName(appName);
        shareApp.setPackageName(packageName);
        shareApp.setClassName(className);
        shareApp.setIcon(drawable);
        return shareApp;
    }

    // 获取最小值
    private int min(int x, int y) {
        // Bounds the subList end so a top-up never asks for more entries than remainingApps holds.
        return x >= y ? y : x;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_subcard_cancel_btn: {
                finish();
                break;
            }
            case R.id.add_subcard_friend_share_more: {
                // Hides the more button, adds bottom padding and swaps in the full list; calling
                // setAdapter again makes the grid redraw with it.
                findViewById(R.id.add_subcard_friend_share_more).setVisibility(View.GONE);
                findViewById(R.id.add_subcard_friend_share_grid_view).setPadding(0, 0, 0, 40);
                shareAdapter.setShareApps(shareApps);
                gridView.setAdapter(shareAdapter);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Lets ShareSdk load thumbnails from this app's own content URIs. It is non-static, so it uses
     * the activity's package name and context.
     */
    class AddSubCardThumbnailHandler implements ThumbnailHandler {
        private UriMatcher uriMatcher;

        @Override
        public Object handle(Object[] params) {
            return loadThumbnail(params);
        }

        public AddSubCardThumbnailHandler() {
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            String pkName = getPackageName();
            uriMatcher.addURI(pkName, "#", 1);

        }

        // 通过URI来匹配出不同类型的图像
        @Override
        public boolean canHandle(Object... args) {
            // args[0] must be a String holding the URI; only code 1 URIs are accepted.
            String path = (String)args[0];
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

        /**
         * Opens the matched URI through the ContentResolver and decodes it. Returns null for
         * unmatched URIs, a missing item, or data BitmapFactory cannot decode.
         */
        public Bitmap loadThumbnail(Object... args) {
            String path = (String)args[0];
            Uri uri = Uri.parse(path);

            Bitmap thumb = null;

            switch (uriMatcher.match(uri)) {
                case 1: {
                    try {
                        ContentResolver resolver = getApplicationContext().getContentResolver();
                        thumb = BitmapFactory.decodeStream(resolver.openInputStream(uri));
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
