/*
 * Shows one price-chart image for the symbol passed in the intent. The image is downloaded off the
 * UI thread and wrapped in a scrolling view. onCreate reads the symbol, fund and range extras plus
 * the saved CHART_SETTINGS and builds chartUrl; the address finally loaded comes from a Google
 * getchart template chosen by range, with the symbol substituted in. The Edit menu opens
 * ChartEdit, and its result rebuilds chartUrl from the returned urlParam and reloads the chart.
 * Share sends the current chartUrl as plain text.
 */
package com.rentabex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class MoreCompanyChart extends Activity {
	
	/**
	 * Range code from the intent, such as 1d or 5y. When it is null, no range is applied.
	 */
	String range;
	
	private String fund;
	private String symbol;
	private String chartUrl;
	private MoreCompanyChartLoadTask chartTask;
	private String baseUrl = "https://ichart.finance.yahoo.com";
	/**
	 * Default query suffix for the chart. onCreate replaces it with CHART_SETTINGS when that
	 * preference exists.
	 */
	private String chartSettings = "&t=1d&q=l&l=on&a=v";
	
	/**
	 * Set once in onCreate. It decides whether landscape is forced and whether the load task
	 * requests the large chart with &z=l.
	 */
	boolean isLargeScreen = false;
	
	/**
	 * Strips any known &t= range token and appends the new one. For example,
	 * "…/z?s=ibm&t=1d&q=l&l=on&a=v" with "&t=5y" becomes "…/z?s=ibm&q=l&l=on&a=v&t=5y".
	 */
	private void appendRange(String range) {
		if ( this.chartUrl.indexOf("&t=1d") != -1 ) this.chartUrl = this.chartUrl.replace("&t=1d", "");
		if ( this.chartUrl.indexOf("&t=5d") != -1 ) this.chartUrl = this.chartUrl.replace("&t=5d", "");
		if ( this.chartUrl.indexOf("&t=1m") != -1 ) this.chartUrl = this.chartUrl.replace("&t=1m", "");
		if ( this.chartUrl.indexOf("&t=3m") != -1 ) this.chartUrl = this.chartUrl.replace("&t=3m", "");
		if ( this.chartUrl.indexOf("&t=6m") != -1 ) this.chartUrl = this.chartUrl.replace("&t=6m", "");
		if ( this.chartUrl.indexOf("&t=1y") != -1 ) this.chartUrl = this.chartUrl.replace("&t=1y", "");
		if ( this.chartUrl.indexOf("&t=2y") != -1 ) this.chartUrl = this.chartUrl.replace("&t=2y", "");
		if ( this.chartUrl.indexOf("&t=5y") != -1 ) this.chartUrl = this.chartUrl.replace("&t=5y", "");
		if ( this.chartUrl.indexOf("&t=my") != -1 ) this.chartUrl = this.chartUrl.replace("&t=my", "");
		this.chartUrl = this.chartUrl + range;
	}
	
	/**
	 * Called from the load task's background thread. It downloads and decodes the image and
	 * returns a scroll view holding it, or null on any exception, in which case the placeholder
	 * layout stays on screen.
	 */
	private ScrollView fetchChartView(String url) {
		try
		{			
			URL iUrl = new URL(url);
			URLConnection con = iUrl.openConnection(); 
			con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64)");
			InputStream in = (InputStream) con.getContent();
			Bitmap mImg;
			try {
				// decodeStream yields null for data it cannot decode. The finally block closes the
				// stream either way.
				mImg = BitmapFactory.decodeStream(in);
			} finally {
				if ( in != null ) in.close();
			}
			
			ImageView imageView = new ImageView(this);
			imageView.setImageBitmap(mImg);
			imageView.setPadding(5, 5, 5, 5);
			
			// On screens whose density is not 1, the bitmap is enlarged by the density. For
			// example, a 100x50 image at density 1.5 becomes 150x75.
			float density = getResources().getDisplayMetrics().density;
			if ( density != 1 ) {
				Matrix matrix = new Matrix();
				matrix.postScale(density,density);
				imageView.setImageMatrix(matrix);
				
				mImg = Bitmap.createBitmap(mImg, 0, 0, mImg.getWidth(), mImg.getHeight(), matrix, true);
				imageView.setImageBitmap(mImg);
			}
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			
			ScrollView scrollView = new ScrollView(this);
			scrollView.addView(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			return scrollView;
			
		} catch( Exception ex ) {
			ex.printStackTrace();
		}
		
		return null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
		super.onActivityResult(requestCode, resultCode, returnedIntent);
		
		// Stays empty when no intent or extras come back.
		String urlParam = "";
		if ( returnedIntent != null ) {
			Bundle bundle = returnedIntent.getExtras();
			if ( bundle != null ) {
				urlParam = bundle.getString("urlParam");
			}
		}

		// Only request code 0, used by the Edit menu, is handled, and the chart reloads only when
		// ChartEdit reports RESULT_OK.
		switch(requestCode) {
		case (0):
			if (Activity.RESULT_OK == resultCode) {
				// Rebuilds the address with the returned urlParam in place of chartSettings, then
				// reapplies the intent's range.
				chartUrl = baseUrl + "/z?s=" + symbol.toLowerCase() + urlParam;
				if ( range != null ) this.appendRange( "&t=" + range );
				chartTask = new MoreCompanyChartLoadTask();
		    	chartTask.execute(MoreCompanyChart.this);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		fund = getIntent().getStringExtra("fund");
		symbol = getIntent().getStringExtra("symbol");
		range = getIntent().getStringExtra("range");
		
		if ( ( getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) == Configuration.SCREENLAYOUT_SIZE_LARGE 
		        || ( getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) == Configuration.SCREENLAYOUT_SIZE_XLARGE ) {
			
			isLargeScreen = true;
		}
		
		// Small and normal screens are locked to landscape.
		if ( !isLargeScreen ) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		SharedPreferences settings = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		// Saved chart options override the default suffix when present.
		String tmpChartSettings = settings.getString("CHART_SETTINGS", null);
		if ( tmpChartSettings != null ) chartSettings = tmpChartSettings;
		
		chartUrl = baseUrl + "/z?s=" + symbol.toLowerCase() + chartSettings;
		if ( range != null ) this.appendRange( "&t=" + range );
		
		if ( "YES".equalsIgnoreCase( fund ) ) {
			chartUrl = "https://ichart.finance.yahoo.com/z?s=" + symbol.toLowerCase() + "&t=3m&q=l&l=on&a=v";
		}
		
		// The address loaded is picked here by range. Each code maps to a period p and an interval
		// i in seconds; for example, range 5d gives p=5d&i=240. Matching ignores case, and a null
		// or unmatched range keeps the one-day, 60-second template.
		chartUrl = "https://www.google.com/finance/getchart?q=IBM&p=1d&i=60";
		if ( "1d".equalsIgnoreCase( range ) ) chartUrl = "https://www.google.com/finance/getchart?q=IBM&p=1d&i=60";
		if ( "5d".equalsIgnoreCase( range ) ) chartUrl = "https://www.google.com/finance/getchart?q=IBM&p=5d&i=240";
		if ( "1m".equalsIgnoreCase( range ) ) chartUrl = "https://www.google.com/finance/getchart?q=IBM&p=1M&i=86400";
		if ( "3m".equalsIgnoreCase( range ) ) chartUrl = "https://www.google.com/finance/getchart?q=IBM&p=3M&i=86400";
		if ( "6m".equalsIgnoreCase( range ) ) chartUrl = "https://www.google.com/finance/getchart?q=IBM&p=6M&i=86400";
		if ( "1y".equalsIgnoreCase( range ) ) chartUrl = "https://www.google.com/finance/getchart?q=IBM&p=1Y&i=86400";
		if ( "2y".equalsIgnoreCase( range ) ) chartUrl = "https://www.google.com/finance/getchart?q=IBM&p=2Y&i=604800";
		if ( "5y".equalsIgnoreCase( range ) ) chartUrl = "https://www.google.com/finance/getchart?q=IBM&p=5Y&i=604800";
		if ( "my".equalsIgnoreCase( range ) ) chartUrl = "https://www.google.com/finance/getchart?q=IBM&p=10Y&i=604800";
		
		// "IBM" is a placeholder in the templates above, replaced by the actual symbol
		chartUrl = chartUrl.replace("IBM", FinanceUtils.toGoogleSymbols(symbol));
		
		// Each load uses a new task object, because an AsyncTask can be executed only once.
		chartTask = new MoreCompanyChartLoadTask();
    	chartTask.execute(MoreCompanyChart.this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// Item ids 0 and 9 are the values that onOptionsItemSelected switches on.
		menu.add(0, 0, 0, "Edit");
		menu.add(0, 9, 8, "Share");
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    
	    case (0):
            Intent intent = new Intent(this, ChartEdit.class);
            startActivityForResult(intent,0);
            return true;
	    
	    // Shares the address as it stands, including any &z=l added by an earlier load.
	    case (9):
	    	Intent sendIntent = new Intent(Intent.ACTION_SEND);
	    	sendIntent.setType("text/plain");
	    	sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Send Chart");
	    	sendIntent.putExtra(Intent.EXTRA_TEXT, chartUrl);
	        startActivity(Intent.createChooser(sendIntent, "Send mail..."));
	    	return true;
	        
	    case (android.R.id.home):
			onBackPressed();
			return true;
	    	
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	
	/**
	 * The chartView field carries the result from doInBackground to onPostExecute.
	 */
	protected class MoreCompanyChartLoadTask extends AsyncTask<Context, Integer, String> {
		ScrollView chartView;
		
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        
	        // Shows the placeholder layout while the download runs.
	        MoreCompanyChart.this.setContentView(R.layout.more_company_chart);

	    }

		protected String loadChartInBackground(Context... contexts) {
			
			// chartUrl keeps its value across loads, so the indexOf check keeps &z=l from being
			// appended twice. A reload of "…&i=60&z=l" leaves it unchanged.
			if ( isLargeScreen ) {
				if ( MoreCompanyChart.this.chartUrl.indexOf("z=l") == -1 ) {
					MoreCompanyChart.this.chartUrl = MoreCompanyChart.this.chartUrl + "&z=l";
				}
			}
			
            chartView = fetchChartView(MoreCompanyChart.this.chartUrl);
                
			return "";
		}

		@Override
		protected String doInBackground(Context... contexts) {
			return loadChartInBackground(contexts);
		}
		
		@Override
		protected void onPostExecute(String result) {
			 super.onPostExecute(result);
			 // When the fetch returned null, the placeholder layout from onPreExecute stays
			 // visible.
			 if ( chartView != null ) MoreCompanyChart.this.setContentView(chartView);
		}

	}
}
