/* Stand-in for MPAndroidChart's Chart (a charting library, not rebuilt here): a plain view that keeps the data it is given and draws it plainly. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.utils.Highlight;

public abstract class Chart extends View {
	protected ChartData mData;
	private String mDescription = "Description";
	private String mNoDataText = "No chart data available.";
	private final Legend mLegend = new Legend();
	protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Chart(Context context) {
		super(context);
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(ChartData data) {
		mData = data;
		invalidate();
	}

	public ChartData getData() {
		return mData;
	}

	public void setDescription(String desc) {
		mDescription = desc;
	}

	public void setNoDataText(String text) {
		mNoDataText = text;
	}

	public Legend getLegend() {
		return mLegend;
	}

	/** Nothing is highlighted by this stand-in, so null (undo all) just redraws. */
	public void highlightValues(Highlight[] highs) {
		invalidate();
	}

	/** Draws at once: the stand-in does not animate. */
	public void animateY(int durationMillis) {
		invalidate();
	}

	public double getAverage() {
		return mData.getYValueSum() / mData.getYValCount();
	}

	/** The chart as drawn now, on a white background when the view has none. */
	public Bitmap getChartBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		if (getBackground() != null)
			getBackground().draw(canvas);
		else
			canvas.drawColor(Color.WHITE);
		draw(canvas);
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPaint.setColor(Color.BLACK);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
		if (mData == null) {
			canvas.drawText(mNoDataText, 10, getHeight() / 2f, mPaint);
			return;
		}
		drawData(canvas);
		canvas.drawText(mDescription, 10, getHeight() - 10, mPaint);
	}

	protected abstract void drawData(Canvas canvas);
}
