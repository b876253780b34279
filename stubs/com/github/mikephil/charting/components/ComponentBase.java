/* Stand-in for MPAndroidChart's ComponentBase: the setters the app calls on each chart part. */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

	public void setEnabled(boolean enabled) {
	}

	public void setTextColor(int color) {
	}
}
