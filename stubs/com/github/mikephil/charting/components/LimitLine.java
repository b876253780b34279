/* Stand-in for MPAndroidChart's LimitLine: a labelled line at one value of an axis. */
package com.github.mikephil.charting.components;

public class LimitLine extends ComponentBase {
	public enum LimitLabelPosition {
		POS_LEFT, POS_RIGHT
	}

	private final float mLimit;
	private final String mLabel;
	private int mLineColor = 0xFFED5B5B;

	public LimitLine(float limit, String label) {
		mLimit = limit;
		mLabel = label;
	}

	public float getLimit() {
		return mLimit;
	}

	public String getLabel() {
		return mLabel;
	}

	/**
	 * Width, dash pattern, label position and text size are all ignored here; MPAndroidChart's
	 * LimitLine keeps them for drawing.
	 */
	public void setLineWidth(float width) {
	}

	public void setLineColor(int color) {
		mLineColor = color;
	}

	public int getLineColor() {
		return mLineColor;
	}

	public void enableDashedLine(float lineLength, float spaceLength, float phase) {
	}

	public void setLabelPosition(LimitLabelPosition pos) {
	}

	public void setTextSize(float size) {
	}
}
