/*
 * Shows a chart image for one symbol chosen from a watch list. Its menus switch the symbol, pick
 * one from the portfolio, edit the watch list, or change chart settings. The watch list is the
 * comma-separated CHART_WATCHLIST preference: its first entry is the starting symbol, and its
 * entries fill a submenu whose item ids start at Menu.FIRST + 99. Whenever the symbol or settings
 * change, chartUrl is rebuilt from baseUrl, symbol and chartSettings, and a new MyChartLoadTask
 * fetches, scales and shows the image. Every sub-activity is started with request code 0, and
 * onActivityResult merges any returned urlParam and symbol before reloading.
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
import android.view.SubMenu;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class MyChart extends Activity {

	/**
	 * Range code from the intent. It is reapplied after onCreate and after an activity result, but
	 * not after a watch list pick.
	 */
	String range;
	
	private String symbol;
	private String chartUrl;
	/**
	 * Null until onCreateOptionsMenu runs. It is kept so onActivityResult can refresh the entries
	 * after the watch list is edited.
	 */
	private SubMenu watchlistMenu;
	private String[] watchlist;
	private MyChartLoadTask chartTask;
	private String baseUrl = "https://ichart.finance.yahoo.com";
	private String chartSettings = "&t=1d&q=l&l=on&a=v";
	
	/**
	 * Same token swap as in the other chart screen. For example, "…&t=1d&q=l" with "&t=1y" becomes
	 * "…&q=l&t=1y".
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
	 * Runs on the load task's background thread. It returns the scaled image in a scroll view, or
	 * null on any exception.
	 */
	private ScrollView fetchChartView(String url) {
		try
		{			
			URL iUrl = new URL(url);
			URLConnection con = iUrl.openConnection(); 
			con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64)");
			// A very small response is treated as no chart; fall back to the two-year chart
			if ( con.getContentLength() != -1 && con.getContentLength() < 500 ) {
				// A length of -1 means the size is unknown, so only a known length under 500 bytes
				// switches to this fixed two-year address. That address ignores chartSettings and
				// range.
				String newChartUrl = baseUrl + "/z?s=" + symbol.toLowerCase() + "&t=2y&q=l&l=on&a=v";
				iUrl = new URL(newChartUrl.toLowerCase());
				// The second connection is opened without the User-Agent header set on the first.
				con = iUrl.openConnection();
			}
			InputStream in = (InputStream) con.getContent();
			Bitmap mImg = BitmapFactory.decodeStream(in);
			in.close();
						
			ImageView imageView = new ImageView(this);
			imageView.setImageBitmap(mImg);
			imageView.setPadding(5, 5, 5, 5);
			
			// Each side is multiplied by the screen density; at density 2.0, a 200x100 bitmap
			// becomes 400x200.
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
	
	/**
	 * The menu is cleared first, so repeated calls replace the entries rather than append to them.
	 * Ids and orders run from startIndex: with 100 and seven symbols they are 100 to 106.
	 */
	private void populateWatchlistMenu(SubMenu watchlistMenu, String[] symbols, int startIndex) {
		if ( watchlistMenu != null ) watchlistMenu.clear();
		for ( int i = 0; symbols != null && i < symbols.length; i++ ) {
			int j = startIndex + i;
			watchlistMenu.add(0, j, j, symbols[i]);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
		super.onActivityResult(requestCode, resultCode, returnedIntent);

		// A returned urlParam replaces chartSettings, and a returned non-empty symbol replaces the
		// current one. A missing or empty value keeps the old one.
		if ( returnedIntent != null ) {
			Bundle bundle = returnedIntent.getExtras();
			if ( bundle != null ) {
				if ( bundle.getString("urlParam") != null ) {
					chartSettings = bundle.getString("urlParam");
				}
			}
			if ( bundle != null ) {
				if ( bundle.getString("symbol") != null ) {
					if ( !"".equals(bundle.getString("symbol")) ) {
						symbol = bundle.getString("symbol");
					}
				}
			}
		}

		// ChartEdit, MyChartStockList and Settings all use request code 0, so any of them that
		// returns RESULT_OK triggers a rebuild and reload.
		switch(requestCode) {
		case (0):
			if (Activity.RESULT_OK == resultCode) {				
		    	chartUrl = baseUrl + "/z?s=" + symbol.toLowerCase() + chartSettings;
		    	if ( range != null ) this.appendRange( "&t=" + range );
		    	
		    	SharedPreferences settings = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
				// The watch list is read again because Settings may have changed it.
				String watchlistStr = settings.getString("CHART_WATCHLIST", "GOOGL,MSFT,AMZN,INTC,ORCL,AAPL,IBM");
				watchlist = watchlistStr.split(",");
				populateWatchlistMenu(watchlistMenu, watchlist, Menu.FIRST + 99);
				
		    	chartTask = new MyChartLoadTask();
		    	chartTask.execute(MyChart.this);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
			    
		FinanceUtils2.applyActivityTheme(this, true);
	    
		SharedPreferences settings = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		String tmpSymbol = settings.getString("CHART_WATCHLIST", "GOOGL,MSFT,AMZN,INTC,ORCL,AAPL,IBM");
		watchlist = tmpSymbol.split(",");
		// With the default list, the split gives seven entries and the first chart is for GOOGL.
		symbol = watchlist[0];
		
		range = getIntent().getStringExtra("range");
		
		// Landscape is forced unless the screen is large or xlarge.
		if ( ( getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) != Configuration.SCREENLAYOUT_SIZE_LARGE 
				&& ( getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) != Configuration.SCREENLAYOUT_SIZE_XLARGE ) {
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		String tmpChartSettings = settings.getString("CHART_SETTINGS", null);
		if ( tmpChartSettings != null ) chartSettings = tmpChartSettings;
		
		chartUrl = baseUrl + "/z?s=" + symbol.toLowerCase() + chartSettings;
		if ( range != null ) this.appendRange( "&t=" + range );
		
		chartTask = new MyChartLoadTask();
    	chartTask.execute(MyChart.this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
				
		menu.add(0, 0, 0, "Edit");
		// Menu.FIRST is 1, so selecting the submenu header itself reaches case 1 below.
		watchlistMenu = menu.addSubMenu(0, Menu.FIRST, Menu.FIRST, "Watch List");
		populateWatchlistMenu(watchlistMenu, watchlist, Menu.FIRST + 99);
		menu.add(0, 2, 2, "From Portfolio");
		menu.add(0, 3, 3, "Edit Watch List");
		
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Ids from Menu.FIRST + 99 upward are watch list entries, and the item title is the
		// symbol. Such an id matches no case below, so after the load starts it reaches
		// super.onMenuItemSelected.
		if ( item.getItemId() >= ( Menu.FIRST + 99 ) ) {
        	symbol = item.getTitle().toString();
        	// Rebuilt without appendRange, so the &t value inside chartSettings decides the range.
        	chartUrl = baseUrl + "/z?s=" + symbol.toLowerCase() + chartSettings;
        	
        	chartTask = new MyChartLoadTask();
        	chartTask.execute(MyChart.this);
        }
		
	    switch (item.getItemId()) {
	    
	    // Reloads the current symbol with the current settings.
	    case (1):
        	chartUrl = baseUrl + "/z?s=" + symbol.toLowerCase() + chartSettings;
        	
        	chartTask = new MyChartLoadTask();
        	chartTask.execute(MyChart.this);
	    	return true;
	    	
	    // MyChartStockList returns the chosen symbol in the "symbol" extra, which onActivityResult
	    // applies.
	    case (2):
        	Intent intent = new Intent(this, MyChartStockList.class);
        	startActivityForResult(intent,0);
        	return true;
        		    	
	    case (3):
	    	// The watch list is edited in Settings (CHART_WATCHLIST), which returns RESULT_OK on save.
	    	intent = new Intent(this, Settings.class);
	    	startActivityForResult(intent,0);
	    	return true;
	    
	    case (0):
	    	// ChartEdit returns its options in the "urlParam" extra.
	    	intent = new Intent(this, ChartEdit.class);
        	startActivityForResult(intent,0);
        	return true;
	    	
	    default:
	        return super.onMenuItemSelected(featureId, item);
	    }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if ( menuItem.getItemId() == android.R.id.home ) {
			onBackPressed();
			return true;
		} else {
			return super.onOptionsItemSelected(menuItem);
		}
	}
	
	/**
	 * A new instance is created for each load. chartView hands the built view from the background
	 * thread to onPostExecute.
	 */
	protected class MyChartLoadTask extends AsyncTask<Context, Integer, String> {
		ScrollView chartView;
		
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        
	        MyChart.this.setContentView(R.layout.more_company_chart);

	    }

		protected String loadChartInBackground(Context... contexts) {
			
			// The screen size is checked again on every load, and the large chart is requested on
			// large and xlarge screens.
			if ( ( getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) == Configuration.SCREENLAYOUT_SIZE_LARGE 
			        || ( getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) == Configuration.SCREENLAYOUT_SIZE_XLARGE ) {
			
				// The guard keeps repeated loads from stacking &z=l on the persistent chartUrl.
				if ( MyChart.this.chartUrl.indexOf("z=l") == -1 ) {
					MyChart.this.chartUrl = MyChart.this.chartUrl + "&z=l";
				}
			}
			
            chartView = fetchChartView(MyChart.this.chartUrl);

			return "";
		}

		@Override
		protected String doInBackground(Context... contexts) {
			return loadChartInBackground(contexts);
		}
		
		@Override
		protected void onPostExecute(String result) {
			 super.onPostExecute(result);
			 // On a failed fetch, the placeholder layout set in onPreExecute remains.
			 if ( chartView != null ) MyChart.this.setContentView(chartView);
		}

	}
}
