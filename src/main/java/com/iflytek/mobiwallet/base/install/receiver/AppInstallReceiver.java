/*
 * Reacts to package install and removal broadcasts by reporting each one to
 * PermissionServiceHolder with code 1 or 2 and the package data string. When the removed package
 * matches the checked name, it also starts NotificationService and then MainService, each told its
 * job by a single int extra.
 */
package com.iflytek.mobiwallet.base.install.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.mobiwallet.backgroundservice.MainService;
import com.iflytek.notification.service.NotificationService;

import unnamed.AppLog;
import unnamed.PermissionServiceHolder;

public class AppInstallReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        AppLog.d("AppInstallReceiver", "action:" + intent.getAction());

        // Only removal and addition are acted on; any other action is logged and then ignored.
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED))
        {
            AppLog.d("AppInstallReceiver", "remove:" + intent.getDataString());
            
            // The data string is the package URI, in the form package:<name>. The contains test
            // therefore also matches longer names that include the checked one, and the removal is
            // still reported below whether or not it matched.
            String pkg = intent.getDataString();
            if (!TextUtils.isEmpty(pkg) && pkg.contains("com.iflytek.mobiflow"))
            {
                AppLog.d("AppInstallReceiver", "取消通知");
                
                // The intent names both the component and the action string, with 1002 under
                // notification_type; MainService next gets 6 under task_type.
                Intent iService = new Intent(context, NotificationService.class);
                iService.putExtra("notification_type", 1002);
                iService.setAction("com.iflytek.notification.service.NotificationService");
                context.startService(iService);
                
                AppLog.d("AppInstallReceiver", "重新发送通知");
                Intent mIntent = new Intent(context,MainService.class);
                mIntent.putExtra("task_type", 6);
                context.startService(mIntent);

            }
            
            // 1: 安装, 2: 卸载
            PermissionServiceHolder.get().reportResult(2, intent.getDataString());
        }
        else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED))
        {
            PermissionServiceHolder.get().reportResult(1, intent.getDataString());
        }
    }
}
