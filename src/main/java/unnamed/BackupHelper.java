/*
 * Migrates the legacy account a single time. It reads the account through AccountManager, saves
 * it, and deletes the old file. It then sets B_SET_HAS_BACKUP in the per-user AccountSettingStore
 * so later calls skip the work, which means that store must already be initialised.
 */
package unnamed;

import android.content.Context;

import com.iflytek.business.account.data.AccountData;

public class BackupHelper {
    private Context context;
    private static BackupHelper instance;

    /**
     * Lazy singleton without synchronization. The Context from the first call is kept, and later
     * arguments are ignored.
     */
    public static BackupHelper getInstance(Context context){
        if(instance == null){
            instance = new BackupHelper(context);
        }

        return instance;
    }

    private BackupHelper(Context context){
        this.context = context;
    }

    public void checkAndBackup(){
        if(needsBackup()){
            backupMainAccount();
            // The flag is written only after backupMainAccount returns, so if that call throws,
            // the next call retries.
            AccountSettingStore.getInstance().putBoolean("B_SET_HAS_BACKUP", true);
        }
    }

    private boolean needsBackup(){
        boolean hasBackUp = AccountSettingStore.getInstance().getBoolean("B_SET_HAS_BACKUP");
        int currentVersion = AppEnvironment.getInstance(context).getVersionCode();

        // For example, version code 1150 with no flag returns true, while 1149 or lower never
        // backs up.
        return 1149 < currentVersion && !hasBackUp;
    }

    private void backupMainAccount(){
        AccountData mainAccount = AccountManager.readLegacyAccount();
        AccountManager.saveAccount(mainAccount);
        AccountManager.removeAccountFile();
    }

}
