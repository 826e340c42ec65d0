/*
 * Converts a Settings object plus a work path into a form made only of strings, primitives and
 * arrays, the type JniBlc.init accepts. Each map setting is flattened into two index-aligned
 * arrays, one of keys and one of values. URLs, the debug flag and the upload limits are copied as
 * they are. The constructor runs every setter once, and a setter can be called later to replace a
 * single pair. Array getters hand out copies, so reading never alters the stored state.
 */
package com.iflytek.blc30.jni;

import com.iflytek.blc30.core.Settings;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class JniSettings {
	
	/**
	 * settings must be non-null, since each of its getters is called directly, and workPath comes
	 * from the caller rather than from settings. The order of these setter calls does not matter,
	 * because each setter touches only its own fields.
	 */
	public JniSettings(Settings settings, String workPath) {
		setLogUrl(settings.getLogUrl());
		setBaseUrl(settings.getBaseUrl());
		setNoticeUrl(settings.getNoticeUrl());
		
		setWorkPath(workPath);
		
		setDebugable(settings.getDebugable());
		setMaxUploadCount(settings.getMaxUploadCount());
		setMinTimeInterval(settings.getMinTimeInterval());
		
		setBase(settings.getBase());
		setExtras(settings.getExtras());
		setCtrlCodeValue(settings.getCtrlCodeValue());
		setSubGrayCtrl(settings.getSubGrayCtrl());
		setNetGrayCtrl(settings.getNetGrayCtrl());
		setUserGrayCtrl(settings.getUserGrayCtrl());
		setAttachLogGZipMap(settings.getAttachLogGZipMap());
		setAttachLogEncryptMap(settings.getAttachLogEncryptMap());		
	}
	
	/**
	 * Every array getter returns a clone, so a caller that edits the result leaves the stored
	 * array unchanged. A null field, meaning the source map was null or empty, comes back as null
	 * rather than as an empty array.
	 */
	public String[] getAttachLogEncryptMapKeys() {
		return attachLogEncryptMapKeys != null ? attachLogEncryptMapKeys.clone() : null;
	}
	
	public boolean[] getAttachLogEncryptMapValues() {
		return attachLogEncryptMapValues != null ? attachLogEncryptMapValues.clone() : null;
	}
	
	public String[] getAttachLogGZipMapKeys() {
		return attachLogGZipMapKeys != null ? attachLogGZipMapKeys.clone() : null;
	}
	
	public boolean[] getAttachLogGZipMapValues() {
		return attachLogGZipMapValues != null ? attachLogGZipMapValues.clone() : null;
	}
	
	public String[] getBaseKeys() {
		return baseKeys != null ? baseKeys.clone() : null;
	}
	
	public String getBaseUrl() {
		return baseUrl;
	}
	
	public String[] getBaseValues() {
		return baseValues != null ? baseValues.clone() : null;
	}
	
	public String[] getCtrlCodeValueKeys() {
		return ctrlCodeValueKeys != null ? ctrlCodeValueKeys.clone() : null;
	}
	
	public int[] getCtrlCodeValueValues() {
		return ctrlCodeValueValues != null ? ctrlCodeValueValues.clone() : null;
	}
	
	public boolean getDebugable() {
		return debugable;
	}
	
	public String[] getExtrasKeys() {
		return extrasKeys != null ? extrasKeys.clone() : null;
	}
	
	public String[] getExtrasValues() {
		return extrasValues != null ? extrasValues.clone() : null;
	}
	
	public String getLogUrl() {
		return logUrl;
	}
	
	public int getMaxUploadCount() {
		return maxUploadCount;
	}
	
	public int getMinTimeInterval() {
		return minTimeInterval;
	}
	
	public String[] getNetGrayCtrlKeys() {
		return netGrayCtrlKeys != null ? netGrayCtrlKeys.clone() : null;
	}
	
	public String[] getNetGrayCtrlValues() {
		return netGrayCtrlValues != null ? netGrayCtrlValues.clone() : null;
	}
	
	public String getNoticeUrl() {
		return noticeUrl;
	}
	
	public String[] getSubGrayCtrlKeys() {
		return subGrayCtrlKeys != null ? subGrayCtrlKeys.clone() : null;
	}
	
	public String[] getSubGrayCtrlValues() {
		return subGrayCtrlValues != null ? subGrayCtrlValues.clone() : null;
	}
	
	public String[] getUserGrayCtrlKeys() {
		return userGrayCtrlKeys != null ? userGrayCtrlKeys.clone() : null;
	}
	
	public int[] getUserGrayCtrlValues() {
		return userGrayCtrlValues != null ? userGrayCtrlValues.clone() : null;
	}
	
	public String getWorkPath() {
		return workPath;
	}
	
	/**
	 * Walks the entry set once and writes key and value at the same index i, so keys[i] always
	 * belongs with values[i]. The order is the map's iteration order: {"a"=true,"b"=false} gives
	 * ["a","b"] and [true,false] only if the map yields "a" first. A null or empty map sets both
	 * arrays to null, not to empty arrays. Every value must be non-null, because unboxing a null
	 * Boolean throws NullPointerException.
	 */
	public void setAttachLogEncryptMap(final Map<String, Boolean> attachLogEncryptMap) {
		if(attachLogEncryptMap != null && !attachLogEncryptMap.isEmpty()) {
			int count = attachLogEncryptMap.size();
			attachLogEncryptMapKeys = new String[count];
			attachLogEncryptMapValues = new boolean[count];
			int i = 0;
			Set<Entry<String, Boolean>> entrys = attachLogEncryptMap.entrySet();
			for(Entry<String, Boolean> entry : entrys) {
				attachLogEncryptMapKeys[i] = entry.getKey();
				attachLogEncryptMapValues[i] = entry.getValue();
				++i;
			}
		} else {
			attachLogEncryptMapKeys = null;
			attachLogEncryptMapValues = null;
		}
	}

	/**
	 * Uses the same flattening as setAttachLogEncryptMap to fill the GZip key and flag arrays, and
	 * null Boolean values are not allowed here either.
	 */
	public void setAttachLogGZipMap(final Map<String, Boolean> attachLogGZipMap) {
		if(attachLogGZipMap != null && !attachLogGZipMap.isEmpty()) {
			int count = attachLogGZipMap.size();
			attachLogGZipMapKeys = new String[count];
			attachLogGZipMapValues = new boolean[count];
			int i = 0;
			Set<Entry<String, Boolean>> entrys = attachLogGZipMap.entrySet();
			for(Entry<String, Boolean> entry : entrys) {
				attachLogGZipMapKeys[i] = entry.getKey();
				attachLogGZipMapValues[i] = entry.getValue();
				++i;
			}
		} else {
			attachLogGZipMapKeys = null;
			attachLogGZipMapValues = null;
		}
	}

	/**
	 * Flattens base into index-aligned key and value arrays. A null String value is copied through
	 * as a null element, unlike the Boolean and Integer maps, where a null value cannot be
	 * unboxed.
	 */
	public void setBase(final Map<String, String> base) {
		if(base != null && !base.isEmpty()){
			int count = base.size();
			baseKeys = new String[count];
			baseValues = new String[count];
			int i = 0;
			Set<Entry<String, String>> entrys = base.entrySet();
			for(Entry<String, String> entry : entrys) {
				baseKeys[i] = entry.getKey();
				baseValues[i] = entry.getValue();
				++i;
			}
		} else {
			baseKeys = null;
			baseValues = null;
		}
	}

	public void setBaseUrl(final String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * Values are unboxed with intValue, so each must be non-null; a null or empty map clears both
	 * arrays.
	 */
	public void setCtrlCodeValue(final Map<String, Integer> ctrlCodeValue) {
		if(ctrlCodeValue != null && !ctrlCodeValue.isEmpty()) {
			int count = ctrlCodeValue.size();
			ctrlCodeValueKeys = new String[count];
			ctrlCodeValueValues = new int[count];
			int i = 0;
			Set<Entry<String, Integer>> entrys = ctrlCodeValue.entrySet();
			for(Entry<String, Integer> entry : entrys) {
				ctrlCodeValueKeys[i] = entry.getKey();
				ctrlCodeValueValues[i] = entry.getValue().intValue();
				++i;
			}
		} else {
			ctrlCodeValueKeys = null;
			ctrlCodeValueValues = null;
		}
	}

	public void setDebugable(boolean debugable) {
		this.debugable = debugable;
	}

	public void setExtras(final Map<String, String> extras) {
		if(extras != null && !extras.isEmpty()){
			int count = extras.size();
			extrasKeys = new String[count];
			extrasValues = new String[count];
			int i = 0;
			Set<Entry<String, String>> entrys = extras.entrySet();
			for(Entry<String, String> entry : entrys) {
				extrasKeys[i] = entry.getKey();
				extrasValues[i] = entry.getValue();
				++i;
			}
		} else {
			extrasKeys = null;
			extrasValues = null;
		}
	}

	public void setLogUrl(final String logUrl) {
		this.logUrl = logUrl;
	}

	public void setMaxUploadCount(int maxUploadCount) {
		this.maxUploadCount = maxUploadCount;
	}

	public void setMinTimeInterval(int minTimeInterval) {
		this.minTimeInterval = minTimeInterval;
	}

	/**
	 * Uses the same key and value flattening as setBase, here for the net gray-control map.
	 */
	public void setNetGrayCtrl(final Map<String, String> netGrayCtrl) {
		if(netGrayCtrl != null && !netGrayCtrl.isEmpty()) {
			int count = netGrayCtrl.size();
			netGrayCtrlKeys = new String[count];
			netGrayCtrlValues = new String[count];
			int i = 0;
			Set<Entry<String, String>> entrys = netGrayCtrl.entrySet();
			for(Entry<String, String> entry : entrys) {
				netGrayCtrlKeys[i] = entry.getKey();
				netGrayCtrlValues[i] = entry.getValue();
				++i;
			}
		} else {
			netGrayCtrlKeys = null;
			netGrayCtrlValues = null;
		}
	}

	public void setNoticeUrl(final String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}

	/**
	 * Each list is joined into one string with "|" written after every element, trailing one
	 * included: ["a","b"] becomes "a|b|", an empty list becomes "", and a null element is appended
	 * as "null". A null list throws NullPointerException at the inner loop, so every value must be
	 * a list.
	 */
	public void setSubGrayCtrl(final Map<String, List<String>> subGrayCtrl) {
		if(subGrayCtrl != null && !subGrayCtrl.isEmpty()) {
			int count = subGrayCtrl.size();
			subGrayCtrlKeys = new String[count];
			subGrayCtrlValues = new String[count];
			int i = 0;
			Set<Entry<String, List<String>>> entrys = subGrayCtrl.entrySet();
			for(Entry<String, List<String>> entry : entrys) {
				subGrayCtrlKeys[i] = entry.getKey();
				List<String> list = entry.getValue();
				StringBuilder valueString = new StringBuilder();
				for(String value : list) {
					valueString.append(value);
					valueString.append("|");
				}
				subGrayCtrlValues[i] = valueString.toString();
				++i;
			}
		} else {
			subGrayCtrlKeys = null;
			subGrayCtrlValues = null;
		}
	}

	/**
	 * Works like setCtrlCodeValue: Integer values are unboxed into an int array, so none may be
	 * null.
	 */
	public void setUserGrayCtrl(Map<String, Integer> userGrayCtrl) {
		if(userGrayCtrl != null && !userGrayCtrl.isEmpty()) {
			int count = userGrayCtrl.size();
			userGrayCtrlKeys = new String[count];
			userGrayCtrlValues = new int[count];
			int i = 0;
			Set<Entry<String, Integer>> entrys = userGrayCtrl.entrySet();
			for(Entry<String, Integer> entry : entrys) {
				userGrayCtrlKeys[i] = entry.getKey();
				userGrayCtrlValues[i] = entry.getValue().intValue();
				++i;
			}
		} else {
			userGrayCtrlKeys = null;
			userGrayCtrlValues = null;
		}
	}

	public void setWorkPath(final String workPath) {
		this.workPath = workPath;
	}

	/**
	 * Fields come in key and value pairs, and every setter assigns both members together. Each
	 * pair is therefore either both null or two arrays of equal length aligned by index.
	 */
	private String[] attachLogEncryptMapKeys; 
	private boolean[] attachLogEncryptMapValues;

	private String[] attachLogGZipMapKeys;
	private boolean[] attachLogGZipMapValues;

	private String[] baseKeys;
	private String[] baseValues;

	private String baseUrl;

	private String[] ctrlCodeValueKeys;
	private int[] ctrlCodeValueValues;

	private boolean debugable;

	private String[] extrasKeys;
	private String[] extrasValues;

	private String logUrl;

	private int maxUploadCount;

	private int minTimeInterval;

	private String[] netGrayCtrlKeys;
	private String[] netGrayCtrlValues;

	private String noticeUrl;

	private String[] subGrayCtrlKeys;
	private String[] subGrayCtrlValues;

	private String[] userGrayCtrlKeys;
	private int[] userGrayCtrlValues;

	private String workPath;
}
