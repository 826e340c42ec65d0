/*
 * Lets the user pick a target app for sharing the text, link and image passed in the launching
 * Intent. onCreate runs four steps in order: bind the buttons, load the share data and build the
 * grid, read the tracking source, and copy the point-task step stack. The grid first shows a short
 * preferred list, and the "more" button swaps in the full list. Tapping an item hands the payload
 * to ShareUtils.shareToTarget, marks the result OK, sends analytics events and runs point-task
 * step2. The back key and the cancel button report a cancel if nothing was chosen, then run step3.
 * ThumbnailLoader tells WeChatShareUtils which image URIs it can decode and decodes them.
 */
package com.iflytek.share;

import android.app.Activity;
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobiwallet.LogoffFeatureActivity;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.business.pointexchange.constants.PointTaskBehaviorType;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Condition;
import unnamed.EventAdapter;
import unnamed.GuardLogger;
import unnamed.CampaignChecker;
import unnamed.PointTaskStepRegistry;
import unnamed.PointTaskExecuteHelper;
import unnamed.PointTaskStepStack;
import unnamed.ShareAppInfo;
import unnamed.ShareAppAdapter;
import unnamed.ToastUtil;
import unnamed.WeChatShareUtils;

public class NewFriendShareActivity extends LogoffFeatureActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private TextView shareTextView;

    /**
     * The full ordered list: preferred entries first, then the rest. It is shown once "more" is
     * tapped.
     */
    private List<ShareAppInfo> shareApps;
    /**
     * The first page of the grid. It holds the label matches and is topped up to four entries from
     * remainingApps when it has three or fewer.
     */
    private List<ShareAppInfo> preferredApps;
    private List<ShareAppInfo> remainingApps;
    private ShareAppAdapter shareAdapter;
    private GridView shareGrid;
    private String shareContent;
    private String wxShareContent;
    private String wxShareTitle;
    private String shareUrl;
    /**
     * Both image URIs reach shareToTarget as strings, or as null when the extra was absent.
     */
    private Uri shareImageUri;
    private Parcelable wxShareImageUri;
    public String[] shareTypes;
    /**
     * The default event id, replaced only when the Intent carries "blc_code". onKeyDown and
     * onClick pass this literal default instead of the field.
     */
    private String blcCode = "FT03003";
    /**
     * This activity's copy of the registered step stack. It is passed to every executePointTask
     * call, so step2 and step3 act on the same session.
     */
    private PointTaskStepStack trackerSession;
    /**
     * When non-empty, this value becomes d_target in the FT10010 report and in the final report,
     * unless a later put replaces it.
     */
    private String ubaFrom;
    private String shareBehaviorId = PointTaskBehaviorType.share_wallet_behavior.mId;
    /**
     * Set only by markShared. It stops the back key and the cancel button from reporting a cancel
     * after an item was tapped.
     */
    private boolean shared = false;
    private ShareAppInfo selectedApp;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The matching unregister happens in onDestroy.
        WeChatShareUtils.initAndRegister(getBaseContext(), "YOUR_WECHAT_APP_ID");

        // Window features must be requested before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_subcard_share_layout);
        bindClickListeners();
        // This may call finish() when no targets are found. The later steps still run, because
        // finish() does not return early.
        loadShareData();
        setupFromIntent();
        loadPointTask();
    }

    private void loadPointTask() {
        // The stack is looked up by the share behaviour id, so it must be registered under that id
        // before this screen starts.
        trackerSession = PointTaskStepRegistry.stepStacks.get(shareBehaviorId).copy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupFromIntent() {

        WeChatShareUtils.setThumbCondition(new ThumbnailLoader());
        // This field is assigned inside loadShareData only when targets exist, so it can still be
        // null here.
        if (shareTextView != null) {
            shareTextView.setVisibility(View.GONE);
        }

        Intent intent = getIntent();
        if (intent != null) {
            ubaFrom = intent.getStringExtra("ubaDfromValue");

        }
    }

    /**
     * Bind click listeners.
     */
    private void bindClickListeners() {
        findViewById(R.id.add_subcard_cancel_btn).setOnClickListener(this);
        findViewById(R.id.add_subcard_friend_share_more).setOnClickListener(this);
    }

    /**
     * 加载分享目标列表数据
     */
    private void loadShareData() {
        Intent intent = getIntent();
        String[] packageNameArray = intent.getStringArrayExtra("share_destination");
        shareContent = intent.getStringExtra("friend_share_content");
        shareUrl = intent.getStringExtra("friend_share_url");
        wxShareContent = intent.getStringExtra("wx_friend_share_content");
        wxShareTitle = intent.getStringExtra("wx_friend_share_title");
        wxShareImageUri = intent.getParcelableExtra("theme_wx_share_image_path_uri");
        shareImageUri = intent.getParcelableExtra("theme_share_image_path_uri");
        shareTypes = intent.getStringArrayExtra("share_intent_types");
        // The extra is read twice. The default stays whenever the extra is missing.
        if (intent.getStringExtra("blc_code") != null) {
            blcCode = intent.getStringExtra("blc_code");
        }

        String title = intent.getStringExtra("share_title");

        // The last argument is true only when an image URI was supplied.
        shareApps = ShareUtils.queryShareApps(this, shareTypes, packageNameArray, shareImageUri != null);

        // 单独处理微信分享
        if (WeChatShareUtils.isShareAvailable()) {

            // 将ShareApps 中的微信项都删掉，单独加上微信分享功能
            List<ShareAppInfo> wxList = new ArrayList<ShareAppInfo>();

            // Collects every queried com.tencent.mm entry so they can all be replaced by the
            // entries built below.
            for (ShareAppInfo shareApp : shareApps) {
                if (shareApp.getPackageName().equalsIgnoreCase("com.tencent.mm")) {
                    wxList.add(shareApp);
                }
            }
            shareApps.removeAll(wxList);
            // Inserted at index 0, so this entry comes before all queried apps.
            shareApps.add(0,
                    createAppInfo(getString(R.string.wx_share_to_friend), "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", getResources().getDrawable(R.drawable.share_to_friend)));
            //只有微信支持时才添加朋友圈功能
            if (WeChatShareUtils.isTimelineSupported()) {
                // Also inserted at index 0. When both are added, the timeline entry comes first
                // and the friend entry second.
                shareApps.add(0,
                        createAppInfo(getString(R.string.wx_share_to_timeline), "com.tencent.mm",
                                "com.tencent.mm.ui.tools.ShareToTimeLineUI", getResources().getDrawable(R.drawable.share_to_time_line_icon)));
            }
        }

        if (shareApps != null && shareApps.size() > 0) {

            // These are display labels, not package names. filterAppsByPackage compares them
            // against each entry's label.
            String[] ShareAppPackages = new String[]{getString(R.string.wx_share_to_friend), getString(R.string.wx_share_to_timeline), getString(R.string.share_to_qq_friend), getString(R.string.share_to_qzone)};
            preferredApps = filterAppsByPackage(this, shareApps, ShareAppPackages);

            // remainingApps keeps the queried order minus the label matches.
            remainingApps = new ArrayList<>(shareApps);
            remainingApps.removeAll(preferredApps);

            // The rebuilt list is a fresh copy. Padding preferredApps below therefore leaves
            // shareApps unchanged.
            shareApps = new ArrayList<ShareAppInfo>(preferredApps);
            shareApps.addAll(shareApps.size(), remainingApps);

            if (preferredApps.size() <= 3) {
                // Example: preferred = [friend, timeline] and remaining = [X, Y, Z] gives min(2,
                // 3) = 2, so preferred becomes [friend, timeline, X, Y]. minOf keeps subList
                // within range when remaining is shorter than the gap.
                preferredApps.addAll(remainingApps.subList(0, minOf(4 - preferredApps.size(), remainingApps.size())));
            }
            TextView shareTitle = (TextView) findViewById(R.id.add_subcard_share_title);
            shareGrid = (GridView) findViewById(R.id.add_subcard_friend_share_grid_view);
            shareTextView = (TextView) findViewById(R.id.add_subcard_share_text_view);
            // The layout's own title stays unless a non-empty "share_title" was passed.
            if (title != null && !title.equals("")) {
                shareTitle.setText(title);
            }
            shareTitle.setVisibility(View.VISIBLE);
            shareGrid.setVisibility(View.VISIBLE);

            shareAdapter = new ShareAppAdapter(this);
            if (preferredApps.size() > 0) {
                shareAdapter.setAppInfoList(preferredApps);
            } else {
                shareAdapter.setAppInfoList(shareApps);
            }
            shareGrid.setAdapter(shareAdapter);
            shareGrid.setOnItemClickListener(this);
        } else {
            // With no targets the user sees a toast and the activity closes.
            ToastUtil.show(this, getString(R.string.setting_recommend_error_toast));
            finish();
        }
    }

    /**
     * The outer loop runs over the label array, so results follow that array's order, and within
     * one label they follow the list order. A match is a label equal to a name ignoring case, or a
     * label that starts with it (case-sensitive). Entries whose class name equals the
     * setting_qq_to_pc_classname string are dropped. An entry that matches two names is added
     * twice.
     */
    private List<ShareAppInfo> filterAppsByPackage(Context context, List<ShareAppInfo> shareApps, String[] appNameArray) {

        List<ShareAppInfo> resultList = new ArrayList<ShareAppInfo>();

        for (int i = 0; i < appNameArray.length; i++) {
            for (ShareAppInfo info : shareApps) {
                String pkgName = info.getLabel();

                if (appNameArray[i].equalsIgnoreCase(pkgName) || pkgName.startsWith(appNameArray[i])) {
                    if (!context.getString(R.string.setting_qq_to_pc_classname).equalsIgnoreCase(info.getClassName())) {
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
        super.onDestroy();
        // Cancels any pending toast and pairs the unregister with the initAndRegister call in
        // onCreate.
        ToastUtil.cancel();
        WeChatShareUtils.unregister();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from whichever list the adapter holds at that moment, preferred or full.
        ShareAppInfo appInfo = (ShareAppInfo) (parent.getItemAtPosition(position));
        if (appInfo.getPackageName()
                .equalsIgnoreCase(getString(R.string.setting_tencent_mm_package))) {
            // The text falls back to shareContent and is written back to the field, so later taps
            // reuse it.
            wxShareContent = wxShareContent == null ? shareContent : wxShareContent;
            // The three branches differ only in the content argument. Only this branch sends
            // wxShareContent.
            ShareUtils.shareToTarget(this, appInfo.getPackageName(), appInfo.getClassName(),
                    appInfo.getType(), wxShareTitle, wxShareContent, shareUrl,
                    shareImageUri == null ? null : shareImageUri.toString(),
                    wxShareImageUri != null ? wxShareImageUri.toString() : null);
        } else if (appInfo.getPackageName().equalsIgnoreCase(
                getString(R.string.setting_qq_package))) {
            ShareUtils.shareToTarget(this, appInfo.getPackageName(), appInfo.getClassName(),
                    appInfo.getType(), wxShareTitle, shareContent, shareUrl,
                    shareImageUri == null ? null : shareImageUri.toString(),
                    wxShareImageUri != null ? wxShareImageUri.toString() : null);
        } else {
            ShareUtils.shareToTarget(this, appInfo.getPackageName(), appInfo.getClassName(),
                    appInfo.getType(), wxShareTitle, shareContent, shareUrl,
                    shareImageUri == null ? null : shareImageUri.toString(),
                    wxShareImageUri != null ? wxShareImageUri.toString() : null);
        }

        // Runs before the reports, so setResult(RESULT_OK) holds and a later back press will not
        // report a cancel.
        markShared();
        selectedApp = appInfo;

        reportShareResult(blcCode, appInfo);
        // Step2 is recorded on every tap, including repeated taps on the same target.
        PointTaskExecuteHelper.getInstance(getApplicationContext()).executePointTask(getClass(),
                PointTaskBehaviorType.share_wallet_behavior.mId,
                PointTaskStepStack.step2,
                trackerSession);
    }

    /**
     * Report cancellation when KEYCODE_BACK is pressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press reports a cancel only if nothing was shared. Step3 runs either way, and
        // then super handles the key normally.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!shared) {
                reportShareResult("FT03003", null);
            }

            PointTaskExecuteHelper.getInstance(getApplicationContext())
                    .executePointTask(getClass(), shareBehaviorId, PointTaskStepStack.step3, trackerSession);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 消费窗口外部区域的按下事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming outside ACTION_DOWN events keeps them from Activity's default handling, which
        // can finish a dialog-style activity on an outside touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutsideTouch(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutsideTouch(Activity activity, MotionEvent event) {
        // The coordinates are relative to the window. With a slop of 16 and a decor width of 600,
        // x = -20 or 620 counts as outside, while x = -10 does not.
        int x = (int) event.getX();
        int y = (int) event.getY();

        final int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        final View decor = activity.getWindow().getDecorView();

        return (x < -slop) || (y < -slop) || (x > (decor.getWidth() + slop)) || (y > (decor.getHeight() + slop));
    }

    /**
     * Report share result.
     *
     * @param blcCode        the blc code
     * @param selectedTarget the selected target item
     */
    private void reportShareResult(String blcCode, ShareAppInfo selectedTarget) {

        // Only the FT03003 id gets this separate pair of events: a d_result of result_0 (cancel)
        // or result_1, plus a d_target mapped from the class name.
        if (blcCode.equalsIgnoreCase("FT03003")) {

            if (selectedTarget == null) {
                EventAdapter.reportWithParam(getApplicationContext(), "FT03003",
                        "d_result", DKeyValue.KEY_FT03003_D_RESULT.result_0.toString());
            } else {
                EventAdapter.reportWithParam(getApplicationContext(), "FT03003",
                        "d_result", DKeyValue.KEY_FT03003_D_RESULT.result_1.toString());

                // The name is lowercased and also compared ignoring case, so matching never
                // depends on case.
                String appName = selectedTarget.getClassName().toLowerCase();

                if (appName.equalsIgnoreCase("com.tencent.mobileqq.activity.JumpActivity")) {
                    EventAdapter.reportWithParam(getApplicationContext(), "FT03003", "d_target",
                            DKeyValue.KEY_FT03003_D_TARGET.qq.toString());
                } else if (appName.equalsIgnoreCase("com.tencent.mm.ui.tools.ShareImgUI")) {
                    EventAdapter.reportWithParam(getApplicationContext(), "FT03003", "d_target",
                            DKeyValue.KEY_FT03003_D_TARGET.mm.toString());
                } else if (appName.equalsIgnoreCase("com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
                    EventAdapter.reportWithParam(getApplicationContext(), "FT03003", "d_target",
                            DKeyValue.KEY_FT03003_D_TARGET.friend.toString());
                } else if (appName.equalsIgnoreCase("com.sina.weibo.EditActivity")) {
                    EventAdapter.reportWithParam(getApplicationContext(), "FT03003", "d_target",
                            DKeyValue.KEY_FT03003_D_TARGET.snweibo.toString());
                } else if (appName.equalsIgnoreCase("com.sina.weibo.ComposerDispatchActivity")) {
                    EventAdapter.reportWithParam(getApplicationContext(), "FT03003", "d_target",
                            DKeyValue.KEY_FT03003_D_TARGET.snweibo.toString());
                } else if (appName.equalsIgnoreCase("com.sina.weibopro.EditActivity")) {
                    EventAdapter.reportWithParam(getApplicationContext(), "FT03003", "d_target",
                            DKeyValue.KEY_FT03003_D_TARGET.snweibo.toString());
                } else if (appName.equalsIgnoreCase("com.tencent.WBlog.intentproxy.TencentWeiboIntent")) {
                    EventAdapter.reportWithParam(getApplicationContext(), "FT03003", "d_target",
                            DKeyValue.KEY_FT03003_D_TARGET.qqweibo.toString());
                } else if (appName
                        .equalsIgnoreCase("com.qzone.ui.operation.QZonePublishMoodActivity")) {
                    EventAdapter.reportWithParam(getApplicationContext(), "FT03003", "d_target",
                            DKeyValue.KEY_FT03003_D_TARGET.qzone.toString());
                } else if (appName
                        .equalsIgnoreCase("com.qzonex.module.operation.ui.qzonepublishmoodactivity")) {
                    EventAdapter.reportWithParam(getApplicationContext(), "FT03003", "d_target",
                            DKeyValue.KEY_FT03003_D_TARGET.qzone.toString());
                } else if (appName
                        .equalsIgnoreCase("com.renren.mobile.android.publisher.InputPublisherActivity")) {
                    EventAdapter.reportWithParam(getApplicationContext(), "FT03003", "d_target",
                            DKeyValue.KEY_FT03003_D_TARGET.renren.toString());
                } else {
                    EventAdapter.reportWithParam(getApplicationContext(), "FT03003", "d_target",
                            DKeyValue.KEY_FT03003_D_TARGET.others.toString());
                }
            }
        }

        // The FT10010 event is sent only while a campaign is available. ubaFrom is put after the
        // tracking key, so a non-empty ubaFrom replaces it.
        if (CampaignChecker.getInstance(this).isCampaignAvailable()) {
            Map<String, String> reportMap = new HashMap<String, String>();

            if (selectedTarget != null) {
                reportMap.put("d_target", getTargetKeyForTracking(selectedTarget, this));
            }
            if (!TextUtils.isEmpty(ubaFrom)) {
                reportMap.put("d_target", ubaFrom);

            }
            EventAdapter.reportWithParams(this, "FT10010", reportMap);
        }

        // The final event uses the passed blcCode. Here the target key is put after ubaFrom, so a
        // chosen target wins. On cancel, d_target is ubaFrom if one was given, and otherwise
        // absent.
        Map<String, String> reportMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(ubaFrom)) {
            reportMap.put("d_target", ubaFrom);

        }

        if (selectedTarget != null) {
            reportMap.put("d_result", DKeyValue.KEY_FT03008_D_RESULT.choose.toString());
            reportMap.put("d_target", getTargetKey(selectedTarget, this));
        } else {
            reportMap.put("d_result", DKeyValue.KEY_FT03008_D_RESULT.cancel.toString());
        }

        // When blcCode is FT03003, this is a further FT03003 event on top of the ones sent above.
        EventAdapter.reportWithParams(this, blcCode, reportMap);
    }

    /**
     * Maps the selected class name to a short key, matching ignoring case. Example:
     * "com.sina.weibo.EditActivity" gives "snweibo", and any unlisted class gives "others".
     */
    public static String getTargetKey(ShareAppInfo selectedTarget, Context context) {
        String appName = selectedTarget.getClassName().toLowerCase();

        String targetKey = "others";

        if (appName.equalsIgnoreCase("com.tencent.mobileqq.activity.JumpActivity")) {
            targetKey = "qq";
        } else if (appName.equalsIgnoreCase("com.tencent.mm.ui.tools.ShareImgUI")) {
            targetKey = "mm";
        } else if (appName.equalsIgnoreCase("com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
            targetKey = "friend";
        } else if (appName.equalsIgnoreCase("com.sina.weibo.EditActivity")) {
            targetKey = "snweibo";
        } else if (appName.equalsIgnoreCase("com.sina.weibo.ComposerDispatchActivity")) {
            targetKey = "snweibo";
        } else if (appName.equalsIgnoreCase("com.sina.weibopro.EditActivity")) {
            targetKey = "snweibo";
        } else if (appName.equalsIgnoreCase("com.tencent.WBlog.intentproxy.TencentWeiboIntent")) {
            targetKey = "qqweibo";
        } else if (appName.equalsIgnoreCase("com.qzone.ui.operation.QZonePublishMoodActivity")) {
            targetKey = "qzone";
        } else if (appName.equalsIgnoreCase("com.qzonex.module.operation.ui.qzonepublishmoodactivity")) {
            targetKey = "qzone";
        } else if (appName.equalsIgnoreCase("com.renren.mobile.android.publisher.InputPublisherActivity")) {
            targetKey = "renren";
        }

        return targetKey;
    }

    /**
     * Works like getTargetKey, but the three snweibo classes, the qqweibo class and the renren
     * class all map to "others". Only qq, mm, friend and qzone stay distinct.
     */
    public static String getTargetKeyForTracking(ShareAppInfo selectedTarget, Context context) {
        String appName = selectedTarget.getClassName().toLowerCase();

        String targetKey = "others";

        if (appName.equalsIgnoreCase("com.tencent.mobileqq.activity.JumpActivity")) {
            targetKey = "qq";
        } else if (appName.equalsIgnoreCase("com.tencent.mm.ui.tools.ShareImgUI")) {
            targetKey = "mm";
        } else if (appName.equalsIgnoreCase("com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
            targetKey = "friend";
        } else if (appName.equalsIgnoreCase("com.sina.weibo.EditActivity")
                || appName.equalsIgnoreCase("com.sina.weibo.ComposerDispatchActivity")
                || appName.equalsIgnoreCase("com.sina.weibopro.EditActivity")) {
            targetKey = "others";
        } else if (appName.equalsIgnoreCase("com.tencent.WBlog.intentproxy.TencentWeiboIntent")) {
            targetKey = "others";
        } else if (appName.equalsIgnoreCase("com.qzone.ui.operation.QZonePublishMoodActivity")) {
            targetKey = "qzone";
        } else if (appName
                .equalsIgnoreCase("com.qzonex.module.operation.ui.qzonepublishmoodactivity")) {
            targetKey = "qzone";
        } else if (appName
                .equalsIgnoreCase("com.renren.mobile.android.publisher.InputPublisherActivity")) {
            targetKey = "others";
        }

        return targetKey;
    }

    /**
     * The caller receives RESULT_OK once any target was tapped, even if that share is abandoned
     * later.
     */
    private void markShared() {
        setResult(RESULT_OK);
        shared = true;
    }

    /**
     * Builds an entry by hand without querying installed apps. Only the label, package, class and
     * icon are set.
     */
    private static ShareAppInfo createAppInfo(String appName, String packageName, String className,
                                              Drawable appIcon) {

        ShareAppInfo appInfo = new ShareAppInfo();

        appInfo.setLabel(appName);

        appInfo.setPackageName(packageName);

        appInfo.setClassName(className);

        appInfo.setIcon(appIcon);

        return appInfo;
    }

    /**
     * Returns the smaller value. When the two are equal, b is returned, which is the same number.
     */
    private int minOf(int a, int b) {
        return a >= b ? b : a;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_subcard_cancel_btn:
                // 取消分享
                if (!shared && selectedApp == null) {
                    reportShareResult("FT03003", null);
                }
                // finish() does not stop this method, so step3 below still runs.
                finish();

                PointTaskExecuteHelper.getInstance(getApplicationContext())
                        .executePointTask(getClass(), shareBehaviorId,
                                PointTaskStepStack.step3,
                                trackerSession);
                break;

            case R.id.add_subcard_friend_share_more:
                // The button is hidden, so the full list can be shown only once. The 40 is a
                // bottom padding in pixels.
                findViewById(R.id.add_subcard_friend_share_more).setVisibility(View.GONE);
                findViewById(R.id.add_subcard_friend_share_grid_view).setPadding(0, 0, 0, 40);
                shareAdapter.setAppInfoList(shareApps);
                // Setting the adapter again makes the grid rebuild with the full list.
                shareGrid.setAdapter(shareAdapter);
                break;
            default:
                break;
        }
    }

    /**
     * A Condition for WeChatShareUtils. check() accepts file URIs and content URIs that the
     * matcher recognises, and get2() decodes the image.
     */
    class ThumbnailLoader implements Condition {
        private UriMatcher uriMatcher;

        public ThumbnailLoader() {
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            String pkName = getPackageName();
            uriMatcher.addURI(pkName, "#", 1);
        }

        @Override
        public Object get2(Object... obj) {
            return loadThumbnail(obj);
        }

        @Override
        public boolean check(Object... obj) {
            // obj[0] must be a String holding a URI. Anything else fails the cast.
            String path = (String) obj[0];
            Uri uri = Uri.parse(path);
            boolean clz = false;
            if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
                clz = true;
            } else {
                switch (uriMatcher.match(uri)) {
                    case 1:
                        clz = true;
                        break;
                    default:
                        break;
                }
            }

            return clz;
        }

        public Bitmap loadThumbnail(Object... obj) {
            String path = (String) obj[0];
            Uri uri = Uri.parse(path);
            Bitmap bitmap = null;
            try {
                // openInputStream handles both file and content URIs. decodeStream returns null
                // for data it cannot decode.
                bitmap = BitmapFactory.decodeStream(getApplicationContext().getContentResolver()
                        .openInputStream(uri));
            } catch (FileNotFoundException e) {
                // A missing file is only logged, and the method returns null.
                GuardLogger.logWarn("NewFriendShareActivity", "" + e.toString());
            }

            return bitmap;
        }
    }
}
