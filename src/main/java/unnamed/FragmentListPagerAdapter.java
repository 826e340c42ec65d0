/*
 * Feeds a fixed list of fragments to a pager, taking the page count and each page straight from
 * that list. It also remembers the current primary fragment and moves the user-visible hint from
 * the old one to the new one.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments2;
    /**
     * The fragment last given the visible hint; null until the first setPrimaryItem call.
     */
    private Fragment primary;

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments2= fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments2.get(position);
    }

    @Override
    public int getCount() {
        return fragments2.size();
    }

    /**
     * The pages load on the user-visible hint, which this support library's adapter does not give.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Acts only when the page changes, so repeated calls for the same page leave the hints
        // alone.
        if (object != primary) {
            if (primary != null) {
                primary.setUserVisibleHint(false);
            }
            primary = (Fragment) object;
            primary.setUserVisibleHint(true);
        }
    }


}
