/*
 * Chooses the SIM-info adapter in a fixed order. The order is: a database row matched by model (or
 * by CPU when the model gives nothing on SDK above 7), then a class name cached in a file, then
 * the first container candidate whose detect() returns true, and finally DefaultSimInfoAdapter.
 * detectSimInfoAdapter sets mDetectType and mIsDoubleCard, so it must run before the getters and
 * before detectOutBoxDualFlags, which reads mIsDoubleCard. Column results come from the cache when
 * present, or else from matching the container's flags against the SMS provider's columns. The
 * cache is loaded in the constructor and written only by saveCacheAdapter.
 */
package com.iflytek.common.adaptation.detect.detector;

import android.content.Context;
import android.os.Build;

import com.iflytek.common.adaptation.AdaptationDbHelper;
import com.iflytek.common.adaptation.detect.CacheAdapters;
import com.iflytek.common.adaptation.detect.DetectType;
import com.iflytek.common.adaptation.detect.DetectorConstant;
import com.iflytek.common.adaptation.entity.DetectorInfoContainer;
import com.iflytek.common.adaptation.entity.MmsAndCallInfo;
import com.iflytek.common.adaptation.imp.MmsAndCallDaoImp;
import com.iflytek.common.adaptation.siminfo.AbsSimInfoAdapter;
import com.iflytek.common.adaptation.siminfo.DefaultSimInfoAdapter;
import com.iflytek.common.adaptation.util.BeanUtils;
import com.iflytek.common.adaptation.util.ReflectionUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;

import unnamed.AppLog;
import unnamed.GuardLogger;
import unnamed.BaseSettings;

class DetectHelper {
	private static final String TAG = DetectHelper.class.getSimpleName();
	private final BaseSettings mSettings;
	DetectorInfoContainer mInfoContainer;
	MmsAndCallInfo mMmsAndCallInfo;
	private DetectType mDetectType;
	private boolean mIsDoubleCard;
	/**
	 * Each constructor overwrites this static with the path under the app's files directory.
	 */
	private static String sCacheAdapterPath = "/data/data/com.iflytek.mobiwallet/files/cache_adapters.txt";
	public static final String CACHE_ADAPTERS_TXT = "cache_adapters.txt";
	private Context mContext;
	private CacheAdapters mCacheAdapters;

	public DetectHelper(Context context, DetectorInfoContainer container){
		mContext = context;
		sCacheAdapterPath = context.getFilesDir().getAbsolutePath() + File.separator
				+ CACHE_ADAPTERS_TXT;
		mSettings = new BaseSettings(context, "detec");
		mInfoContainer = container;
		MmsAndCallDaoImp desc = new MmsAndCallDaoImp(new AdaptationDbHelper(context));
		mMmsAndCallInfo = desc.matchByModel();
		if(Build.VERSION.SDK_INT>7){
			if(mMmsAndCallInfo==null){
				mMmsAndCallInfo = desc.matchByCpu();
			}
		}
		// The cache is loaded last, so the detect methods can rely on mCacheAdapters being
		// non-null.
		readCacheAdapter();
	}
	
	/**
	 * 获取SIM信息适配实现类
	 * 
	 * */
	public AbsSimInfoAdapter detectSimInfoAdapter(){
		AbsSimInfoAdapter adapter = null;
		// If the matched class cannot be built, the error is logged and the cache and probe steps
		// still run.
		if (mMmsAndCallInfo!=null) {
			try {
				adapter = (AbsSimInfoAdapter) BeanUtils.newInstance(
						DetectorConstant.SIMINFO_ADAPTER_PKGPATH
								+ mMmsAndCallInfo.getSimInfo(),
						new Object[] { mContext }, new Class[] { Context.class });
				// A database match is taken to mean a dual-card device.
				mDetectType = DetectType.TYPE_LOCAL;
				mIsDoubleCard = true;
			} catch (Exception e) {
				GuardLogger.logVerbose(TAG, "", e);

			}
		}
		
		try {
			// A cached name is loaded without calling its detect(); when it fails to load, probing
			// follows.
			if (adapter == null && mCacheAdapters.getSimInfoAdapter()!=null) {
				adapter = (AbsSimInfoAdapter) BeanUtils.newInstance(
						DetectorConstant.SIMINFO_ADAPTER_PKGPATH+mCacheAdapters.getSimInfoAdapter(),
						new Object[] { mContext }, new Class[] { Context.class });
				mDetectType = DetectType.TYPE_AUTO;
				mIsDoubleCard = true;
				GuardLogger.logVerbose(TAG, "use cache siminfo");
			}
		} catch (Exception e) {
			GuardLogger.logVerbose(TAG, "", e);
		}
		// A candidate whose constructor throws, or whose detect() is false, is skipped, and the
		// first that passes wins.
		if(adapter == null && mInfoContainer.getSimInfoAdapters().size()>0){
			for (String actualAdapter : mInfoContainer.getSimInfoAdapters()) {
				if(actualAdapter != null){
					try {
						Class<?> objClass = Class.forName(DetectorConstant.SIMINFO_ADAPTER_PKGPATH + actualAdapter);
						Constructor<?> constructor = objClass.getConstructor(Context.class);
						AbsSimInfoAdapter tempAdapter = (AbsSimInfoAdapter)constructor.newInstance(mContext);
						if(tempAdapter.detect()){
							mDetectType = DetectType.TYPE_AUTO;
							adapter = tempAdapter;
							mIsDoubleCard = true;
							// The simple name is stored so that the cache step rebuilds this
							// adapter next time through the same prefix.
							mCacheAdapters.setSimInfoAdapter(adapter.getClass().getSimpleName());
							break;
						}
					} catch (Exception e) {
						GuardLogger.logVerbose(TAG, "detectSimInfoAdapter",e);
					} 
				}
			}
		}
		
		// mIsDoubleCard is left as it was, which is false on a new helper, so AbsAdapterDetector
		// skips column detection.
		if (adapter == null) {
			adapter = new DefaultSimInfoAdapter(mContext);
			mDetectType = DetectType.TYPE_DEFAULT;
		}
		AppLog.log(TAG, "simInfoAdapter = " + adapter.getClass().getSimpleName());
		return adapter;
	}
	
