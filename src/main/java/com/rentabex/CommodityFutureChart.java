/*
 * Shows a price chart image for the symbol extra, in landscape and without a title bar. onCreate
 * picks a URL prefix by screen size, large and xlarge screens getting a bigger chart URL, and
 * showChart downloads the image off the UI thread through loadChart, which wraps it in a
 * scrollable layout. The 1 Day and 5 Days menu items rebuild chartUrl the same way and reload; the
 * prefix set on the field and in onCreate matches the 5 Days choice, so that chart is shown first.
 */
package com.rentabex;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class CommodityFutureChart extends Activity {

	private String symbol;

	/**
	 * Prefix the lowercased symbol is appended to; replaced by onCreate on large screens and by
	 * each menu choice.
	 */
	private String chartUrl = "https://ichart.finance.yahoo.com/w?s=";

	/**
	 * Downloads and decodes the image on the calling thread, which is showChart's background
	 * thread. Any failure returns null, so callers keep the current view.
	 */
	private ScrollView loadChart(String uri) {

		// lets the calling thread make the http request whatever its StrictMode policy
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		try {
			URL url = new URL(uri);

			// Sent as the User-Agent header of this one connection.
			String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64)";

			URLConnection uc = url.openConnection();
			uc.setRequestProperty("User-Agent", userAgent);

			InputStream in = (InputStream) uc.getContent();
			// decodeStream gives null for data it cannot decode; on a screen whose density is not
			// 1, bm.getWidth() then throws and the catch returns null.
			Bitmap bm = BitmapFactory.decodeStream(in);
			in.close();

			ImageView iv = new ImageView(this);
			iv.setImageBitmap(bm);
			iv.setPadding(5, 5, 5, 5);

			// Enlarges the bitmap by screen density: at density 2.0 a 300x200 image becomes
			// 600x400; at density 1 it is shown as decoded.
			final float scale = this.getResources().getDisplayMetrics().density;

			if (scale != 1) {
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				iv.setImageMatrix(matrix);
				iv.setImageBitmap(Bitmap
						.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
								matrix, true));
			}

			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(iv, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			ScrollView scrollView = new ScrollView(this);

			scrollView.addView(layout, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			return scrollView;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	/** Loads the chart in the background and shows it; a failed load keeps the current view. */
	private void showChart(final String uri) {
		new AsyncTask<Void, Void, ScrollView>() {
			protected ScrollView doInBackground(Void... params) {
				return loadChart(uri);
			}

			protected void onPostExecute(ScrollView chart) {
				if (chart != null)
					setContentView(chart);
			}
		}.execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		FinanceUtils2.applyActivityTheme(this, true);

		// Masks screenLayout down to its size bits; only large and xlarge switch to the bigger
		// chart URL.
		if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE
				|| (this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			chartUrl = "https://chart.finance.yahoo.com/z?t=5d&q=&l=&z=l&a=v&p=s&s=";
		}

		symbol = getIntent().getStringExtra("symbol");

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		showChart(chartUrl + symbol.toLowerCase());

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 0, 0, "1 Day");
		menu.add(0, 1, 1, "5 Days");
		return true;

	}

	/**
	 * Ids 0 and 1 are the items added in onCreateOptionsMenu. Each first resets chartUrl to the
	 * small-screen prefix and then upgrades it for large screens, so the previous choice never
	 * carries into the next URL.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		int id = item.getItemId();

		switch (id) {
		case 0:
			chartUrl = "https://ichart.finance.yahoo.com/b?s=";
			if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE
					|| (this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				chartUrl = "https://chart.finance.yahoo.com/z?t=1d&q=&l=&z=l&a=v&p=s&s=";
			}
			showChart(chartUrl + symbol.toLowerCase());
			return true;
		case 1:
			chartUrl = "https://ichart.finance.yahoo.com/w?s=";
			if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE
					|| (this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				chartUrl = "https://chart.finance.yahoo.com/z?t=5d&q=&l=&z=l&a=v&p=s&s=";
			}
			showChart(chartUrl + symbol.toLowerCase());
			return true;
		default:
			return super.onMenuItemSelected(featureId, item);
		}

	}

        @Override
	public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                    case android.R.id.home:
                            onBackPressed();
                            return true;
                    default:
                            return super.onOptionsItemSelected(item);
            }
	}


}
