/*
 * Collects, during one detection, the candidate adapter names for each category (SIM info, call,
 * text message, data message) along with the outbox and inbox flag names. Each category has its
 * own list, kept in the order the names were added. Detectors fill it through the add methods in
 * their onInit hooks, and the lists are read back through the getters.
 */
package com.iflytek.common.adaptation.entity;

import java.util.ArrayList;

/**
 * Detector检测时，使用此类承载对应的适配器与flag，返回给适配层
 */
public class DetectorInfoContainer {

	/**
	 * 适配器组
	 */
	private ArrayList<String> mSimInfoAdapters = new ArrayList<String>();
	
	private ArrayList<String> mCallAdapters = new ArrayList<String>();
	
	private ArrayList<String> mTextMsgAdapters = new ArrayList<String>();
	
	private ArrayList<String> mDataMsgAdapters = new ArrayList<String>();
	
	
	/**
	 * 选择的sim卡，对于有些事sim卡，有些事sim卡槽
	 */
	private ArrayList<String> mCommonOutBoxFlags = new ArrayList<String>();
	
	/**
	 * Every list starts empty rather than null, so a getter returns an empty list when nothing was
	 * added, unless a setter replaced the list with null.
	 */
	private ArrayList<String> mCommonInBoxFlags = new ArrayList<String>();
	
	
	/**
	 * 添加适配器
	 * 
	 * @param siminfo
	 */
	public void addSimInfoAdapter(String siminfo) {
		// Duplicates are kept, so adding the same name twice stores it twice.
		mSimInfoAdapters.add(siminfo);
	}

	
	/**
	 * 添加动态语音适配器
	 * 
	 * @param callAdapter
	 * @return void
	 */
	public void addCallAdapter(String callAdapter) {
		mCallAdapters.add(callAdapter);
	}

	
	/**
	 * 添加短信适配器
	 * 
	 * @param textMsgAdater
	 * @return void
	 */
	public void addTextMsgAdater(String textMsgAdater) {
		mTextMsgAdapters.add(textMsgAdater);
	}

	
	/**
	 * 添加彩信适配器
	 * 
	 * @param dataMsgAdater
	 * @return void
	 */
	public void addDataMsgAdater(String dataMsgAdater) {
		mDataMsgAdapters.add(dataMsgAdater);
	}
	
	
	/**
	 * 添加某些参数
	 * @param flag
	 */
	public void addOutBoxFlags(String flag) {
		mCommonOutBoxFlags.add(flag);
	}
	
	/**
	 * 添加定制双卡flags
	 * 
	 * @param flag
	 * @return void
	 */
	public void addInBoxFlags(String flag) {
		mCommonInBoxFlags.add(flag);
	}


	/**
	 * get系列方法，set系列方法
	 */
	public ArrayList<String> getSimInfoAdapters() {
		// Returns the live list, not a copy, so changes the caller makes show up in the container.
		return mSimInfoAdapters;
	}


	/**
	 * Replaces the list reference outright, so later add calls write into the supplied list, and a
	 * null argument would make them throw NullPointerException.
	 */
	public void setSimInfoAdapters(ArrayList<String> simInfoAdapters) {
		this.mSimInfoAdapters = simInfoAdapters;
	}


	public ArrayList<String> getCallAdapters() {
		return mCallAdapters;
	}


	public void setCallAdapters(ArrayList<String> callAdapters) {
		this.mCallAdapters = callAdapters;
	}


	public ArrayList<String> getTextMsgAdapters() {
		return mTextMsgAdapters;
	}


	public void setTextMsgAdapters(ArrayList<String> textMsgAdapters) {
		this.mTextMsgAdapters = textMsgAdapters;
	}


	public ArrayList<String> getDataMsgAdapters() {
		return mDataMsgAdapters;
	}


	public void setDataMsgAdapters(ArrayList<String> dataMsgAdapters) {
		this.mDataMsgAdapters = dataMsgAdapters;
	}


	public ArrayList<String> getCommonOutBoxFlags() {
		return mCommonOutBoxFlags;
	}


	public void setCommonOutBoxFlags(ArrayList<String> commonOutBoxFlags) {
		this.mCommonOutBoxFlags = commonOutBoxFlags;
	}


	public ArrayList<String> getCommonInBoxFlags() {
		return mCommonInBoxFlags;
	}


	public void setCommonInBoxFlags(ArrayList<String> commonInBoxFlags) {
		this.mCommonInBoxFlags = commonInBoxFlags;
	}

}
