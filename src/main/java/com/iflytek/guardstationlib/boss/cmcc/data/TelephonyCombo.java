package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;

import unnamed.OperationResult;

/**
 * 合约计划查询结果
 */
public final class TelephonyCombo extends TelephonyData
		implements Serializable, OperationResult {

	private static final long serialVersionUID = -6451935324310858046L;

	/* 合约数组 */
	private ComboResource[] mCombos;

	/**
	 * @return the mCombos
	 */
	public ComboResource[] getCombos() {
		// Returns the stored array itself. It is null until setCombos is called.
		return mCombos;
	}

	/**
	 * @param mCombos the mCombos to set
	 */
	public void setCombos(ComboResource[] mCombos) {
		this.mCombos = mCombos;
	}

}
