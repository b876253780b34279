/* Stand-in for MPAndroidChart's BarChart: draws plain bars and the limit lines of the left axis. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public class BarChart extends Chart {
	private boolean mDrawValueAboveBar = true;
	private final XAxis mXAxis = new XAxis();
	private final YAxis mAxisLeft = new YAxis();
	private final YAxis mAxisRight = new YAxis();

	public BarChart(Context context) {
		super(context);
	}

	public void setDrawBarShadow(boolean enabled) {
	}

	public void setDrawGridBackground(boolean enabled) {
	}

	public void setDrawValueAboveBar(boolean enabled) {
		mDrawValueAboveBar = enabled;
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}

	@Override
	protected void drawData(Canvas canvas) {
		// Draws only the first data set, with no bar shadow or grid background, whereas
		// MPAndroidChart draws every data set and honours those flags.
		DataSet set = mData.getDataSetByIndex(0);
		int n = set.getYVals().size();
		float max = 0;
		for (Entry e : set.getYVals())
			max = Math.max(max, e.getVal());
		float top = 20, bottom = getHeight() - 40, scale = max <= 0 ? 0 : (bottom - top) / max;
		float slot = n == 0 ? 0 : (getWidth() - 20) / (float) n;
		for (int i = 0; i < n; i++) {
			Entry e = set.getYVals().get(i);
			float left = 10 + slot * i + slot * 0.1f, h = Math.max(0, e.getVal()) * scale;
			mPaint.setColor(set.getColor(i));
			canvas.drawRect(left, bottom - h, left + slot * 0.8f, bottom, mPaint);
			mPaint.setColor(mData.getValueTextColor());
			if (mDrawValueAboveBar)
				canvas.drawText(e.getVal() + "", left, bottom - h - 4, mPaint);
			if (e.getXIndex() < mData.getXVals().size())
				canvas.drawText(mData.getXVals().get(e.getXIndex()), left, bottom + 16, mPaint);
		}
		for (LimitLine l : mAxisLeft.getLimitLines()) {
			mPaint.setColor(l.getLineColor());
			float y = bottom - l.getLimit() * scale;
			canvas.drawLine(10, y, getWidth() - 10, y, mPaint);
			canvas.drawText(l.getLabel(), 10, y - 4, mPaint);
		}
	}
}
