/* Stand-in for MPAndroidChart's PieChart: draws plain slices, the hole and the centre text. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieDataSet;

public class PieChart extends Chart {
	private boolean mUsePercentValues;
	private float mHoleRadius = 50f;
	private boolean mDrawCenterText = true;
	private float mCenterTextSize = 12f;
	private boolean mDrawHole = true;
	private float mRotationAngle = 270f;
	private String mCenterText = "";
	private boolean mDrawSliceText = true;

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUsePercentValues(boolean enabled) {
		mUsePercentValues = enabled;
	}

	/**
	 * Ignored here, so the hole stays white; in MPAndroidChart true makes the hole transparent, so
	 * whatever is behind the chart shows through.
	 */
	public void setHoleColorTransparent(boolean enable) {
	}

	public void setHoleRadius(float percent) {
		mHoleRadius = percent;
	}

	public void setDrawCenterText(boolean enabled) {
		mDrawCenterText = enabled;
	}

	public void setCenterTextSize(float size) {
		mCenterTextSize = size;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		mDrawHole = enabled;
	}

	public void setRotationAngle(float angle) {
		mRotationAngle = angle;
	}

	/** Turning by touch is not offered by the stand-in; the flag is kept. */
	public void setRotationEnabled(boolean enabled) {
	}

	public void setCenterText(String text) {
		mCenterText = text;
	}

	public String getCenterText() {
		return mCenterText;
	}

	public void setDrawSliceText(boolean enabled) {
		mDrawSliceText = enabled;
	}

	@Override
	protected void drawData(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight()) - 20;
		RectF box = new RectF(10, 10, 10 + size, 10 + size);
		DataSet set = mData.getDataSetByIndex(0);
		float sum = mData.getYValueSum(), angle = mRotationAngle;
		float space = set instanceof PieDataSet ? ((PieDataSet) set).getSliceSpace() : 0;
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < set.getYVals().size(); i++) {
			Entry e = set.getYVals().get(i);
			float sweep = sum == 0 ? 0 : 360f * e.getVal() / sum;
			mPaint.setColor(set.getColor(i));
			canvas.drawArc(box, angle + space / 2, Math.max(0, sweep - space), true, mPaint);
			// This stub writes each slice's value only while slice text is on, and never its x
			// label; MPAndroidChart shows values under the data set's own switch and uses slice
			// text for the x label.
			if (mDrawSliceText && e.getXIndex() < mData.getXVals().size()) {
				double mid = Math.toRadians(angle + sweep / 2);
				float r = size / 2 * (mDrawHole ? (1 + mHoleRadius / 100f) / 2 : 0.6f);
				float value = mUsePercentValues ? 100f * e.getVal() / sum : e.getVal();
				String label = mData.getValueFormatter() != null ? mData.getValueFormatter().getFormattedValue(value) : value + "";
				mPaint.setColor(mData.getValueTextColor());
				mPaint.setTextSize(mData.getValueTextSize() * getResources().getDisplayMetrics().density);
				canvas.drawText(label, box.centerX() + r * (float) Math.cos(mid), box.centerY() + r * (float) Math.sin(mid), mPaint);
			}
			angle += sweep;
		}
		if (mDrawHole) {
			// transparent or not, the hole shows white here
			mPaint.setColor(Color.WHITE);
			canvas.drawCircle(box.centerX(), box.centerY(), size / 2 * mHoleRadius / 100f, mPaint);
		}
		if (mDrawCenterText && mCenterText != null) {
			mPaint.setColor(Color.BLACK);
			mPaint.setTextSize(mCenterTextSize * getResources().getDisplayMetrics().density);
			String[] lines = mCenterText.split("\n");
			for (int i = 0; i < lines.length; i++)
				canvas.drawText(lines[i], box.centerX(), box.centerY() + (i - (lines.length - 1) / 2f) * mPaint.getTextSize(), mPaint);
		}
		mPaint.setTextAlign(Paint.Align.LEFT);
	}
}
