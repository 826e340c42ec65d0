/*
 * Looks up one MmsAndCallInfo row through BaseDao.find. The row can be keyed by a column the
 * caller chooses, by the device model, or by a CPU string. Each lookup builds a one-parameter
 * equality clause, takes the first row of the result and logs its fields, and returns null when
 * nothing matches. The CPU lookup builds its key from system properties: dual-card MediaTek
 * devices use the fixed key "mtk", single-card MediaTek devices return null without querying, and
 * all other devices use Build.HARDWARE.
 */
package com.iflytek.common.adaptation.imp;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;

import com.iflytek.common.adaptation.entity.MmsAndCallInfo;
import com.iflytek.common.adaptation.util.IflyHelper;

import java.util.List;

import unnamed.AppEnvironment;
import unnamed.BaseDao;
import unnamed.GuardLogger;

public class MmsAndCallDaoImp extends BaseDao<MmsAndCallInfo> {

	private static final String TAG = "MmsAndCallDaoImp";

	public MmsAndCallDaoImp(SQLiteOpenHelper helper) {
		super(helper);
	}

	public MmsAndCallDaoImp(SQLiteOpenHelper helper, Class<MmsAndCallInfo> clazz) {
		super(helper, clazz);
	}

	/**
	 * The column name is joined into the where text as is, so it must name a real column. The
	 * params array supplies the single value bound to "?". When several rows match, only the first
	 * one is returned.
	 */
	public MmsAndCallInfo match(SQLiteDatabase db, String column, String[] params) {

		MmsAndCallInfo modelInfo = null;
		String where = column + " = ?";
		List<MmsAndCallInfo> modelInfoList = super.find(null, where, params,
				null, null, null, null);
		if (modelInfoList != null && modelInfoList.size() > 0) {
			modelInfo = modelInfoList.get(0);
			if (null != modelInfo) {
				GuardLogger.logVerbose(TAG, "modelInfo = "
						+ modelInfo.getModelInfo() + " siminfo = "
						+ modelInfo.getSimInfo() + " call = "
						+ modelInfo.getCall() + " mms =" + modelInfo.getMms());
			}
		} else {
			GuardLogger.logVerbose(TAG, "match null");
		}
		return modelInfo;
	}

	public MmsAndCallInfo matchByModel() {

		MmsAndCallInfo modelInfo = null;
		// Matches the modelInfo column exactly against the model string from AppEnvironment.
		String model = AppEnvironment.getModel();
		String []params = new String[]{model};
		String where = "modelInfo = ?";
		List<MmsAndCallInfo> modelInfoList = super.find(null, where, params,
				null, null, null, null);
		if (modelInfoList != null && modelInfoList.size() > 0) {
			modelInfo = modelInfoList.get(0);
			GuardLogger.logVerbose(TAG, "modelInfo = "
					+ modelInfo.getModelInfo() + " siminfo = "
					+ modelInfo.getSimInfo() + " call + "
					+ modelInfo.getCall() + "mms + " + modelInfo.getMms());
			modelInfo = modelInfoList.get(0);
		} else {
			GuardLogger.logVerbose(TAG, "match null");
		}
		return modelInfo;

	}

	/**
	 * 根据cpu 匹配
	 */
	public MmsAndCallInfo matchByCpu() {
		MmsAndCallInfo modelInfo = null;
		String cpu;

		String mMtkPlatform = IflyHelper
				.getPropty("ro.mediatek.platform");
		String mtkDualCard = IflyHelper
				.getPropty("ro.mediatek.gemini_support");

		// A non-empty MediaTek platform property marks a MediaTek chip. Such a device is queried
		// only when the gemini property equals "true", and the key is the fixed "mtk" rather than
		// the platform name.
		if (!TextUtils.isEmpty(mMtkPlatform)) { // 是MTK cpu 判断双卡单卡
			if (mtkDualCard.equals("true")) {
				cpu = "mtk";
				GuardLogger.logVerbose(TAG,
						"matchByCpu MTK double card cpu = " + mMtkPlatform);
			} else {
				GuardLogger.logVerbose(TAG,
						"matchByCpu MTK single card cpu = " + mMtkPlatform);
				// Single-card MediaTek devices get null without touching the table.
				return modelInfo;
			}
		} else { // 非MTK cpu
			// For example, a device with an empty MediaTek platform property is looked up in
			// cpuInfo by its Build.HARDWARE value.
			cpu = getCPUPlatform();
		}

		String[] params = new String[] { cpu };
		String where = "cpuInfo = ?";
		List<MmsAndCallInfo> modelInfoList = super.find(null, where, params,
				null, null, null, null);
		if (modelInfoList != null && modelInfoList.size() > 0) {
			modelInfo = modelInfoList.get(0);
			GuardLogger.logVerbose(TAG, "modelInfo = "
					+ modelInfo.getModelInfo() + " siminfo = "
					+ modelInfo.getSimInfo() + " call + "
					+ modelInfo.getCall() + "mms + " + modelInfo.getMms()
					+ "cpu = " + cpu);
			modelInfo = modelInfoList.get(0);
		} else {
			GuardLogger.logVerbose(TAG, "match null");
		}
		return modelInfo;
	}

	/**
	 * Returns the hardware name that the platform reports in Build.HARDWARE.
	 */
	public static String getCPUPlatform() {
		return Build.HARDWARE;
	}

}
