/* Stand-in for MPAndroidChart's PieDataSet: the slices of a pie, with the gap between them (a selected slice's shift is not drawn). */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet {
	private float mSliceSpace = 0f;

	public PieDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	public void setSliceSpace(float degrees) {
		mSliceSpace = degrees;
	}

	public float getSliceSpace() {
		return mSliceSpace;
	}

	public void setSelectionShift(float shift) {
	}
}
