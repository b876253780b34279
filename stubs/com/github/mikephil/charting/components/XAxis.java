/* Stand-in for MPAndroidChart's XAxis: its label position and grid lines, which the plain drawing does not use. */
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
	public enum XAxisPosition {
		BOTTOM
	}

	public void setPosition(XAxisPosition pos) {
	}

	public void setDrawGridLines(boolean enabled) {
	}
}
