/*
 * Pager adapter that creates page fragments on demand through getItem and, when a page is
 * destroyed, keeps only that fragment's saved state so the page can be rebuilt later. Two parallel
 * lists indexed by page position hold the live fragments and their saved states, padded with nulls
 * as positions grow. Adds and removes from instantiateItem and destroyItem are batched in one
 * transaction from the FragmentStore and committed in finishUpdate. saveState and restoreState
 * carry both lists across in a Bundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class FragmentStatePageAdapter extends PagerAdapter {
	private final FragmentStore fragmentManager;
	private FragmentTransactionOps curTransaction;
	private ArrayList<Fragment.SavedState> savedStates;
	private ArrayList<Fragment> fragments;
	private Fragment currentFragment;

	public FragmentStatePageAdapter(FragmentStore fm) {
		this.curTransaction = null;
		this.savedStates = new ArrayList<Fragment.SavedState>();
		this.fragments = new ArrayList<Fragment>();
		this.currentFragment = null;
		this.fragmentManager = fm;
	}

	public abstract Fragment getItem(int position);

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		final Fragment fragment = (Fragment) object;
		if (this.curTransaction == null) {
			this.curTransaction = this.fragmentManager.getTransactor();
		}
		// Pads the list with nulls so the set call below stays in range.
		while (this.savedStates.size() <= position) {
			this.savedStates.add(null);
		}
		this.savedStates.set(position, this.fragmentManager.saveState(fragment));
		// The fragments list must already reach this position, which holds when the page was
		// created by instantiateItem.
		this.fragments.set(position, null);
		this.curTransaction.remove(fragment);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment;
		// A live fragment already at this position is returned without opening a transaction.
		if (this.fragments.size() > position) {
			fragment = this.fragments.get(position);
			if (fragment != null) {
				return fragment;
			}
		}
		if (this.curTransaction == null) {
			this.curTransaction = this.fragmentManager.getTransactor();
		}
		fragment = this.getItem(position);
		// A state saved by destroyItem or restoreState is applied before the fragment is added, so
		// the new instance starts from the old page's state.
		if (this.savedStates.size() > position) {
			final Fragment.SavedState fss = this.savedStates.get(position);
			if (fss != null) {
				fragment.setInitialSavedState(fss);
			}
		}
		while (this.fragments.size() <= position) {
			this.fragments.add(null);
		}
		fragment.b(false);
		fragment.c(false);
		this.fragments.set(position, fragment);
		this.curTransaction.add(container.getId(), fragment);
		return fragment;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		final Fragment fragment = (Fragment) object;
		// Acts only when the primary page changes, so repeated calls with the same object do
		// nothing.
		if (fragment != this.currentFragment) {
			if (this.currentFragment != null) {
				this.currentFragment.b(false);
				this.currentFragment.c(false);
			}
			if (fragment != null) {
				fragment.b(true);
				fragment.c(true);
			}
			this.currentFragment = fragment;
		}
	}

	@Override
	public void startUpdate(ViewGroup container) {
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		// Commits the batched adds and removes since the last commit, then clears curTransaction
		// so the next change asks the store for a new one.
		if (this.curTransaction != null) {
			this.curTransaction.commitAllowingStateLoss();
			this.curTransaction = null;
			this.fragmentManager.isActive();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	@Override
	public Parcelable saveState() {
		Bundle state = null;
		// The states array is written only if any state was recorded. Each live fragment goes
		// under "f" plus its position, for example "f2" for page 2. With nothing to save, the
		// result is null.
		if (this.savedStates.size() > 0) {
			state = new Bundle();
			final Fragment.SavedState[] fss = new Fragment.SavedState[this.savedStates.size()];
			this.savedStates.toArray(fss);
			state.putParcelableArray("states", fss);
		}
		for (int i = 0; i < this.fragments.size(); ++i) {
			final Fragment f = this.fragments.get(i);
			if (f != null) {
				if (state == null) {
					state = new Bundle();
				}
				final String key = "f" + i;
				this.fragmentManager.putFragment(state, key, f);
			}
		}
		return state;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		if (state != null) {
			final Bundle bundle = (Bundle) state;
			bundle.setClassLoader(loader);
			final Parcelable[] fss = bundle.getParcelableArray("states");
			this.savedStates.clear();
			this.fragments.clear();
			if (fss != null) {
				for (int i = 0; i < fss.length; ++i) {
					this.savedStates.add((Fragment.SavedState) fss[i]);
				}
			}
			final Iterable<String> keys = bundle.keySet();
			for (final String key : keys) {
				if (key.startsWith("f")) {
					// Example: key "f3" gives index 3, and fragments is padded to size 4 before
					// the set. Every key starting with "f" must be followed by digits, or parseInt
					// throws.
					final int index = Integer.parseInt(key.substring(1));
					final Fragment f = this.fragmentManager.restoreFragment(bundle, key);
					// A fragment that cannot be restored is logged and its position stays null, so
					// instantiateItem rebuilds it through getItem.
					if (f == null) {
						Log.w("FragmentStatePagerAdapter", "Bad fragment at key " + key);
					} else {
						while (this.fragments.size() <= index) {
							this.fragments.add(null);
						}
						f.b(false);
						this.fragments.set(index, f);
					}
				}
			}
		}
	}
}