	/**
	 * 获取获取发件箱数据库表中双卡标志定义了手机哪张卡的字段值
	 * 
	 * */
	public ArrayList<String> detectOutBoxDualFlags(){
		ArrayList<String> dualFlags ;
		// A cached list, even an empty one, is returned as is.
		if(mCacheAdapters.getOutBoxFlags()!=null){
			dualFlags = mCacheAdapters.getOutBoxFlags();
		} else {
			dualFlags = new ArrayList<String>(1);
			// On single-card devices an empty list is returned and not cached.
			if(mIsDoubleCard){
				ArrayList<String> commnOutBoxFlags = mInfoContainer.getCommonOutBoxFlags();
				ArrayList<String> outBoxDBColumns = ReflectionUtils.getDataBaseColumn(mContext, DetectorConstant.OUTBOX_URI);
				// Keeps the flags in container order, then adds sim_imsi if present. For example,
				// flags [network_type] against outbox columns that contain both network_type and
				// sim_imsi give [network_type, sim_imsi].
				for(int i = 0; i < commnOutBoxFlags.size(); i ++){
					if(outBoxDBColumns.contains(commnOutBoxFlags.get(i))){
						dualFlags.add(commnOutBoxFlags.get(i));
					}
				}
				if (outBoxDBColumns.contains(DetectorConstant.SIM_IMSI)) {
					dualFlags.add(DetectorConstant.SIM_IMSI);
				}
				mCacheAdapters.setOutBoxFlags(dualFlags);
			}
		}
		return dualFlags;
	}
	
	/**
	 * 获取CursorMode游标模式中列名
	 * 
	 * */
	public String detectCursorModeName(){
		String cursorModeName = null;
		if(mCacheAdapters.getColumeName()!=null){
			GuardLogger.logVerbose(TAG, "mCursorModeColumnName = " + mCacheAdapters.getColumeName());
			return mCacheAdapters.getColumeName();
		}
		ArrayList<String> commnOutBoxFlags = mInfoContainer.getCommonOutBoxFlags();
		ArrayList<String> inBoxDBColumns = ReflectionUtils.getDataBaseColumn(mContext, DetectorConstant.INBOX_URI);
		// The last matching flag wins: with flags [a, b] both in the inbox, b is chosen. The
		// result is null when none match.
		for(int i = 0; i < commnOutBoxFlags.size(); i ++){
			if(inBoxDBColumns.contains(commnOutBoxFlags.get(i))){
				cursorModeName = commnOutBoxFlags.get(i);
			}
		}
		GuardLogger.logVerbose(TAG, "mCursorModeColumnName = " + cursorModeName);
		// A null result is stored too, so the next start probes again.
		mCacheAdapters.setColumeName(cursorModeName);
		return cursorModeName;
	}
	
	public DetectType getDetectType() {
		return mDetectType;
	}

	public boolean isDoubleCard() {
		return mIsDoubleCard;
	}
	

	public void setDetectType(DetectType detectType) {
		mDetectType = detectType;
	}

	public void setDoubleCard(boolean isDoubleCard) {
		mIsDoubleCard = isDoubleCard;
	}
	
	public void readCacheAdapter(){
		AppLog.log(TAG, "method readCacheAdapter");
		Object obj = mSettings.loadObject(sCacheAdapterPath);
		mCacheAdapters = (CacheAdapters) obj;
		// When nothing is loaded, an empty cache makes every step detect anew.
		if(mCacheAdapters==null){
			mCacheAdapters = new CacheAdapters();
		}
	}

	public void saveCacheAdapter(){
		AppLog.log(TAG, "method saveCacheAdapter");
		// Writes the whole current cache over the file at sCacheAdapterPath.
		mSettings.saveObject(sCacheAdapterPath, mCacheAdapters);
	}
}
