/* Stand-in for MPAndroidChart's XAxis: where the x labels go and whether grid lines are drawn. */
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
	public enum XAxisPosition {
		TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
	}

	private XAxisPosition mPosition = XAxisPosition.TOP;
	private boolean mDrawGridLines = true;

	public void setPosition(XAxisPosition pos) {
		mPosition = pos;
	}

	public void setDrawGridLines(boolean enabled) {
		mDrawGridLines = enabled;
	}
}
