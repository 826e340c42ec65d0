/*
 * Holds app-wide naming and path settings as mutable statics, plus a helper that finds the app's
 * data directory from a Context.
 */
package com.iflytek.guardstationlib.constant;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CustomConstant {

	public static enum BuildType {
	     
		ossptest, 
		
		release 		
    }

	public static String appPrefix="MolletGuard_";
	public static String appName="MolletGuard";
	public static String appDirectory=Environment.getExternalStorageDirectory()+"/"+appName+"/";

	public static final BuildType buildType=BuildType.release;

	/**
	 * Appends rather than replaces: passing "X" gives "MolletGuard_X" and "MolletGuardX", and the
	 * directory is rebuilt from the new name. A second call appends again.
	 */
	public static void applyAppPrefix(String pAppPrefix) {
		appPrefix=appPrefix+pAppPrefix;
		appName=appName+pAppPrefix;
		appDirectory=Environment.getExternalStorageDirectory()+"/"+appName+"/";
	}



	/**
	 * Returns the parent of the files directory, or null when getFilesDir gives none.
	 */
	public static String getDataDirPath(Context pContext){
		File tFilesDir = pContext.getFilesDir();
		if(tFilesDir==null){
			return null;
		}
		return tFilesDir.getParent();
	}
	
}
