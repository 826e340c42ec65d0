/*
 * Switches the active per-user settings. On login it records the legacy account's user id, opens
 * that user's AccountSettingStore and runs the one-time backup. restoreLastUser reopens the store
 * from the recorded id, and logout drops login state, cached data and the store.
 */
package unnamed;

import android.content.Context;

import com.iflytek.business.account.data.AccountData;

/**
 * 本类不是线程安全的
 */
public class SessionManager {
	private static SessionManager instance;
	private AccountSettingStore userPrefs;

	public static SessionManager getInstance() {
		if (instance == null) {
			instance = new SessionManager();
		}
		return instance;
	}

	public void onLogin(Context applicationContext) {
		AccountData accountData = AccountManager.readLegacyAccount();
		if (accountData != null) {
			// Recorded so that restoreLastUser can reopen this user's store on a later launch.
			SettingsManager.getInstance().putString(
					"S_SET_LAST_USER_ID", accountData.getUserId());

			// Must run before checkAndBackup, which reads and writes its flag in this store.
			AccountSettingStore.init(applicationContext,
					accountData.getUserId());
			userPrefs = AccountSettingStore.getInstance();

			BackupHelper.getInstance(applicationContext).checkAndBackup();
		}
	}

	public boolean restoreLastUser(Context applicationContext) {
		String userid = SettingsManager.getInstance().getString(
				"S_SET_LAST_USER_ID", "");
		// The empty default means no id was ever saved, so no store is opened.
		if ("".equals(userid)) {
			return false;
		} else {
			AccountSettingStore.init(applicationContext, userid);
			userPrefs = AccountSettingStore.getInstance();
			return true;
		}
	}

	public void logout() {
		AccountManager.setLoginState(false);

		DataCacheManager.getInstance().clearUserData();

		// S_SET_LAST_USER_ID is not cleared here, so restoreLastUser still reopens the same user
		// afterwards.
		AccountSettingStore.release();
	}

}
