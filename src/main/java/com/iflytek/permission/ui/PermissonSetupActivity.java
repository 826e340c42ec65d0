/*
 * Shows step-by-step guidance for turning on one permission and opens the matching settings screen
 * for each step. launch packs a Permission into the intent, and onCreate reads it back through
 * loadPermission, finishing at once if it is missing. Otherwise buildLayout assembles the whole
 * screen in code, with addGuideViews adding one tappable item per PermissionGuide. Tapping an item
 * first looks up the permission app's launcher activity with findLauncherComponent. applyGuidePath
 * can then redirect the component and add extras from the guide's JSON path, and the target is
 * started; if the guide has a description, isTopActivity is polled before PermissionTipDialog
 * shows it.
 */
package com.iflytek.permission.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.mobiwallet.R;
import com.iflytek.permission.data.Permission;
import com.iflytek.permission.data.PermissionGuide;
import com.iflytek.permission.system.MIUIHelper;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GuardLogger;
import unnamed.DensityUtil;

/**
 * 权限开启的布局活动
 */
public class PermissonSetupActivity extends Activity {

    /**
     * Log tag passed to every GuardLogger call in this class.
     */
    private static final String TAG = PermissonSetupActivity.class.getSimpleName();

    /**
     * Permission being guided; set only by loadPermission, then read by addGuideViews for the
     * steps and by each item's click handler for the target app's package.
     */
    private Permission permission;

    /**
     * Time of the last item click, accepted or dropped, in System.currentTimeMillis units;
     * starting at -1 makes the first click always pass the 500 ms check.
     */
    private long lastClickTime = -1L;

    //判断当前是否为小米系统
    private boolean isMiui = false;

