/* Stand-in for MPAndroidChart's ChartData: the x labels, the data sets and how their values are written. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.List;

public class ChartData {
	protected List<String> mXVals;
	protected List<? extends DataSet> mDataSets;
	private float mValueTextSize = 10f;
	private int mValueTextColor = 0xFF000000;
	private ValueFormatter mValueFormatter;

	/**
	 * No check is made here; MPAndroidChart's ChartData throws IllegalArgumentException when a
	 * data set has more entries than there are x labels.
	 */
	public ChartData(List<String> xVals, List<? extends DataSet> dataSets) {
		mXVals = xVals;
		mDataSets = dataSets;
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public DataSet getDataSetByIndex(int index) {
		return mDataSets.get(index);
	}

	public float getYValueSum() {
		float sum = 0;
		for (DataSet set : mDataSets)
			for (Entry e : set.getYVals())
				sum += e.getVal();
		return sum;
	}

	public int getYValCount() {
		int count = 0;
		for (DataSet set : mDataSets)
			count += set.getYVals().size();
		return count;
	}

	public void setValueTextSize(float size) {
		mValueTextSize = size;
	}

	public float getValueTextSize() {
		return mValueTextSize;
	}

	public void setValueTextColor(int color) {
		mValueTextColor = color;
	}

	public int getValueTextColor() {
		return mValueTextColor;
	}

	public void setValueFormatter(ValueFormatter f) {
		mValueFormatter = f;
	}

	public ValueFormatter getValueFormatter() {
		return mValueFormatter;
	}
}
