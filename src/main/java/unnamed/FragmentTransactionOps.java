/*
 * Abstract fragment-transaction surface. add, remove, attach and detach return
 * FragmentTransactionOps so that calls can chain, ending with commit or commitAllowingStateLoss,
 * which both return an int.
 */
package unnamed;

import android.support.v4.app.Fragment;

public abstract class FragmentTransactionOps {
    public abstract FragmentTransactionOps add(int containerViewId, Fragment fragment);

    public abstract FragmentTransactionOps add(int containerViewId, Fragment fragment, String tag);

    public abstract FragmentTransactionOps remove(Fragment fragment);
    public abstract int commitAllowingStateLoss();
    public abstract FragmentTransactionOps detach(Fragment fragment);
    public abstract FragmentTransactionOps attach(Fragment fragment);

    public abstract int commit();
}
