/*
 * Decides when to prompt the user to rate the app or join a feedback QQ group, using flags and a
 * login timestamp kept through SettingsManager. checkVersionUpgrade clears the timestamp and every
 * scene flag whenever the stored version code differs from the installed one, so each upgrade
 * starts a new round of prompts. Each scene method shows its dialog activity only while its own
 * flag is unset, then sets the flag. The two show methods run handlers from
 * EvaluateHandlerFactory, and the QQ handler calls back into launchQqGroup.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobiwallet.business.evaluate.view.GoodEvaluateGuideDialog;
import com.iflytek.mobiwallet.business.evaluate.view.JoinFeedBackGuideDialog;
import com.iflytek.mobiwallet.business.evaluate.view.SingleGoodEvaluateDialog;

/**
 * 评价管理类，管理评价流程
 */

public class EvaluateManager {
    /**
     * Created once with the first caller's context. Contexts passed to later getInstance calls are
     * ignored.
     */
    private static EvaluateManager instance;
    private Context context;

    private EvaluateManager(Context context) {
        this.context = context;
    }

    public static EvaluateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (EvaluateManager.class) {
                if (instance == null) {
                    instance = new EvaluateManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns true once 48 hours (48 × 3600 × 1000 = 172800000 ms) have passed since the stored
     * login-success time. With nothing stored the default 0 makes the interval the whole epoch
     * time, so the result is true. A time saved 23 hours ago gives false.
     */
    public boolean shouldShowEvaluate() {
        boolean value;
        long lastLoginTime = SettingsManager.getInstance().getLong("com.iflytek.mobiwallet.WALLET_LOGIN_SUCCESS_TIME", 0L);
        //当前时间减去记录的登录成功时间小于48小时，返回false，不可以评价，大于48小时，则返回true
        long interval = System.currentTimeMillis() - lastLoginTime;
        // If the clock has moved back before the stored time, the interval is negative and the
        // result is false.
        if (interval < 172800000L) {
            GuardLogger.logVerbose("EvaluateManager", "false" + "  interval < 48 hours");
            value = false;
        } else {
            GuardLogger.logVerbose("EvaluateManager", "ture  interval > 48 hours");
            value = true;
        }
        return value;
    }

    public void showGoodEvaluate() {
        // Each call goes through the factory, which builds a fresh handler every time for this
        // known type.
        EvaluateHandler goodEvaluateHandler = EvaluateHandlerFactory.createHandler(context, "GOOD_EVALUATION");
        goodEvaluateHandler.handle();
    }

    public void showFeedbackEvaluate() {
        EvaluateHandler feedbackEvaluateHandler = EvaluateHandlerFactory.createHandler(context, "FEEDBACK_EVALUATION");
        feedbackEvaluateHandler.handle();
    }

    /**
     * 打开加入qq群的页面，返回是否成功打开
     *
     * @param context
     */
    public boolean launchQqGroup(Context context) {
        // The result stays true unless startActivity throws, for example when no installed app
        // handles the group URI. The context parameter, not the field, is used here.
        boolean isJoinQQGroup = true;
        Intent intent = new Intent();
        intent.setData(Uri.parse(QqGroupConfigManager.getQqGroupUrl(context)));
        // NEW_TASK lets the activity start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            isJoinQQGroup = false;
        }
        return isJoinQQGroup;
    }

    public void checkVersionUpgrade() {
        int currentVersion = AppEnvironment.getAppVersionCode(context);
        int lastVersion = SettingsManager.getInstance().getInt("com.iflytek.mobiwallet.WALLET_EVALUATE_VERSION_CODE", 0);
        GuardLogger.logVerbose("EvaluateManager", "currentVersion:" + currentVersion + "," + "lastVersion:" + lastVersion);
        // On first run the stored version is the default 0, which differs from any other installed
        // code. That triggers this reset and starts the 48-hour wait from now.
        if (lastVersion != currentVersion) {//版本号不一致认为是版本已经升级
            //更新保存的登录成功时间为当前时间
            SettingsManager.getInstance().putLong("com.iflytek.mobiwallet.WALLET_LOGIN_SUCCESS_TIME", System.currentTimeMillis());
            SettingsManager.getInstance().putBoolean("com.iflytek.mobiwallet.WALLET_SINGLE_GOOD_EVALUATE_SCENE", false);
            SettingsManager.getInstance().putBoolean("com.iflytek.mobiwallet.WALLET_ADD_SUBCARD_EVALUATE_SCENE", false);
            SettingsManager.getInstance().putBoolean("com.iflytek.mobiwallet.WALLET_SHARE_EVALUATE_SCENE", false);
            SettingsManager.getInstance().putBoolean("com.iflytek.mobiwallet.WALLET_FEEDBACK_EVALUATE_SCENE", false);
            SettingsManager.getInstance().putBoolean("com.iflytek.mobiwallet.WALLET_COMMIT_ERROR_EVALUATE_SCENE", false);
            SettingsManager.getInstance().putBoolean("com.iflytek.mobiwallet.WALLET_SHARE_FEE_EVALUATE_SCENE", false);
            SettingsManager.getInstance().putBoolean("com.iflytek.mobiwallet.WALLET_EVALUATED", false);
            SettingsManager.getInstance().putBoolean("com.iflytek.mobiwallet.WALLET_QQ_FEEDBACK", false);
        }
        // Written on every call, so a second call with the same version does not reset anything.
        SettingsManager.getInstance().putInt("com.iflytek.mobiwallet.WALLET_EVALUATE_VERSION_CODE", currentVersion);//保存最后登录的版本号为当前版本
    }

    /**
     * The share scene shows the rating guide once per round unless the user has already rated or
     * joined the QQ group. Unlike the fee-share scene, it reports no event.
     */
    public void handleShareEvaluateScene() {
        boolean hasShowedInShare = SettingsManager.getInstance().getBoolean("com.iflytek.mobiwallet.WALLET_SHARE_EVALUATE_SCENE", false);
        boolean hasEvaluated = SettingsManager.getInstance().getBoolean("com.iflytek.mobiwallet.WALLET_EVALUATED", false);
        boolean hasJoinQQGroup = SettingsManager.getInstance().getBoolean("com.iflytek.mobiwallet.WALLET_QQ_FEEDBACK", false);
        GuardLogger.logVerbose("EvaluateManager", "handleShareEvaluateScene:share:" + hasShowedInShare + "evaluated:" + hasEvaluated + "qqFeedback:" + hasJoinQQGroup);

        // The flag is set only after startActivity returns, so if starting the dialog throws, the
        // scene stays eligible.
        if (!hasShowedInShare && !hasEvaluated && !hasJoinQQGroup) {
            showDialog(GoodEvaluateGuideDialog.class);
            SettingsManager.getInstance().putBoolean("com.iflytek.mobiwallet.WALLET_SHARE_EVALUATE_SCENE", true);
        }

    }

    /**
     * Same conditions as the share scene but with its own flag. It also reports FT15001 with the
     * share source.
     */
    public void handleShareFeeEvaluateScene() {
        boolean hasShowedInShare = SettingsManager.getInstance().getBoolean("com.iflytek.mobiwallet.WALLET_SHARE_FEE_EVALUATE_SCENE", false);
        boolean hasEvaluated = SettingsManager.getInstance().getBoolean("com.iflytek.mobiwallet.WALLET_EVALUATED", false);
        boolean hasJoinQQGroup = SettingsManager.getInstance().getBoolean("com.iflytek.mobiwallet.WALLET_QQ_FEEDBACK", false);
        GuardLogger.logVerbose("EvaluateManager", "handleShareEvaluateScene:share:" + hasShowedInShare + "evaluated:" + hasEvaluated + "qqFeedback:" + hasJoinQQGroup);

        if (!hasShowedInShare && !hasEvaluated && !hasJoinQQGroup) {
            showDialog(GoodEvaluateGuideDialog.class);
            SettingsManager.getInstance().putBoolean("com.iflytek.mobiwallet.WALLET_SHARE_FEE_EVALUATE_SCENE", true);
            EventAdapter.reportWithParam(context, "FT15001", "d_from",
                    DKeyValue.KEY_FT15001_D_EVALUATE_SHOW_FROM.share.toString());
        }
    }

    /**
     * The feedback-entry scene shows the join-feedback guide instead of the rating guide, under
     * the same rated and QQ-group conditions.
     */
    public void handleFeedBackEvaluateScene() {
        boolean hasShowedInFeedBackEntry = SettingsManager.getInstance().getBoolean("com.iflytek.mobiwallet.WALLET_FEEDBACK_EVALUATE_SCENE", false);
        boolean hasEvaluated = SettingsManager.getInstance().getBoolean("com.iflytek.mobiwallet.WALLET_EVALUATED", false);
        boolean hasJoinQQGroup = SettingsManager.getInstance().getBoolean("com.iflytek.mobiwallet.WALLET_QQ_FEEDBACK", false);
        GuardLogger.logVerbose("EvaluateManager", "handleFeedBackEvaluateScene:manualFeedback:" + hasShowedInFeedBackEntry + "evaluated:" + hasEvaluated + "qqFeedback:" + hasJoinQQGroup);

        if (!hasShowedInFeedBackEntry && !hasEvaluated && !hasJoinQQGroup) {
            showDialog(JoinFeedBackGuideDialog.class);
            SettingsManager.getInstance().putBoolean("com.iflytek.mobiwallet.WALLET_FEEDBACK_EVALUATE_SCENE", true);
            EventAdapter.reportWithParam(context, "FT15001", "d_from",
                    DKeyValue.KEY_FT15001_D_EVALUATE_SHOW_FROM.feedback.toString());
        }

    }

    /**
     * The commit-error scene also uses the join-feedback guide, with its own once-per-round flag
     * and the error source in the report.
     */
    public void handleCommitErrorEvaluateScene() {
        boolean hasShowedInErrorDialog = SettingsManager.getInstance().getBoolean("com.iflytek.mobiwallet.WALLET_COMMIT_ERROR_EVALUATE_SCENE", false);
        boolean hasEvaluated = SettingsManager.getInstance().getBoolean("com.iflytek.mobiwallet.WALLET_EVALUATED", false);
        boolean hasJoinQQGroup = SettingsManager.getInstance().getBoolean("com.iflytek.mobiwallet.WALLET_QQ_FEEDBACK", false);
        GuardLogger.logVerbose("EvaluateManager", "handleCommitErrorEvaluateScene:cmmitError:" + hasShowedInErrorDialog + "evaluated:" + hasEvaluated + "qqFeedback:" + hasJoinQQGroup);

        if (!hasShowedInErrorDialog && !hasEvaluated && !hasJoinQQGroup) {
            showDialog(JoinFeedBackGuideDialog.class);
            SettingsManager.getInstance().putBoolean("com.iflytek.mobiwallet.WALLET_COMMIT_ERROR_EVALUATE_SCENE", true);
            EventAdapter.reportWithParam(context, "FT15001", "d_from",
                    DKeyValue.KEY_FT15001_D_EVALUATE_SHOW_FROM.error.toString());
        }
    }

    /**
     * The settings entry checks and sets no flag, so the rating guide opens and is reported on
     * every call. It is marked as coming from the account center.
     */
    public void handleSettingEvaluate() {
        showDialogFrom(GoodEvaluateGuideDialog.class, "FromAccountCenterActivity");
        EventAdapter.reportWithParam(context, "FT15001", "d_from",
                DKeyValue.KEY_FT15001_D_EVALUATE_SHOW_FROM.setting.toString());
    }


    /**
     * The main-page scene is the only one gated by shouldShowEvaluate's 48-hour wait, and the only
     * one that ignores the QQ-group flag.
     */
    public void handleMainPageEvaluateScene() {
        boolean hasShowed = SettingsManager.getInstance().getBoolean("com.iflytek.mobiwallet.WALLET_SINGLE_GOOD_EVALUATE_SCENE", false);
        boolean hasEvaluated = SettingsManager.getInstance().getBoolean("com.iflytek.mobiwallet.WALLET_EVALUATED", false);
        GuardLogger.logVerbose("EvaluateManager", "handleMainPageEvaluateScene:loginEvaluated:" + hasShowed + "evaluated:" + hasEvaluated);
        if (true == shouldShowEvaluate() && !hasShowed && !hasEvaluated) {
            showDialog(SingleGoodEvaluateDialog.class);
            SettingsManager.getInstance().putBoolean("com.iflytek.mobiwallet.WALLET_SINGLE_GOOD_EVALUATE_SCENE", true);
            EventAdapter.reportWithParam(context, "FT15001", "d_from",
                    DKeyValue.KEY_FT15001_D_EVALUATE_SHOW_FROM.auto.toString());
        }

    }

    /**
     * NEW_TASK is added because the stored context may not be an Activity.
     */
    private void showDialog(Class<?> targetClass) {
        Intent intent = new Intent(context, targetClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void showDialogFrom(Class<?> targetClass, String from) {
        Intent intent = new Intent(context, targetClass);
        // The origin string travels as an intent extra under the key FROM_ACCOUNT_CENTER.
        intent.putExtra("FROM_ACCOUNT_CENTER", from);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
