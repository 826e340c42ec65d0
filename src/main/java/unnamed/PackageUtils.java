/*
 * Answers package-manager and activity-manager queries. It can list installed package names, and
 * it can check whether a package or an activity class appears in running tasks. listPackages does
 * the listing; its flag picks every package or only non-system ones, and the public entry always
 * asks for every package. The running checks ask ActivityManager for up to 100 tasks and compare
 * the component package or class names. Timing and each name are logged through AppLog when it is
 * enabled.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 包信息工具类
 */
public class PackageUtils {
	/**
	 * 获取包名列表
	 * @param context
	 * @return
	 */
	public static ArrayList<String> getPackageNames(Context context) {

        // Passing true includes system packages.
        return listPackages(context, true);
    }
	
	/**
     * 获取已安装的包名
     *
     * Context Param: 可以是Receiver,可以是Service,可以是Activity
     * @return 包名列表，没有已安装的包时返回null
     */
    private static ArrayList<String> listPackages(final Context context, final boolean incidentList) {
        if (AppLog.isEnabled()) {
        	AppLog.log("app", "begin time = " + System.currentTimeMillis());
        }
        
        PackageManager pm = context.getPackageManager();
        // Flags of 0 request no extra details per package; only packageName is read.
        List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
        if (packageInfoList == null || packageInfoList.isEmpty()) {
            return null;
        }
        ArrayList<String> list = new ArrayList<String>();
        
        for (PackageInfo info : packageInfoList) {
        	if (info != null) {
        		if (incidentList) {
        			if (AppLog.isEnabled()) {
        				AppLog.log("app", "info.packageName = " + info.packageName);
        			}
        			
        			list.add(info.packageName);
        		} 
        		else if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
        			if (AppLog.isEnabled()) {
        				AppLog.log("app", "info.packageName = " + info.packageName);
        			}
        			
            		list.add(info.packageName);
            	}
        	}
        }
        
        if (AppLog.isEnabled()) {
        	AppLog.log("app", "end time = " + System.currentTimeMillis());
        }
        
        return list;
    }
    
    /**
     * 应用是否有在对应activity窗口运行
     * @param applicationPackage 包名
     * @return true 为该包有正在运行的任务
     */
    public static boolean isPackageRunning(String applicationPackage, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 100 caps how many task records are returned.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : taskList) {
            // A task matches if either its top or its base activity belongs to the package.
            if (info.topActivity.getPackageName().equals(applicationPackage) 
            		|| info.baseActivity.getPackageName().equals(applicationPackage)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 判断某个包是否为当前的活动窗口
     * @param applicationPackage
     * @param context
     * @return
     */
    public static boolean isPackageOnTop(String applicationPackage, final Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = mActivityManager.getRunningTasks(100);
        
        if (runningTasks.size() > 0) {
            // Index 0 is the most recent task, which is treated as the one in front.
            ActivityManager.RunningTaskInfo remoteTask = runningTasks.get(0);
            if (remoteTask.topActivity.getPackageName().equals(applicationPackage) 
            		|| remoteTask.baseActivity.getPackageName().equals(applicationPackage)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Activity是否有在运行
     * @param activityClass Activity类
     * @return true 为该Activity位于某个任务的顶部
     */
    public static boolean isActivityRunning(Class<?> activityClass, final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : taskList) {
            // Only the top activity is compared, by fully qualified class name, so an activity
            // lower in a task is not found.
            if (info.topActivity.getClassName().equals(activityClass.getName())) {
                return true;
            }
        }
        return false;
    }
}
