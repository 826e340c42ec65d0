/*
 * Supplies fragments as pager pages, storing each page's fragment in fragmentStore under a tag
 * built from the container id and the item id, so a page found under its tag is re-attached
 * instead of rebuilt. instantiateItem and destroyItem queue attach, add and detach on one shared
 * transaction, which finishUpdate commits with commitAllowingStateLoss and then clears.
 * setPrimaryItem tracks the current page, calling b(true) and c(true) on it and b(false) and
 * c(false) on the page it replaces. Subclasses supply getItem and may override getItemId.
 */
package unnamed;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
	private final FragmentStore fragmentStore;
	private FragmentTransactionOps currentTransaction = null;
	/**
	 * The page last passed to setPrimaryItem; any other fragment returned by instantiateItem gets
	 * b(false) and c(false).
	 */
	private Fragment currentPrimaryItem = null;

	public FragmentPagerAdapter(FragmentStore fm) {
		this.fragmentStore = fm;
	}

	@Override
	public void startUpdate(ViewGroup container) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// One transaction collects every attach, add and detach until finishUpdate commits it.
		if (this.currentTransaction == null) {
			this.currentTransaction = this.fragmentStore.getTransactor();
		}

		long itemId = this.getItemId(position);
		// Example: container id 5 and item id 2 give "android:switcher:5:2"; the lookup hits only
		// if getItemId returns the same id for that page each time.
		String name = makeFragmentName(container.getId(), itemId);
		Fragment fragment = this.fragmentStore.findFragment(name);
		if (fragment != null) {
			this.currentTransaction.attach(fragment);
		} else {
			fragment = this.getItem(position);
			this.currentTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), itemId));
		}

		if (fragment != this.currentPrimaryItem) {
			fragment.b(false);
			fragment.c(false);
		}

		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (this.currentTransaction == null) {
			this.currentTransaction = this.fragmentStore.getTransactor();
		}

		this.currentTransaction.detach((Fragment)object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment)object;
		if (fragment != this.currentPrimaryItem) {
			if (this.currentPrimaryItem != null) {
				this.currentPrimaryItem.b(false);
				this.currentPrimaryItem.c(false);
			}

			if (fragment != null) {
				fragment.b(true);
				fragment.c(true);
			}

			this.currentPrimaryItem = fragment;
		}

	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if(this.currentTransaction != null) {
			this.currentTransaction.commitAllowingStateLoss();
			this.currentTransaction = null;
			this.fragmentStore.isActive();
		}

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment)object).i() == view;
	}

	@Override
	public Parcelable saveState() {
		// saveState returns null and restoreState does nothing, so the adapter keeps no state of
		// its own.
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	/**
	 * By default the id is the position, so page 3's tag ends in ":3".
	 */
	public long getItemId(int position) {
		return (long)position;
	}

	public abstract Fragment getItem(int i);

	private static String makeFragmentName(int viewId, long id) {
		return "android:switcher:" + viewId + ":" + id;
	}
}
