/* Stand-in for androidx.fragment's FragmentPagerAdapter: makes each page's fragment once and shows one page at a time in its ViewPager. */
package androidx.fragment.app;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

import androidx.viewpager.widget.ViewPager;

public abstract class FragmentPagerAdapter {
	public static final int POSITION_UNCHANGED = -1;
	public static final int POSITION_NONE = -2;

	private final FragmentManager fragmentManager;
	private ViewPager pager;
	private final DataSetObservable observers = new DataSetObservable();

	public FragmentPagerAdapter(FragmentManager fm) {
		fragmentManager = fm;
	}

	public abstract Fragment getItem(int position);

	public abstract int getCount();

	public CharSequence getPageTitle(int position) {
		return null;
	}

	public int getItemPosition(Object object) {
		return POSITION_UNCHANGED;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		observers.registerObserver(observer);
	}

	/** Pages whose getItemPosition is POSITION_NONE are made again; the pager shows its page anew; observers (tabs) hear of it. */
	public void notifyDataSetChanged() {
		if (pager == null)
			return;
		FragmentTransaction transaction = fragmentManager.manager.beginTransaction();
		for (int i = 0; i < getCount(); i++) {
			android.app.Fragment f = fragmentManager.manager.findFragmentByTag(tag(i));
			if (f != null && getItemPosition(f) == POSITION_NONE)
				transaction.remove(f);
		}
		transaction.commitNowAllowingStateLoss();
		pager.setCurrentItem(Math.min(pager.getCurrentItem(), getCount() - 1));
		observers.notifyChanged();
	}

	private String tag(int position) {
		return "android:switcher:" + pager.getId() + ":" + position;
	}

	/** Called by ViewPager when another adapter takes this one's place: the pages are detached, so that pages of the same tag make their views anew. */
	public void detachPages(ViewPager viewPager) {
		pager = viewPager;
		FragmentTransaction transaction = fragmentManager.manager.beginTransaction();
		for (int i = 0; i < getCount(); i++) {
			android.app.Fragment f = fragmentManager.manager.findFragmentByTag(tag(i));
			if (f != null)
				transaction.detach(f);
		}
		transaction.commitNowAllowingStateLoss();
	}

	/** Called by ViewPager: shows the fragment of position and hides the others. */
	public void showPage(ViewPager viewPager, int position) {
		pager = viewPager;
		android.app.FragmentManager fm = fragmentManager.manager;
		FragmentTransaction transaction = fm.beginTransaction();
		for (int i = 0; i < getCount(); i++) {
			android.app.Fragment f = fm.findFragmentByTag(tag(i));
			if (f != null && i != position)
				transaction.hide(f);
		}
		android.app.Fragment page = fm.findFragmentByTag(tag(position));
		if (page == null)
			transaction.add(viewPager.getId(), getItem(position), tag(position));
		else {
			if (page.isDetached())
				transaction.attach(page);
			transaction.show(page);
		}
		transaction.commitNowAllowingStateLoss();
		if (viewPager.getContext() instanceof Activity)
			((Activity) viewPager.getContext()).invalidateOptionsMenu();
	}
}
