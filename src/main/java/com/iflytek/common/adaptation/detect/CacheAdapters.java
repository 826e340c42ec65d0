/*
 * Serializable record of detection results that DetectHelper writes to a file and reads back when
 * it is next constructed. A null field means that value was never found, and the matching
 * DetectHelper step then detects it again. A non-null field is returned without probing.
 */
package com.iflytek.common.adaptation.detect;

import java.io.Serializable;
import java.util.ArrayList;

public class CacheAdapters implements Serializable{
	/**
	 * Cache适配的结果
	 */
	private static final long serialVersionUID = -8405729630747977468L;
	
	private static final String TAG = "CacheAdapters";
	/**
	 * The adapter's simple class name; DetectHelper prefixes it with SIMINFO_ADAPTER_PKGPATH to
	 * load it by reflection.
	 */
	private String mSimInfoAdapter;
	private String mCallAdapter;
	private String mTextMsgAdapter;
	private String mDataMsgAdapter;
	/**
	 * The inbox column chosen as the cursor-mode column. When no column matched it stays null and
	 * is looked up again later.
	 */
	private String mColumeName;
	/**
	 * Outbox columns found to mark the card; an empty list still counts as found.
	 */
	private ArrayList<String> mOutBoxFlags;
	
	public String getSimInfoAdapter() {
		return mSimInfoAdapter;
	}
	
	public void setSimInfoAdapter(String simInfoAdapter) {
		mSimInfoAdapter = simInfoAdapter;
	}
	
	public String getCallAdapter() {
		return mCallAdapter;
	}
	
	public void setCallAdapter(String callAdapter) {
		mCallAdapter = callAdapter;
	}
	
	public String getTextMsgAdapter() {
		return mTextMsgAdapter;
	}
	
	public void setTextMsgAdapter(String textMsgAdapter) {
		mTextMsgAdapter = textMsgAdapter;
	}
	
	public String getDataMsgAdapter() {
		return mDataMsgAdapter;
	}
	
	public void setDataMsgAdapter(String dataMsgAdapter) {
		mDataMsgAdapter = dataMsgAdapter;
	}
	
	public String getColumeName() {
		return mColumeName;
	}
	
	public void setColumeName(String columeName) {
		mColumeName = columeName;
	}
	
	public ArrayList<String> getOutBoxFlags() {
		return mOutBoxFlags;
	}

	public void setOutBoxFlags(ArrayList<String> OutBoxFlags) {
		mOutBoxFlags = OutBoxFlags;
	}

	@Override
	public String toString() {
		return "CacheAdapters [mSimInfoAdapter=" + mSimInfoAdapter
				+ ", mCallAdapter=" + mCallAdapter + ", mTextMsgAdapter="
				+ mTextMsgAdapter + ", mDataMsgAdapter=" + mDataMsgAdapter
				+ ", mColumeName=" + mColumeName + "]";
	}
}
