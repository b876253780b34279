/*
 * Static helpers that build MPAndroidChart charts and export them. showBarChart turns parallel
 * label and value arrays into a bar chart with an average line. It places that chart under a
 * caption in the chart container of the given Activity, replacing whatever was there.
 * populatePieChart fills a caller-supplied pie chart with percent-formatted slices. saveChartImage
 * writes that pie chart's bitmap to a timestamped PNG in the external cache directory, after
 * deleting earlier chart PNGs. Both builders take colors by index from MarketSources.chartColors,
 * so bar or slice i always gets entry i.
 */
package com.rentabex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.PercentFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Declared abstract and holding only static methods, so it cannot be instantiated directly.
 */
public abstract class ChartHelper {

	 /**
		  * Builds a bar chart and shows it in the chart container.
		  */
		 public static void showBarChart(final Context context,
				 					String[] xAxisValues, 
				 					String[] yAxisValues,
				 					String description,
				 					String propertyName)
		 {

			 	//init bar chart
			 	BarChart mbarChart = new BarChart(context);
			 	mbarChart.setDrawBarShadow(false);
			 	mbarChart.setDrawGridBackground(false);
			 	// Bars grow in over 2000 ms when the chart first draws.
			 	mbarChart.animateY(2000);
			 	mbarChart.setDrawValueAboveBar(true);
			 	// An empty description hides the chart's built-in corner text; the caption is
			 	// shown as a separate TextView instead.
			 	mbarChart.setDescription("");
			 	mbarChart.setNoDataText("No Data Available.");

			 	//add X-axis labels
			 	ArrayList<String> xVals = new ArrayList<String>();
			 	for (int i=0; i<xAxisValues.length; i++) {
			 		xVals.add(xAxisValues[i]);
			 	}

			 	//add Y-axis values
			 	ArrayList yVals1 = new ArrayList();
			 	// One color per bar, taken by index from MarketSources.chartColors, so the bar count
			 	// must not exceed that array's length.
			 	int[] clrList = new int[yAxisValues.length]; 
			 	for (int i=0; i<yAxisValues.length; i++) {
			 		// Each value string becomes one bar whose entry index i ties it to the i-th x
			 		// label, so both arrays are expected in the same order.
			 		float value = (float)FinanceUtils.parseDoubleSafe(yAxisValues[i]);
			 		yVals1.add(new BarEntry(value, i));
			 		clrList[i] = MarketSources.chartColors[i];
			 	}

			 	BarDataSet set1 = new BarDataSet(yVals1, propertyName);
			 	set1.setColors(clrList);
			 	ArrayList dataSets = new ArrayList();
			 	dataSets.add(set1);
			 	ChartData data = new BarData(xVals, dataSets);
			 	data.setValueTextSize(11f);
			 	data.setValueTextColor(Color.BLACK);

			 	//add data to the chart
			 	mbarChart.setData(data);

			 	XAxis xAxis = mbarChart.getXAxis();
			 	xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
			 	xAxis.setDrawGridLines(false);
			 	xAxis.setTextColor(Color.BLACK);

			 	YAxis yAxis = mbarChart.getAxisLeft();
			 	yAxis.setTextColor(Color.BLACK);

			 	YAxis yAxis2 = mbarChart.getAxisRight();	
			 	// Only the left axis is drawn, which is why the average line is added to that
			 	// axis.
			 	yAxis2.setEnabled(false);

			 	Legend legend = mbarChart.getLegend();

			 	legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
			 	legend.setTextColor(Color.BLACK);
			 	legend.setEnabled(true);


			 	//add average line as a limit line
			 	if (mbarChart.getAverage()>0) {
				 	// getAverage is the mean of the bar values just set, e.g. bars of 100 and 300
				 	// give 200; when that mean is zero or negative the line is skipped entirely.
				 	LimitLine average = new LimitLine((float)mbarChart.getAverage(), "Avg: " + FinanceUtils.formatCurrencyNoSymbol(mbarChart.getAverage()));
				 	average.setLineWidth(0.5f);
				 	average.setLineColor(Color.BLACK);
				 	average.enableDashedLine(20f, 10f, 0f);
				 	average.setLabelPosition(LimitLine.LimitLabelPosition.POS_RIGHT);
				 	// The label moves to the side of the lower first bar: with values 100 then 300
				 	// the first is lower, so it goes left. Reading index 1 means at least two
				 	// values are needed whenever the average is positive.
				 	if (FinanceUtils.toDoubleOrZero(yAxisValues[0])<FinanceUtils.toDoubleOrZero(yAxisValues[1]))
				 		average.setLabelPosition(LimitLine.LimitLabelPosition.POS_LEFT);
				 	average.setTextSize(11f);
				 	average.setTextColor(Color.BLACK);
				 	yAxis.addLimitLine(average);
			 	}

			 	// context must be an Activity whose layout holds chartContainerId, or the cast or
			 	// the lookup fails.
			 	LinearLayout chartContainer = (LinearLayout)((Activity) context).findViewById(R.id.chartContainerId);
			 	chartContainer.setOrientation(LinearLayout.VERTICAL);
			 	chartContainer.setGravity(Gravity.CENTER_HORIZONTAL);
			 	chartContainer.setBackgroundColor(Color.TRANSPARENT);

			 	TextView tv = new TextView(context);
			 	tv.setText(description);

			 	// Removing the old children makes a repeated call replace the previous chart and
			 	// caption instead of stacking new ones below them.
			 	if (chartContainer.getChildCount()>0)
			 		chartContainer.removeAllViews();

			 	// The caption wraps its content and the chart fills the remaining space.
			 	chartContainer.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			 	chartContainer.addView(mbarChart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			 	
			 	//set the listener: touching the chart hides the soft keyboard
			 	mbarChart.setOnTouchListener(new View.OnTouchListener() {
				    @Override
				    public boolean onTouch(View v, MotionEvent event) {

				    	InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
				    	imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				        // Returning true consumes the event, so the chart's own touch handling,
				        // such as highlighting and zooming, does not run.
				        return true;
				    }
				});
		 }

			/**
			 * The size of xVals sets how many colors are taken from MarketSources.chartColors, so it
			 * must not exceed that array. isAllowedMovement only toggles the slice labels.
			 */
			public static void populatePieChart(com.github.mikephil.charting.charts.PieChart mChart, ArrayList xVals, ArrayList yVals, String centerText, boolean isAllowedMovement) {

				// Percent mode shows each slice as its share of the total, e.g. values 1 and 3
				// show as 25 % and 75 %, with the PercentFormatter below adding the sign.
				mChart.setUsePercentValues(true);
				mChart.setHoleColorTransparent(true);

				mChart.setHoleRadius(60f);
		        mChart.setDescription("");

		        // draw additional center text
				mChart.setDrawCenterText(true);
				mChart.setCenterTextSize(16f);

				// enable / disable drawing of the hole
				mChart.setDrawHoleEnabled(true);
				mChart.setRotationAngle(0);

				// enable / disable rotation of the chart by touch
				mChart.setRotationEnabled(true);
				
				mChart.setCenterText(centerText);

		        PieDataSet dataSet = new PieDataSet(yVals, "");
		        dataSet.setSliceSpace(3f);
				dataSet.setSelectionShift(5f);

				ArrayList<Integer> colors = new ArrayList<Integer>();

		        // The color count follows xVals, not yVals; e.g. 4 labels take chartColors[0]
		        // through chartColors[3].
		        for (int i = 0; i < xVals.size(); i++)
		        	colors.add(MarketSources.chartColors[i]);
		        
		        dataSet.setColors(colors);

		        ChartData data = new PieData(xVals, dataSet);
		        data.setValueFormatter(new PercentFormatter());
		        data.setValueTextSize(11f);
		        data.setValueTextColor(Color.WHITE);
		        mChart.setData(data);

		        // undo all highlights
		        mChart.highlightValues(null);

				// show or hide the slice labels
				mChart.setDrawSliceText(isAllowedMovement);
		        // Forces a redraw so the new data and settings appear.
		        mChart.invalidate();
		        
		    	// customize legends
				Legend l = mChart.getLegend();
				l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
				l.setXEntrySpace(7f);
				l.setYEntrySpace(5f);

		    }
		 
		 /**
		  * Any failure, such as a missing cache directory or a folder listing that returns null,
		  * is caught and turned into a null return, so callers must check the result.
		  */
		 public static File saveChartImage(Context context, PieChart mPieChart){
			 try{
					File filePath = new File(context.getExternalCacheDir().getPath());
					if(!filePath.exists())
						filePath.mkdir();

					// delete old files

					File[] files = filePath.listFiles();
					// Clearing earlier chart PNGs first leaves only the newest export in the cache
					// directory.
					for (int i=0; i<files.length; i++)
						if (files[i].getName().startsWith("chart") && files[i].getName().endsWith("png"))
							files[i].delete();

					//create and save to file
					Bitmap imgBitmap = mPieChart.getChartBitmap();
					// The name is built from the current time formatted with the given pattern, so
					// two saves in the same second share a name.
					String newFileName = "chart_" + FinanceUtils.formatNow("yyyy_MM_dd_hh_mm_ss") + ".png";
					File newFile = new File(context.getExternalCacheDir().getPath(), newFileName);
					// Removes a file with that same name so the new image fully replaces it.
					if(newFile.exists())
						newFile.delete();

					FileOutputStream fileOutputStream = new FileOutputStream(newFile);
					try {
						imgBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
					} finally {
						// Closing in finally frees the stream even if compression throws; the
						// outer catch then returns null.
						fileOutputStream.close();
					}
					return newFile;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}

		 }
}
