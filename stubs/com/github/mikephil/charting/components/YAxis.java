/* Stand-in for MPAndroidChart's YAxis: a value axis and its limit lines. */
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class YAxis extends ComponentBase {
	private final List<LimitLine> mLimitLines = new ArrayList<LimitLine>();

	public void addLimitLine(LimitLine l) {
		mLimitLines.add(l);
	}

	public List<LimitLine> getLimitLines() {
		return mLimitLines;
	}
}
