/* Stand-in for MPAndroidChart's Legend: its position and entry spacing, which the plain drawing does not use. */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
	public enum LegendPosition {
		RIGHT_OF_CHART_INSIDE, BELOW_CHART_CENTER
	}

	public void setPosition(LegendPosition pos) {
	}

	public void setXEntrySpace(float space) {
	}

	public void setYEntrySpace(float space) {
	}
}
