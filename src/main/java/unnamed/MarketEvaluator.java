package unnamed;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * 应用市场好评实现类
 */
public class MarketEvaluator implements EvaluateHandler {

    private Context context;
    /**
     * Channel entries read from user_evaluation/User_Evaluation.xml, and their list order decides
     * which market is tried first.
     */
    private ChannelSet evaluationConfig;

    //符合跳转市场的信息
    private List<ResolveInfo> resolveInfos;

    public MarketEvaluator(Context context) {
        this.context = context;
        this.evaluationConfig = ChannelSet.getInstance(context, "user_evaluation/User_Evaluation.xml");
    }

    /**
     * As a side effect, this replaces resolveInfos with the activities that accept the market
     * link, which matchesPriorityMarket later scans. It returns true when at least one such
     * activity exists.
     */
    public boolean canHandleMarketIntent(String packAgeName) {
        Intent intent = buildMarketIntent(packAgeName);
        resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        return (0 < resolveInfos.size());
    }


    public Intent buildMarketIntent(String packAgeName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packAgeName));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * 启动机型市场评价界面
     */
    @Override
    public void handle() {

        if (!canHandleMarketIntent("com.iflytek.mobiwallet")) {
            GuardLogger.logInfo("GoodEvaluation", "launch default market");
            startIntentSafely(buildWebMarketIntent());
        } else if (resolveInfos != null && 1 <= resolveInfos.size()) {
            // 成功从手机上解析出能处理market://=的类型的应用
            GuardLogger.logInfo("GoodEvaluation", "launch channel market");
            String channelId = AppEnvironment.getInstance(context).getStore().getChannelId();
            GuardLogger.logVerbose("GoodEvaluation", "launchMarketGrade channelId:" + channelId);
            // 根据定制信息定制评价机型市场的打开顺序和打开模式
            for (int i = 1; i <= evaluationConfig.getChannelMap().size(); i++) {
                //从对象中获得相应的定制数据
                ChannelInfo mInfo = evaluationConfig.getChannelList().get(i - 1);
                if (mInfo == null || mInfo.getPriority() != -1) {
                    if (mInfo != null && matchesPriorityMarket(mInfo)) {
                        GuardLogger.logInfo("GoodEvaluation", "launch priority market");
                        startIntentSafely(buildChannelIntent(mInfo));
                        return;
                    } else if (i == evaluationConfig.getChannelMap().size()) {
                        startIntentSafely(buildWebMarketIntent());
                        return;
                    }
                }
            }
        }
    }

    /**
     * 给定制的机型信息构建机型市场应用启动Intent
     *
     * @param markerGrade 定制的市场信息
     * @return 构建得的启动Intent
     */
    public Intent buildChannelIntent(ChannelInfo markerGrade) {
        if (markerGrade == null) {
            return null;
        }

        Uri uri = Uri.parse("market://details?id=com.iflytek.mobiwallet");

        boolean intentmode = false;
        if (markerGrade.getSupport() == 0) {
            intentmode = true;
        } else {
            intentmode = false;
        }

        //根据定制信息构建URI
        if (intentmode == true) {
            uri = Uri.parse("https://market.android.com/details?id=com.iflytek.mobiwallet");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Targets an explicit component: the channel's package plus the activity name at the index
        // that matchesPriorityMarket last set.
        ComponentName comp = new ComponentName(markerGrade.getChannelPackageName(),
                markerGrade.getChannelNames().get(markerGrade.getSelectChannel()));
        intent.setComponent(comp);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    /**
     * 构建直接跳转到web版本应用评价页面(目前指向豌豆荚)
     *
     * @return 构建得的启动Intent
     */
    public Intent buildWebMarketIntent() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse("http://www.wandoujia.com/apps/com.iflytek.mobiwallet?utm_source=share_intent&utm_campaign=app&utm_medium=p4"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 判断可跳转或关联的手机应用信息中，是否包含与定制信息中优先项相同的信息
     *
     * @param markerGrade 定制文件中的应用信息
     * @return boolean 符合则true，反之false
     */
    public boolean matchesPriorityMarket(ChannelInfo markerGrade) {
        if (markerGrade != null) {
            for (ResolveInfo ri : resolveInfos) {
                boolean IsPackage = false;
                boolean IsName = false;

                //判断是否字段都不为空，判断包名是否在可处理列表中
                if (markerGrade.getChannelPackageName() != null
                        && markerGrade.getChannelPackageName().equalsIgnoreCase(ri.activityInfo.packageName)) {
                    IsPackage = true;
                }

                //判断都不为空，判断类名是否在可处理列表中
                if (markerGrade.getChannelNames() != null) {
                    // selectChannel is set on every pass, so when both package and name match it
                    // is left at the matching index for buildChannelIntent. Without a match it
                    // ends at the last index checked.
                    for (int i = 0; i < markerGrade.getChannelNames().size(); i++) {
                        String name = markerGrade.getChannelNames().get(i);
                        IsName = name.equalsIgnoreCase(ri.activityInfo.name);
                        markerGrade.setSelectChannel(i);


                        if (IsPackage && IsName) return true;
                    }
                }

            }
        }
        return false;
    }


    /**
     * 打开intent
     */
    public void startIntentSafely(Intent intent) {
        // ActivityNotFoundException is caught and logged, so a missing target does not crash the
        // caller; other exceptions still propagate.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            GuardLogger.logVerbose("GoodEvaluation", "can not open Acticity:" + e.toString());
        }
    }
}
