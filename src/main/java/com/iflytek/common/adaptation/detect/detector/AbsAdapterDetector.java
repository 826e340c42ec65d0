/*
 * Base detector whose constructor calls subclass hooks to fill a DetectorInfoContainer with
 * candidate adapter names and outbox flags, then hands it to a new DetectHelper. The hooks run
 * inside the super constructor, before subclass fields are set, so they must not rely on them.
 * Detection is lazy: the first getSimInfoAdapter runs detect. Only on dual-card devices where the
 * adapter came from the cache or from probing (TYPE_AUTO) does it also resolve the column names. A
 * database match (TYPE_LOCAL) skips them, and the cache is then saved.
 */
package com.iflytek.common.adaptation.detect.detector;

import android.content.Context;

import com.iflytek.common.adaptation.detect.DetectType;
import com.iflytek.common.adaptation.detect.IAdapterDetector;
import com.iflytek.common.adaptation.entity.DetectorInfoContainer;
import com.iflytek.common.adaptation.siminfo.AbsSimInfoAdapter;

import java.util.ArrayList;

import unnamed.GuardLogger;

public abstract class AbsAdapterDetector implements IAdapterDetector {
	public static final String TAG = "AbsAdapterDetector";
	/**
	 * Written after mSimInfoAdapter, so a thread that reads true through this volatile field also
	 * sees the adapter.
	 */
	protected volatile boolean mDetectFlag = false;
	protected DetectHelper mDetectHelper;
	protected Context mContext;
	protected AbsSimInfoAdapter mSimInfoAdapter;
	protected String mCursorModeColumnName;
	protected ArrayList<String> mOutBoxDualSimFlags;
	public AbsAdapterDetector(Context context){
		mContext = context;
		DetectorInfoContainer container = new DetectorInfoContainer();
		onInitAdapters(container);
		onInitOutBoxFlags(container);
		mDetectHelper = new DetectHelper(context, container);
	}
	
	protected abstract void onInitAdapters(DetectorInfoContainer container);
	protected abstract void onInitInBoxFlags(DetectorInfoContainer container);
	protected abstract void onInitOutBoxFlags(DetectorInfoContainer container);

	/**
     * 执行适配
     * */
    public void detect(){
		// This must run first, since it sets the double-card and detect-type values read just
		// below.
		mSimInfoAdapter = mDetectHelper.detectSimInfoAdapter();
		if(mDetectHelper.isDoubleCard()){
			if(mDetectHelper.getDetectType() == DetectType.TYPE_AUTO){
				mCursorModeColumnName = mDetectHelper.detectCursorModeName();
				mOutBoxDualSimFlags = mDetectHelper.detectOutBoxDualFlags();
			}
		} else {
			GuardLogger.logVerbose("DetectHelper","CallAdapter, TextMsgAdapter, DataMsgAdapter use default");
		}
		// Saved in every branch, so a newly probed adapter name is remembered even on single-card
		// devices.
		mDetectHelper.saveCacheAdapter();
		mDetectFlag = true;
    }
	
	@Override
	public final AbsSimInfoAdapter getSimInfoAdapter() {
		if(!mDetectFlag){
			detect();
		}
		return mSimInfoAdapter;
	}
}
