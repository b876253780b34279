/* Stand-in for MPAndroidChart's PercentFormatter: writes a value with one decimal and " %". */
package com.github.mikephil.charting.utils;

import java.text.DecimalFormat;

public class PercentFormatter implements ValueFormatter {
	private final DecimalFormat mFormat = new DecimalFormat("###,###,##0.0");

	public String getFormattedValue(float value) {
		return mFormat.format(value) + " %";
	}
}
