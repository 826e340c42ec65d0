package unnamed;

import android.support.v4.app.Fragment;

/**
 * Operations return this type so calls can be chained before a final commit or
 * commitAllowingStateLoss.
 */
public abstract class FragmentTransactionOps {
    public abstract FragmentTransactionOps replace(int containerViewId, Fragment fragment);

    public abstract FragmentTransactionOps replaceWithTag(int containerViewId, Fragment fragment, String tag);

    public abstract FragmentTransactionOps add(Fragment fragment);
    public abstract int commitAllowingStateLoss();
    public abstract FragmentTransactionOps remove(Fragment fragment);
    public abstract FragmentTransactionOps detach(Fragment fragment);

    public abstract int commit();
}
