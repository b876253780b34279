/* Stand-in for MPAndroidChart's DataSet: keeps its entries and colours. */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class DataSet {
	protected List<? extends Entry> mYVals;
	private List<Integer> mColors = new ArrayList<Integer>();

	public DataSet(List<? extends Entry> yVals, String label) {
		mYVals = yVals;
	}

	public List<? extends Entry> getYVals() {
		return mYVals;
	}

	public void setColors(int[] colors) {
		mColors = new ArrayList<Integer>();
		for (int c : colors)
			mColors.add(c);
	}

	public void setColors(List<Integer> colors) {
		mColors = colors;
	}

	/** The colour of the entry at index, the list repeating as the real library does. */
	public int getColor(int index) {
		return mColors.isEmpty() ? 0xFF000000 : mColors.get(index % mColors.size());
	}
}
