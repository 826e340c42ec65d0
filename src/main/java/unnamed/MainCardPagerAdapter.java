/*
 * Positions 0 to keys.size()-1 each get a QueryFragment that carries its key in the "key"
 * argument. The position equal to keys.size() gets the SubCardFragment. With two keys, positions 0
 * and 1 are query pages and 2 is the sub card.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主界面的卡片页：每个key一页主卡（QueryFragment），最后一页为副卡（SubCardFragment）。
 */
public class MainCardPagerAdapter extends FragmentPagerAdapter {

    private final List<String> keys;

    public MainCardPagerAdapter(FragmentManager fm, List<String> keys) {
        super(fm);
        this.keys = keys;
    }

    @Override
    public Fragment getItem(int position) {
        if (position < keys.size()) {
            QueryFragment fragment = new QueryFragment();
            Bundle args = new Bundle();
            args.putString("key", keys.get(position));
            fragment.setArguments(args);
            return fragment;
        }
        return new SubCardFragment();
    }

    @Override
    public int getCount() {
        return keys.size() + 1;
    }
}
