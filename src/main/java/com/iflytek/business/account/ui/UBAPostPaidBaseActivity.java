/*
 * Base for the post-paid dialogs: onCreate reads a key prefix from the launching intent, and
 * logCloseEvent, logYesEvent and logNoEvent report the pressed button as event FT16001 with
 * parameter d_btn set to that prefix plus a suffix.
 */
package com.iflytek.business.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.mobi.ui.activity.BaseDialog;

import unnamed.AppLog;
import unnamed.LogUtil;
import unnamed.EventAdapter;

/**
 * Base class for the post-paid dialogs, reports the clicked buttons.
 * 
 */
public abstract class UBAPostPaidBaseActivity extends BaseDialog {

	protected String ubaKeyPrefix;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null) {
			// Stays null when the intent lacks the extra, which makes every log call do nothing.
			ubaKeyPrefix = intent.getStringExtra("ubaKeyPrefix");
		}
	}

	private void logUbaEvent(String eventId) {
		if (!TextUtils.isEmpty(ubaKeyPrefix) && !TextUtils.isEmpty(eventId)) {
			// Example: prefix "set" with logYesEvent gives "set_yes".
			String ubaKeyValue = ubaKeyPrefix + eventId;
			AppLog.debug("UBAPostPaidBaseActivity", "method logFT16001 |DKey.Value = "
					+ ubaKeyValue);
			EventAdapter.reportWithParam(getApplicationContext(), "FT16001",
					"d_btn", ubaKeyValue);
		}
	}

	protected void logCloseEvent() {
		logUbaEvent("_close");
	}

	protected void logYesEvent() {
		logUbaEvent("_yes");
	}

	protected void logNoEvent() {
		logUbaEvent("_no");
	}

}
