package unnamed;

import android.support.v4.app.Fragment;

import java.util.List;

/**
 * Serves pages straight from the caller's list, so page order and count follow that list.
 */
public class FragmentListPagerAdapter extends FragmentStatePageAdapter {
    private List<Fragment> fragments2;

    public FragmentListPagerAdapter(FragmentStore fm, List<Fragment> fragments) {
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


}