    /**
     * Starts this screen for one permission; the extra key here must match the one loadPermission
     * reads, or the new activity finds no data and finishes.
     */
    public static void launch(Context context, Permission permission) {
        Intent intent = new Intent(context, PermissonSetupActivity.class);
        intent.putExtra("PERMISSON_SETUP_DATA_KEY", permission);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before buildLayout calls addContentView, since Android only accepts window
        // features before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //无法获取权限数据则finish自己
        if (loadPermission(getIntent())) {
            buildLayout();
        } else {
            finish();
        }
        isMiui = MIUIHelper.getInstance().isMiui(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns true only when the intent exists and carries a non-null Permission under the launch
     * key, storing it in the field as a side effect.
     */
    private boolean loadPermission(Intent intent) {
        if (intent != null) {
            permission = (Permission) intent.getSerializableExtra("PERMISSON_SETUP_DATA_KEY");
            if (permission != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the screen without XML: a vertical root holding a title bar (back button on the left,
     * title centred) and a ScrollView. The ScrollView's vertical container holds the intro tip,
     * one item per guide, and a closing tip. The guide items must sit between the two texts, so
     * addGuideViews runs after the subtitle is added and before tipText.
     */
    private void buildLayout() {

        LinearLayout rootLayout = new LinearLayout(this);
        ViewGroup.LayoutParams rootLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addContentView(rootLayout, rootLayoutParam);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout titleLayout = new RelativeLayout(this);
        ViewGroup.LayoutParams titleLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.toPixels(this, 48f));
        titleLayout.setPadding(DensityUtil.toPixels(this, 15f), 0, DensityUtil.toPixels(this, 15f), 0);
        titleLayout.setVerticalGravity(Gravity.CENTER);
        titleLayout.setBackgroundResource(R.drawable.subpage_list_bg);
        rootLayout.addView(titleLayout, titleLayoutParams);
        ImageButton titleBack = new ImageButton(this);
        titleBack.setBackgroundResource(R.drawable.statistics_return_btn_status);
        RelativeLayout.LayoutParams titleBackLP = new RelativeLayout.LayoutParams(DensityUtil.toPixels(this, 32f), DensityUtil.toPixels(this, 32f));
        titleBackLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleBackLP.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLayout.addView(titleBack, titleBackLP);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button behaves like the system back key.
                onBackPressed();
            }
        });
        TextView titleTextView = new TextView(this);
        titleTextView.setText(R.string.permission_setup_activity_title);
        titleTextView.setTextColor(getResources().getColor(R.color.titlebar_title_color));
        titleTextView.setTextSize(20f);
        RelativeLayout.LayoutParams titleTextViewLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTextViewLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBackLP.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLayout.addView(titleTextView, titleTextViewLP);

        ScrollView scrollView = new ScrollView(this);
        ViewGroup.LayoutParams scrollViewParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(scrollView, scrollViewParam);
        LinearLayout containerLayout = new LinearLayout(this);
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams containerParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerLayout.setLayoutParams(containerParam);
        TextView subTitle = new TextView(this);
        subTitle.setText(R.string.permission_setup_tip);
        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        subTitle.setTextColor(Color.parseColor("#777777"));
        LinearLayout.LayoutParams subTitleParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subTitleParam.setMargins(DensityUtil.toPixels(this, 24f), DensityUtil.toPixels(this, 16f), DensityUtil.toPixels(this, 24f), 0);
        containerLayout.addView(subTitle, subTitleParam);

        addGuideViews(containerLayout);

        TextView tipText = new TextView(this);
        tipText.setText(R.string.permission_other_tip);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        tipText.setTextColor(Color.parseColor("#777777"));
        LinearLayout.LayoutParams tipTextParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipTextParam.setMargins(DensityUtil.toPixels(this, 24f), DensityUtil.toPixels(this, 20f), DensityUtil.toPixels(this, 24f), DensityUtil.toPixels(this, 30f));
        containerLayout.addView(tipText, tipTextParam);

        scrollView.addView(containerLayout);
    }

    /**
     * Adds one item per guide in array order, passing the index so each item shows its step
     * number; a null or empty guide array leaves only the two tip texts on screen.
     */
    private void addGuideViews(LinearLayout container) {
        if (container == null) {
            GuardLogger.logDebug(TAG, "initSubView container == null");
            return;
        }
        PermissionGuide[] guides = permission.getPermissionGuides();
        if (guides == null || guides.length == 0) {
            GuardLogger.logDebug(TAG, "PermissionGuide[] length == 0");
            return;
        }
        for (int i = 0; i < guides.length; i++) {
            addGuideView(container, guides[i], i);
        }
    }

    /**
     * Builds one step: a vertical item with a row (number badge, single-line title, arrow) above
     * the guide's prompt text, and makes the whole item clickable. The guide is stored as the
     * item's tag, so the listener reads it back from the clicked view; a null guide adds nothing.
     */
    private void addGuideView(LinearLayout container, PermissionGuide perGuide, int position) {
        if (perGuide == null) {
            GuardLogger.logDebug(TAG, "addSetupView perGuide == null");
            return;
        }
        LinearLayout guideItemLayout = new LinearLayout(this);
        guideItemLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams guideItemParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        guideItemParam.setMargins(DensityUtil.toPixels(this, 24f), DensityUtil.toPixels(this, 20f), DensityUtil.toPixels(this, 24f), 0);
        guideItemLayout.setLayoutParams(guideItemParam);
        container.addView(guideItemLayout);
        LinearLayout setupButton = new LinearLayout(this);
        setupButton.setBackgroundResource(R.drawable.set_background);
        setupButton.setGravity(Gravity.CENTER_VERTICAL);
        setupButton.setOrientation(LinearLayout.HORIZONTAL);
        setupButton.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams setupButtonParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.toPixels(this, 56f));
        setupButton.setPadding(DensityUtil.toPixels(this, 16f), DensityUtil.toPixels(this, 16f), DensityUtil.toPixels(this, 16f), DensityUtil.toPixels(this, 16f));
        setupButtonParam.bottomMargin = DensityUtil.toPixels(this, 8f);
        setupButton.setLayoutParams(setupButtonParam);
        guideItemLayout.addView(setupButton);
        TextView setupImg = new TextView(this);
        setupImg.setGravity(Gravity.CENTER);
        setupImg.setId(setupImg.hashCode());
        setupImg.setBackgroundResource(R.drawable.ic_permission_list_number);
        setupImg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setupImg.setTextColor(Color.parseColor("#ffffff"));
        // The badge shows a 1-based number: position 0 displays "1".
        setupImg.setText(position + 1 + "");
        LinearLayout.LayoutParams setupImgParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setupImgParam.rightMargin = DensityUtil.toPixels(this, 16f);
        setupImgParam.width = DensityUtil.toPixels(this, 22f);
        setupImgParam.height = DensityUtil.toPixels(this, 22f);
        setupButton.addView(setupImg, setupImgParam);

        TextView setupTitle = new TextView(this);
        setupTitle.setText(perGuide.getGuideName());
        setupTitle.setSingleLine(true);
        setupTitle.setEllipsize(TextUtils.TruncateAt.END);
        setupTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        setupTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        setupTitle.setTextColor(Color.parseColor("#333333"));
        LinearLayout.LayoutParams setupTitleParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Zero width with weight 1 gives the title all space left after the badge and arrow, so a
        // long name is ellipsized instead of pushing the arrow off the row.
        setupTitleParam.width = 0;
        setupTitleParam.weight = 1;
        setupButton.addView(setupTitle, setupTitleParam);
        ImageView setupArrowImg = new ImageView(this);
        setupArrowImg.setId(setupArrowImg.hashCode());
        setupArrowImg.setBackgroundResource(R.drawable.ic_subpage_arrow_right);
        LinearLayout.LayoutParams setupArrowImgParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setupButton.addView(setupArrowImg, setupArrowImgParam);

        TextView setupInfoView = new TextView(this);
        setupInfoView.setText(perGuide.getGuidePrompt());
        setupInfoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setupInfoView.setTextColor(Color.parseColor("#777777"));
        guideItemLayout.addView(setupInfoView);

        guideItemLayout.setTag(perGuide);
        guideItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click less than 500 ms after the previous one is dropped, yet lastClickTime
                // still moves forward, so a steady stream of quick taps keeps being ignored.
                // Example: clicks at 1000, 1300, 1700 and 2300 ms; 1000 runs, 1300 and 1700 are
                // dropped (300 and 400 ms gaps), and 2300 runs (600 ms gap).
                long current = System.currentTimeMillis();
                if (current - lastClickTime < 500) {
                    lastClickTime = current;
                    GuardLogger.logInfo(TAG, "you click to fast...");
                    return;
                }
                lastClickTime = current;
                try {
                    PermissionGuide guide = (PermissionGuide) v.getTag();
                    // Package of the app that owns the permission; its launcher activity is the
                    // default target until the guide path overrides it.
                    String pkg = permission.getPermissionApp().getPackageName();
                    if (pkg == null) {
                        GuardLogger.logWarn(TAG, "guideItemLayout onClick pkg is null");
                        return;
                    }
                    Intent intent = new Intent();
                    ComponentName component = findLauncherComponent(pkg);
                    intent.setComponent(component);
                    applyGuidePath(intent, guide.getGuidePath());
                    startActivity(intent);
                    // The name to wait for is the guide's "targetActivity" extra when present,
                    // otherwise the class name of the component that was started.
                    String targetActivity = intent.getStringExtra("targetActivity");
                    if (targetActivity == null) {
                        targetActivity = intent.getComponent().getClassName();
                    }
                    final String targetPkg = targetActivity;
                    final String tips = guide.getGuideDescription();
                    // Only guides with a description get the follow-up tip dialog; without one the
                    // click ends after starting the target.
                    if (!TextUtils.isEmpty(tips)) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        // After a 1000 ms delay the runnable polls isTopActivity every 100 ms.
                        // timer counts the sleeps, so at most 11 sleeps (about 1100 ms more)
                        // happen, and the 12th failed check gives up without showing the dialog.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int timer = 0;
                                    while (!isTopActivity(targetPkg)) {
                                        if (timer > 10) {
                                            GuardLogger.logDebug(TAG, "timer > 5, stop waiting");
                                            return;
                                        }
                                        timer++;
                                        Thread.sleep(100);
                                    }
                                    Intent dialogIntent = new Intent(PermissonSetupActivity.this, PermissionTipDialog.class);
                                    dialogIntent.putExtra("TIPS_INTENT_EXTRA", tips);
                                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(dialogIntent);
                                } catch (InterruptedException e) {
                                    GuardLogger.logWarn(TAG, "", e);
                                }
                            }
                        }, 1000);
                    }
                } catch (Exception e) {
                    // Any failure while resolving or starting the target, such as no activity
                    // matching the intent, is logged and the click does nothing more.
                    GuardLogger.logWarn(TAG, "guideItemLayout onClick", e);
                }
            }
        });
    }

    /**
     * Reports whether the top activity of the most recent running task has exactly the given class
     * name; a null name, an empty task list or any exception from the system service yields false.
     */
    private boolean isTopActivity(String packageName) {
        boolean isTop = false;
        if (packageName == null) {
            GuardLogger.logInfo(TAG, "packageName is null");
            return isTop;
        }
        try {
            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> currentRunningTask = manager.getRunningTasks(1);
            if (currentRunningTask != null && currentRunningTask.size() > 0) {
                if (packageName.equals(currentRunningTask.get(0).topActivity.getClassName())) {
                    isTop = true;
                }
            }
        } catch (Exception e) {
            GuardLogger.logInfo(TAG, "", e);
        }
        return isTop;
    }

    /**
     * Applies a guide path written as a JSON object to the intent. With both "appActivityName" and
     * "appPackageName" the component is replaced outright; with only "appActivityName" the current
     * component's package is kept and its class swapped. Every other key becomes a string extra.
     * Example: {"appActivityName":"A","targetActivity":"B"} on launcher component (p, L) gives
     * component (p, A) plus extra targetActivity=B. An empty path changes nothing, and text that
     * fails to parse is logged and leaves the intent as it was.
     */
    private void applyGuidePath(Intent intent, String guidePath) {
        if (!TextUtils.isEmpty(guidePath)) {
            try {
                JSONObject guideJson = new JSONObject(guidePath);
                String appActivityName = null;
                if (guideJson.has("appActivityName")) {
                    appActivityName = guideJson.getString("appActivityName");
                }
                if (appActivityName != null) {
                    String appPackageName = null;
                    if (guideJson.has("appPackageName")) {
                        appPackageName = guideJson.getString("appPackageName");
                    }
                    if (appPackageName != null) {
                        ComponentName compName = new ComponentName(appPackageName, appActivityName);
                        intent.setComponent(compName);
                    } else {
                        // Without a package in the JSON, the launcher component set earlier
                        // supplies it; if no launcher activity was found the component stays null
                        // and the activity name is ignored.
                        ComponentName compName = intent.getComponent();
                        if (compName != null && compName.getPackageName() != null) {
                            ComponentName compName1 = new ComponentName(compName.getPackageName(), appActivityName);
                            intent.setComponent(compName1);
                        }
                    }
                }
                Iterator<String> keys = guideJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!"appPackageName".equals(key) && !"appActivityName".equals(key)) {
                        String value = guideJson.getString(key);
                        if (value != null) {
                            intent.putExtra(key, value);
                        }
                    }
                }
            } catch (JSONException e) {
                GuardLogger.logWarn(TAG, "parseGuidePath", e);
            }
        }
    }

    /**
     * Finds a MAIN/LAUNCHER activity of the given package by scanning all launcher activities and
     * taking the first match in the order PackageManager returns them; returns null when pkg is
     * null or the package has none.
     */
    private ComponentName findLauncherComponent(String pkg) {
        ComponentName component = null;
        if (pkg != null) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> resolveInfos = getPackageManager().
                    queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
            for (ResolveInfo ri : resolveInfos) {
                ActivityInfo activityInfo = ri.activityInfo;
                if (activityInfo != null && pkg.equals(activityInfo.packageName)) {
                    String Name = activityInfo.name;
                    GuardLogger.logInfo(TAG, "getComponentByPackage activityInfo.name = " + Name);
                    component = new ComponentName(pkg, Name);
                    break;
                }
            }
        } else {
            GuardLogger.logWarn(TAG, "getComponentByPackage pkg is null");
        }
        return component;
    }
}
