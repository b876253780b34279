/* Stand-in for androidx.viewpager's ViewPager: a frame that shows its adapter's current page; pages change through setCurrentItem (tabs call it), not by swiping; a new adapter makes the pages' views anew and is told to its adapter listeners. */
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class ViewPager extends FrameLayout {
	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	public interface OnAdapterChangeListener {
		void onAdapterChanged(ViewPager viewPager, FragmentPagerAdapter oldAdapter, FragmentPagerAdapter newAdapter);
	}

	private FragmentPagerAdapter adapter;
	private int currentItem;
	private final ArrayList<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();
	private final ArrayList<OnAdapterChangeListener> adapterListeners = new ArrayList<OnAdapterChangeListener>();
	private OnPageChangeListener setListener;

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(FragmentPagerAdapter adapter) {
		FragmentPagerAdapter old = this.adapter;
		if (old != null)
			old.detachPages(this);
		this.adapter = adapter;
		currentItem = 0;
		if (adapter.getCount() > 0)
			adapter.showPage(this, 0);
		for (OnAdapterChangeListener listener : new ArrayList<OnAdapterChangeListener>(adapterListeners))
			listener.onAdapterChanged(this, old, adapter);
	}

	public void addOnAdapterChangeListener(OnAdapterChangeListener listener) {
		adapterListeners.add(listener);
	}

	public FragmentPagerAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int item) {
		if (adapter == null || adapter.getCount() == 0)
			return;
		currentItem = Math.max(0, Math.min(item, adapter.getCount() - 1));
		adapter.showPage(this, currentItem);
		for (OnPageChangeListener listener : new ArrayList<OnPageChangeListener>(listeners))
			listener.onPageSelected(currentItem);
	}

	public void addOnPageChangeListener(OnPageChangeListener listener) {
		listeners.add(listener);
	}

	/** The one listener of this setter: it takes the place of the one set before, not of those added (tabs). */
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		listeners.remove(setListener);
		setListener = listener;
		listeners.add(listener);
	}
}
