/*
 * Abstract contract for finding fragments by tag, saving their state and putting or restoring them
 * in a Bundle under a key. It also supplies a transaction object, reports whether it is active and
 * declares a completion callback.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class FragmentStore {

    public interface Callback {
        void onComplete();
    }

    public abstract Fragment findFragment(String tag);

    public abstract Fragment.SavedState saveState(Fragment fragment);

    public abstract FragmentTransactionOps getTransactor();

    public abstract boolean isActive();

    public abstract Fragment restoreFragment(Bundle bundle, String key);

    public abstract void putFragment(Bundle bundle, String key, Fragment fragment);
}
