/*
 * Keeps a single AdaptationManager whose construction puts the bundled adaptation database into
 * the app's database directory and then builds the device detector. createInstance stores the
 * application context in a static field before it touches the holder class. createInstance must
 * therefore run before the first getInstance, because the lazily loaded holder builds the instance
 * from mContext. The copy from the config asset is redone when the file is missing, when the
 * stored database version differs from DB_VERSION, or when the stored app version code differs
 * from the running one.
 */
package com.iflytek.common.adaptation;

import android.content.Context;

import com.iflytek.common.adaptation.detect.AdapterDetectorFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.AppEnvironment;
import unnamed.GuardLogger;
import unnamed.BaseSettings;

public class AdaptationManager {
	private final static String TAG = "AdaptationManager";
	private static final String DATABASE_FILE = "adaptation.db";
	private static String sDataBasePath = "/data/data/com.iflytek.mobiwallet//databases/";
	private static final String SETTINGS_KEY_DB_VERSION = "adaptation_db_version";
	private static final String SETTINGS_LX_VERSION = "adapt_lx_verion";
	private static Context mContext = null;
	private static final int DB_VERSION = 11;
	
	
	/**
	 * On later calls only mContext is replaced; the instance is built once, on the first access to
	 * the holder.
	 */
	public static AdaptationManager createInstance(Context context) {
		mContext = context.getApplicationContext();	
		
		return SingletionHolder.mInstance;
	}
	
	/**
	 * 单例模式
	 * */
	static class SingletionHolder {
		/**
		 * The JVM initializes this holder on its first use, so the constructor runs once, from
		 * whichever of the two static getters is called first.
		 */
		static AdaptationManager mInstance = new AdaptationManager();
	}
	
	/**
	 * 获取单例模式对象
	 * */
	public static AdaptationManager getInstance() {
		return SingletionHolder.mInstance;
	}
	
	/**
	 * The copy must come first, because the detector's DetectHelper opens adaptation.db and
	 * queries it by model or CPU while it is being constructed.
	 */
	private AdaptationManager() {
		copyDataBase(mContext);
		AdapterDetectorFactory.getDetector(mContext);
	}
	
	private void copyDataBase(Context context) {
		// Keeps the directory with its trailing slash, e.g. ".../databases/adaptation.db" becomes
		// ".../databases/".
		sDataBasePath = context.getDatabasePath("adaptation.db").getAbsolutePath();
		sDataBasePath = sDataBasePath.substring(0, sDataBasePath.lastIndexOf('/') + 1);
		
		//如果databases目录不存在，创建该目录
		File f = new File (sDataBasePath);
		if (!f.exists()) {
			f.mkdirs();
		}
		
		//数据库文件是否创建了?
		sDataBasePath = sDataBasePath + DATABASE_FILE;
		File dbFile0 = new File(sDataBasePath);
		//判断数据库文件是否存在，若不存在则执行导入
		
		int appVersion = AppEnvironment.getAppVersionCode(mContext);
		//于 版本不同 实现 库的升级
		BaseSettings settings = new BaseSettings(context, "adapter");
		// The copy is skipped only when all three checks hold, so a new app build or a new
		// DB_VERSION always replaces the file.
		if(dbFile0.exists() && settings.getInt(SETTINGS_KEY_DB_VERSION) == DB_VERSION
				&& settings.getInt(SETTINGS_LX_VERSION,0)==appVersion){
			return ; //数据库文件已存在!
		}
		
		FileOutputStream outFileStream = null;
		InputStream inputStream = null;
		try {
			
			// Asset paths are resolved under the APK's assets folder, here config/adaptation.db.
			inputStream = context.getAssets().open("config" + File.separator + DATABASE_FILE);//此种路径只能用 “/”
	
			// Any old file is removed, so the asset fully replaces it rather than being merged
			// into it.
			if (dbFile0.exists())
				dbFile0.delete();
			dbFile0.createNewFile();
			outFileStream = new FileOutputStream(dbFile0);
			byte[] mBuffer = new byte[8192];
			int count = 0;
			// Copies in 8 KB chunks until read returns -1 at the end of the asset.
			while ((count = inputStream.read(mBuffer)) > 0) {
				outFileStream.write(mBuffer, 0, count);
			}
			// Both versions are recorded only once the copy is whole, so a copy that an
			// IOException cut short is made again at the next start.
			settings.putInt(SETTINGS_KEY_DB_VERSION, DB_VERSION);
			settings.putInt(SETTINGS_LX_VERSION, appVersion); //记录版本
		} catch (IOException e) {
			// On failure neither version is stored, so the check above fails again at the next
			// start.
			GuardLogger.logWarn(TAG, "", e);
		} finally {
			try {
				if (outFileStream != null)
					outFileStream.close();
			} catch (IOException e) {
				GuardLogger.logWarn(TAG, "copyDataBase | close fileOutputStream error", e);
			}
			
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				GuardLogger.logWarn(TAG, "copyDataBase | close inputStream error", e);
			}

			
		}
	}
}
