/*
 * Records, once per version code of the host app, which of five watched security apps are
 * installed and at what versionName. The constructor reads the version code stored at the last
 * collection from PermissionSettings. collectPermissionInfo returns early if that code equals the
 * current one. Otherwise a pool thread builds a "package:version;..." string into a map and then
 * stores the current version code, so later constructions skip the work.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.HashMap;

final class PermissionLog {
	private ArrayList<String> watchedPackages = new ArrayList<String>(); //需要监测是否安装的安全APP

	/**
	 * Reads 0 when nothing has been stored yet, because getInt defaults to 0.
	 */
	private int lastUploadHash = 0; //上一次记录时的APP版本号
	private Context context;

	private final static String TAG="PermissionLog";
	public PermissionLog(Context context){
		this.context = context;
		watchedPackages.add("com.huawei.systemmanager"); 
		watchedPackages.add("com.miui.securitycenter"); 
		watchedPackages.add("com.qihoo360.mobilesafe"); 
		watchedPackages.add("com.lbe.security"); 
		watchedPackages.add("com.lenovo.safecenter");
		lastUploadHash = PermissionSettings.getInstance(context).getInt(PermissionSettings.KEY_UPLOAD);
	}

	/**
	 * collect permission info
	 */
	public void collectPermissionInfo(){
		if(lastUploadHash == AppEnvironment.getAppVersionCode(context)){
			AppLog.warn(TAG, "collectPermissionInfo already upload");
			return;
		}
		
		ThreadPoolManager.executor.execute(new Runnable() {
			
			@Override
			public void run() {
				if ( context != null ) {
					HashMap<String, String> params = new HashMap<String, String>();
					StringBuilder apps = new StringBuilder();
					for (int i = 0; i < watchedPackages.size(); i++) {
						try {
							// getPackageInfo throws for a package that is not installed. The
							// exception is caught and that package is skipped. The separator
							// depends only on the index, so if only the first and third packages
							// are installed the string is "a:1;c:2;".
							PackageInfo info = context.getPackageManager()
									.getPackageInfo(watchedPackages.get(i), 0);
							if (info != null) {
								apps.append(watchedPackages.get(i));
								apps.append(":");
								apps.append(info.versionName);
								if (i != watchedPackages.size() - 1) {
									apps.append(";");
								}
							}
							params.put("permissionApps", apps.toString());

						} catch (Exception e) {
							AppLog.error(TAG, "collectPermissionInfo not found app");
						}
					}
				}
				
				// The version code is stored whether or not any watched package was found.
				PermissionSettings.getInstance(context).setInt(PermissionSettings.KEY_UPLOAD, AppEnvironment.getAppVersionCode(context));
			}
		});
		
	}
	
}
