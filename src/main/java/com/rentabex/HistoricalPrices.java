/*
 * Shows a stock's price history as an HTML table in a WebView. onCreate builds a query URL for the
 * last month of daily prices for the symbol passed in the Intent, then calls loadHistory.
 * loadHistory fetches and renders rows on a background thread and posts the HTML back to the UI
 * thread through handler and refreshRunnable. The "Set Date Range" menu item opens
 * HistoricalPricesEdit; when it returns RESULT_OK, its query string replaces everything after
 * "history?" and the table reloads. url and html are fields shared by these steps, so url must be
 * set before loadHistory runs.
 */
package com.rentabex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HistoricalPrices extends AppCompatActivity {

	/**
	 * Built during construction on the main thread, so Runnables posted from the worker thread run
	 * on the UI thread.
	 */
	final Handler handler = new Handler();
	private WebView webView;
	private String html;
	private String symbol;
	private String url;
	private ProgressDialog progressDialog;

	/**
	 * Runs on the UI thread once the worker has stored html; it loads that markup and closes the
	 * spinner opened by loadHistory.
	 */
	final Runnable refreshRunnable = new Runnable() { public void run(){ 
		webView.loadData(html, "text/html", "utf-8");
		if(progressDialog !=null) progressDialog.dismiss();
	}};

	public void loadHistory(){
		// The dialog is indeterminate and cancelable, and refreshRunnable dismisses it when
		// loading ends.
		progressDialog = ProgressDialog.show(this, null, "Loading...", true, true);
		new Thread() { public void run() {
			// The network fetch and HTML building stay off the UI thread; the result is written to
			// the field before the post that reads it.
			html = buildTable(url);
			handler.post(refreshRunnable);
		}}.start();

	}
	
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Stays empty when no extras come back, so the URL then ends right after "history?".
		String url1940 = "";
		if(data != null){
			Bundle extras = data.getExtras();
			if(extras != null){
				url1940 = extras.getString("urlParam" );
			}
		}
		
		// Request code 0 matches the menu's startActivityForResult; a cancelled editor leaves the
		// current table in place.
		if(requestCode == 0) { 
		    if(RESULT_OK == resultCode){
		    	url = "https://finance.yahoo.com/quote/" + symbol + "/history?" + url1940;
		    	loadHistory();
		     }
		}
	}
	
	/**
	 * Fetches rows into dataList, puts a header row first and renders all rows as table rows; any
	 * exception replaces the whole result with a short error paragraph.
	 */
	private String buildTable(String url){
		List<String[]> dataList = null;
		String[] valueItems; 
		String[] labelItems;
		String html = "";
		try {
			dataList = new ArrayList<String[]>();
			
			// The last flag is true when the query contains "div", as the editor's dividends
			// filter does.
			FinanceUtils.fetchHistoricalRows(url, null, dataList, url.indexOf("div") > -1);
		
			labelItems = new String[] {"Date", "Open", "High", "Low", "Close", "Adj Close","Volume"};
			dataList.add(0, labelItems);
		
			// Large and extra-large screens get cell spacing 10 and 17px text; all others get 3
			// and 12px.
			html += 
				(((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) ||
			     ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)) ?
			     "<table cellspacing=10 style=font-size:17px;font-family:sans-serif;><tr>" :
			     "<table cellspacing=3 style=font-size:12px;font-family:sans-serif;><tr>";
			for(int row = 0; row < dataList.size(); row++) {
				valueItems = dataList.get(row);
				// row/2*2 equals row only for even rows, so rows 0, 2 and 4 get a grey band; for
				// row 3 it gives 2, so that row gets none.
				html += "<tr bgcolor=" + (((row / 2 * 2) == row) ? "Gainsboro" : "") + ">";
				html = FinanceUtils.buildNoWrapCell(0, html, valueItems[0], 12, 60, "BLACK", "center");
				html = FinanceUtils.buildNoWrapCell(0,html, FinanceUtils.formatMoneyString(valueItems[1]), 12, 60, "BLACK", "center");
				// Rows with two items get only date and value cells; longer rows must hold seven
				// items to match the header.
				if(valueItems.length > 2){
					html = FinanceUtils.buildNoWrapCell(0,html, FinanceUtils.formatMoneyString(valueItems[2]), 12, 60, "BLACK", "center");
					html = FinanceUtils.buildNoWrapCell(0,html, FinanceUtils.formatMoneyString(valueItems[3]), 12, 60, "BLACK", "center");
					html = FinanceUtils.buildNoWrapCell(0,html, FinanceUtils.formatMoneyString(valueItems[4]), 12, 60, "BLACK", "center");
					html = FinanceUtils.buildNoWrapCell(0,html, FinanceUtils.formatMoneyString(valueItems[5]), 12, 60, "BLACK", "center");
					html = FinanceUtils.buildNoWrapCell(0,html, FinanceUtils.formatMoneyString(valueItems[6]), 12, 60, "BLACK", "center");
				}
				html += "</tr>";
			}
			html += "</table>";
			html += "<br><br>";
		} catch (Exception e) {
			e.printStackTrace();
			html = "<p style=font-family:sans-serif;>Unable to load price history.</p>";
		}
		return html;
	}
	
	@Override public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		FinanceUtils2.applyAppCompatTheme(this, true);
   	
		setContentView(R.layout.historical_prices);
		webView = (WebView)findViewById(R.id.historical_prices2_webView);
		webView.getSettings().setBuiltInZoomControls(true);
		symbol = getIntent().getStringExtra("symbol");
		setTitle(getIntent().getStringExtra("quote")); 
		
		Calendar cal = Calendar.getInstance();
		cal.get(Calendar.YEAR);
		cal.get(Calendar.MONTH);
		cal.get(Calendar.DAY_OF_MONTH);
		// Dividing by 1000 gives epoch seconds, the unit of the period parameters.
		long endDate = cal.getTimeInMillis() / 1000;
		
		// The start is one calendar month before now.
		cal.add(Calendar.MONTH, -1);
		cal.get(Calendar.YEAR);
		cal.get(Calendar.MONTH);
		cal.get(Calendar.DAY_OF_MONTH);
		
		long startDate = cal.getTimeInMillis() / 1000;

		url = "https://finance.yahoo.com/quote/" + symbol + "/history?" +
				"period1=" + startDate +
				"&period2=" + endDate +
				"&interval=1d" +
				"&filter=history" +
				"&frequency=1d";
		loadHistory();
		AdHelper.loadBanner(this);
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// Item id 0 is the case handled in onOptionsItemSelected.
		menu.add(0, 0, 0, "Set Date Range").setIcon(android.R.drawable.ic_menu_my_calendar);
		return true;
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			Intent i = new Intent(this, HistoricalPricesEdit.class);
	        // Request code 0 is the one onActivityResult checks.
	        this.startActivityForResult(i, 0);
			return true;
		case android.R.id.home:
            onBackPressed();
            return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
}
