/* Stand-in for material's TabLayout: a row of tab labels over a ViewPager; a tap selects the page, the selected tab is highlighted; a change of the pages, or a new adapter on the pager, redraws the row. */
package com.google.android.material.tabs;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class TabLayout extends LinearLayout {
	public static final int MODE_SCROLLABLE = 0;
	public static final int MODE_FIXED = 1;

	public TabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ignored: the tabs always share the width equally, as in fixed mode; in material's TabLayout,
	 * MODE_SCROLLABLE lets each tab take its own width and the row scroll.
	 */
	public void setTabMode(int mode) {
	}

	public void setupWithViewPager(final ViewPager pager) {
		populate(pager);
		final DataSetObserver observer = new DataSetObserver() {
			public void onChanged() {
				populate(pager);
			}
		};
		pager.getAdapter().registerDataSetObserver(observer);
		pager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
			public void onAdapterChanged(ViewPager viewPager, FragmentPagerAdapter oldAdapter, FragmentPagerAdapter newAdapter) {
				newAdapter.registerDataSetObserver(observer);
				populate(pager);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Nothing follows a drag here; material's TabLayout slides its indicator along with
			// the scroll offset.
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			public void onPageSelected(int position) {
				select(position);
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/** One tab per page of the pager's adapter, its current page selected. */
	private void populate(final ViewPager pager) {
		removeAllViews();
		setOrientation(HORIZONTAL);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = pager.getAdapter().getPageTitle(i);
			tab.setText(title == null ? "" : title.toString().toUpperCase());
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			tab.setPadding(0, 24, 0, 24);
			tab.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == position);
			// The colours here are fixed and the selected tab gets a filled background; material's
			// TabLayout takes colours from its style and marks the selection with an indicator
			// line.
			tab.setTextColor(i == position ? Color.WHITE : Color.rgb(0xC8, 0xE6, 0xC9));
			tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
			tab.setBackgroundColor(i == position ? Color.rgb(0x0B, 0x80, 0x43) : Color.rgb(0x2E, 0x7D, 0x32));
		}
	}
}
