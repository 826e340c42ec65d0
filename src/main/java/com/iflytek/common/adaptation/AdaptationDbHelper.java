/*
 * Gives access to the adaptation database through BaseDbHelper, registering MmsAndCallInfo as its
 * one entity class. The short constructor uses the fixed name and version 4, and the long one lets
 * the caller choose both.
 */
package com.iflytek.common.adaptation;

import android.content.Context;

import com.iflytek.common.adaptation.entity.MmsAndCallInfo;

import unnamed.BaseDbHelper;

public class AdaptationDbHelper extends BaseDbHelper {
	private final static String DBNAME = "adaptation.db";
	private final static int DBVERSION = 4;
	private final static String DATABASE_PATH = "";
	private final static String DATABASE_FILE = "adaptation.db";
	private final static Class<?>[] clazz = {MmsAndCallInfo.class};
	
	public AdaptationDbHelper(Context context) {
		super(context, DBNAME, null, DBVERSION, clazz);
	}
	
	public AdaptationDbHelper(Context context,String dbName ,int dbVersion, Class<?>[] clazz) {
		super(context, dbName, null, dbVersion, clazz);
	}
	
	
}
