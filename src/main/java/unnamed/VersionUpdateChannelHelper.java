/*
 * Opens an app store page so the app can be updated, or falls back to downloading an update
 * package from a given URL. launchMarket first asks the package manager which activities can open
 * a store details link for the app's own package, and caches that list. If there are none, it
 * downloads directly. Otherwise it walks the channels from a configuration file in order and
 * launches the first one that matches an installed store activity. If it reaches the last channel
 * without a match, it downloads instead. A single shared instance keeps the first Context it was
 * given.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class VersionUpdateChannelHelper
{

    private static VersionUpdateChannelHelper instance = null;

    private Context context = null;

    private List<ResolveInfo> resolveInfos = null;

    private ChannelSet updateConfig;//渠道配置

    private VersionUpdateChannelHelper(Context pContext)
    {
        context = pContext;
        updateConfig = ChannelSet.getInstance(context, "user_version_update/User_Version_Update.xml");
    }

    /**
     * Lazy, double-checked creation. The Context from the first call is kept and later arguments
     * are ignored.
     */
    public static VersionUpdateChannelHelper getInstance(Context pContext)
    {
        if (instance == null)
        {
            synchronized (VersionUpdateManager.class)
            {
                if (instance == null)
                {
                    instance = new VersionUpdateChannelHelper(pContext);
                }
            }
        }

        return instance;
    }

    /**
     * Returns 1 when it started a direct download, 2 when it opened a configured store, and 0 when
     * neither happened, for example when the channel configuration is empty.
     */
    public int launchMarket(String pDownLoadURL)
    {
        int launchPlan = 0;

        //如果默认没有market
        if (!this.isMarketInstalled("com.iflytek.mobiwallet"))
        {
            GuardLogger.logInfo("VersionUpdateChannelHelper", "launch default market");
            DownloadUpdateHelper.getInstance(context).startDownload(pDownLoadURL);
            launchPlan = 1;
            return launchPlan;
        }

        //如果有市场，则按配置的渠道顺序拉起
        if (resolveInfos != null && resolveInfos.size() >= 1)
        {
            GuardLogger.logInfo("VersionUpdateChannelHelper", "launch channel market");
            String channelId = AppEnvironment.getInstance(context).getStore().getChannelId();
            GuardLogger.logVerbose("VersionUpdateChannelHelper",
                "launchMarketGrade channelId:" + channelId);

            // i runs from 1 up to the map size while the list is read at i - 1, so the list must
            // hold at least as many entries as the map. A priority of -1 skips a channel unless it
            // is the last one. Reaching the last channel without a match starts the download; with
            // 3 channels and no match, that happens at i = 3.
            for (int i = 1; i <= updateConfig.getChannelMap().size(); i++)
            {
                ChannelInfo info = updateConfig.getChannelList().get(i - 1);

                if (info != null && info.getPriority() == -1 && i < updateConfig.getChannelMap().size())
                {
                    continue;
                }

                // matchesInstalledMarket also records the matching name index on info, and
                // buildMarketIntent reads it, so the match must run before the intent is built.
                if (info != null && info.getPriority() != -1 && matchesInstalledMarket(info))
                {
                    GuardLogger.logInfo("VersionUpdateChannelHelper",
                        "launch priority market");
                    openMarket(buildMarketIntent(info), pDownLoadURL);
                    launchPlan = 2;
                    break;
                }

                //如果没有
                if (i == updateConfig.getChannelMap().size())
                {
                    DownloadUpdateHelper.getInstance(context).startDownload(pDownLoadURL);
                    launchPlan = 1;
                }

            }
        }

        return launchPlan;

    }

    /**
     * Targets the channel's package and the activity at its selected name index explicitly. A
     * support value of 0 replaces the market-scheme link with an https store page.
     */
    public Intent buildMarketIntent(ChannelInfo info)
    {
        if (info == null)
        {
            return null;
        }

        //默认建立一个scheme ,优先跳转
        Uri uri = Uri.parse("market://details?id=com.iflytek.mobiwallet");

        //如果不支持，则建立一个http的scheme
        if (info.getSupport() == 0)
        {
            uri = Uri.parse("https://market.android.com/details?id=com.iflytek.mobiwallet");
        }

        Intent it = new Intent(Intent.ACTION_VIEW);

        ComponentName cn = new ComponentName(info.getChannelPackageName(), info.getChannelNames().get(info.getSelectChannel()));
        it.setComponent(cn);
        it.setData(uri);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return it;
    }

    /**
     * Succeeds when any resolved activity matches both the channel's package and one of its names,
     * ignoring case. setSelectChannel is updated for every name tried, so after a match it holds
     * the matching index and after a miss it holds the last index.
     */
    private boolean matchesInstalledMarket(ChannelInfo info)
    {
        if (info == null)
        {
            return false;
        }

        boolean IsName, IsPackage;

        for (ResolveInfo resolveInfo : resolveInfos)
        {
            IsPackage = false;

            if (info.getChannelPackageName() != null && info.getChannelPackageName().equalsIgnoreCase(
                resolveInfo.activityInfo.packageName))
            {
                IsPackage = true;
            }

            if (info.getChannelNames() != null)
            {
                for (int i = 0; i < info.getChannelNames().size(); i++)
                {
                    String name = info.getChannelNames().get(i);
                    IsName = name.equalsIgnoreCase(resolveInfo.activityInfo.name);
                    info.setSelectChannel(i);

                    if (IsPackage && IsName)
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 如果有能打开该应用市场详情页的应用，则返回true，反之，返回false
     */
    private boolean isMarketInstalled(final String packageName)
    {
        Intent intent = getOpenMarkIntent(packageName);
        resolveInfos = this.context.getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfos.size() > 0;
    }

    /**
     * 构造打开应用市场详情页的Intent
     */
    private Intent getOpenMarkIntent(String packageName)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setData(Uri.parse("market://details?id=" + packageName));

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    private void openMarket(Intent it, String pDownLoadURL)
    {
        try
        {
            // If the explicit store activity cannot be started, the update is downloaded from the
            // URL instead. launchMarket still reports 2 in that case.
            this.context.startActivity(it);
        } catch (ActivityNotFoundException e)
        {
            GuardLogger.logVerbose("VersionUpdateChannelHelper",
                "can not open Acticity:" + e.toString());

            DownloadUpdateHelper.getInstance(context).startDownload(pDownLoadURL);

        }
    }

}
