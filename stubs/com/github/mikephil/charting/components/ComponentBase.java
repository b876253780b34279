/* Stand-in for MPAndroidChart's ComponentBase: whether a chart part is drawn, and its text colour. */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
	protected boolean mEnabled = true;
	protected int mTextColor = 0xFF000000;

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}
}
