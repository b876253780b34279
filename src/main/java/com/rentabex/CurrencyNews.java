/*
 * Shows a news feed for the currency pair chosen in a spinner and keeps the chosen index in the
 * "CURRENCY_NEWS" preference. onCreate restores that index, builds the feed URL from the selected
 * entry and calls loadNews. loadNews parses the feed on a worker thread, then posts reloadRunnable
 * to the main thread to bind the list and dismiss the progress dialog. A later spinner change
 * saves the index, rebuilds the URL and reloads. NewsAdapter loads each item's image on its own
 * thread and uses the view's tag to ignore images that arrive for a row that has since been
 * reused.
 */
package com.rentabex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Creates a window that can be used to view top currency news from Google, the
 * currency can be selected at the top.
 */
public class CurrencyNews extends Activity {
	private ListView newsList;
	private android.app.ProgressDialog progressDialog;

	/**
	 * Created while the activity is being constructed on the main thread, so runnables posted to
	 * it run where views may be touched.
	 */
	final Handler uiHandler = new Handler();
	private String url;
	/**
	 * Feed items as HashMaps with "title", "link", "description", "pubDate" and "image" keys; the
	 * worker thread sets it before posting reloadRunnable.
	 */
	private List newsItems;

	private Context context = this;
	private Spinner pairSpinner;
	/**
	 * Lets the first onItemSelected callback pass without reloading, since onCreate has already
	 * started a load.
	 */
	private boolean initialSelection = true;

	/**
	 * Each call opens a new progress dialog and starts a thread that reads url when it runs.
	 */
	public void loadNews() {
		// show progress spinner, dismissed when the runnable below (reloadRunnable) completes
		progressDialog = ProgressDialog.show(CurrencyNews.this, null, "Loading...", true, true);
	
		Thread thread = new Thread() {
			@Override
			public void run() {				
				// grab news and hand them to the UI thread
				newsItems = FeedReader.parseRssFeed(url, 10, 300, true);

				// Views can only be changed on the main thread, so binding is handed back through
				// uiHandler.
				uiHandler.post(reloadRunnable);
			}
		};
		thread.start();
	}

	final Runnable reloadRunnable = new Runnable() {
		@Override
		public void run() {
			// A single item whose title contains "RSS feed not found" marks a failed fetch; the
			// alert's OK closes the screen.
			if (newsItems.size() == 1 && newsItems.get(0) != null && ((HashMap) newsItems.get(0)).get("title") != null && ((String) ((HashMap) newsItems.get(0)).get("title")).contains("RSS feed not found")) {
				DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						closeScreen();
					}
				};
				FinanceUtils.createAlertDialog(CurrencyNews.this.context, null, "Alert", android.R.drawable.ic_dialog_alert, "No Information at this time.", "OK", okListener, null, null).show();
			}
			// A new adapter is made for each load, replacing the previous list contents.
			NewsAdapter newsAdapter = new NewsAdapter(CurrencyNews.this.context, R.layout.news_item, newsItems);
			newsList.setAdapter(newsAdapter);

			newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView parent, View v, int position, long id) {
					HashMap entry = (HashMap) parent.getItemAtPosition(position);
  		          	String newsUrl = (String) entry.get("link");
  		          	// Items without a link ignore taps.
  		          	if (newsUrl == null)
  		          		return;

  		          	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newsUrl));
  		          	startActivity(intent);
				}
			});
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	};

	public class NewsAdapter extends ArrayAdapter {
		private java.util.List items;
		private int layoutResourceId;

		public NewsAdapter(Context context, int layoutResourceId, java.util.List items) {
			super(context, layoutResourceId, items);
			this.items = items;
			this.layoutResourceId = layoutResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses a recycled row when available, so every field below is set again or hidden.
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) CurrencyNews.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(layoutResourceId, null);
			}
			HashMap item = (HashMap) items.get(position);
			if (item != null) {
				ImageView image = (ImageView) v.findViewById(R.id.news_image);
				TextView title = (TextView) v.findViewById(R.id.news_title);
				TextView description = (TextView) v.findViewById(R.id.news_content);
				TextView pubDate = (TextView) v.findViewById(R.id.news_time);

				// The description is hidden when it is missing or only whitespace; otherwise its
				// HTML is rendered.
				if (item.get("description") != null && !"".equals(((String) item.get("description")).trim())) {
					description.setVisibility(View.VISIBLE);
					description.setText(Html.fromHtml((String) item.get("description")));
				} else {
					description.setVisibility(View.GONE);
				}
				title.setText((CharSequence) item.get("title"));
				pubDate.setText((CharSequence) item.get("pubDate"));
				if (item.get("image") != null && !"".equals(item.get("image"))) {
					image.setVisibility(View.VISIBLE);
					final String imageUrl = (String) item.get("image");
					final ImageView target = image;
					// The tag records which URL this ImageView now expects, and clearing the
					// drawable removes the picture a reused row showed before.
					target.setTag(imageUrl);
					target.setImageDrawable(null);
					new Thread() {
						@Override
						public void run() {
							final Bitmap bmp = FinanceUtils2.loadBitmapFromUrl(imageUrl);
							uiHandler.post(new Runnable() {
								@Override
								public void run() {
									// When the row was reused for another item, its tag has
									// changed and the late bitmap is dropped.
									if (bmp != null && imageUrl.equals(target.getTag()))
										target.setImageBitmap(bmp);
								}
							});
						}
					}.start();
				} else {
					// Clearing the tag makes any pending load for this view fail the check above.
					image.setTag(null);
					image.setVisibility(View.GONE);
				}
			}
			return v;
		}
	}

	public void closeScreen() {
		finish();
	}
	
	/* When rotation happens */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	AdHelper.setAdVisibility(this, newConfig.orientation);
    	super.onConfigurationChanged(newConfig);
    }

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		FinanceUtils2.applyActivityTheme(this, true);
        
		setContentView(R.layout.currency_news);
		

		newsList = (ListView) findViewById(R.id.newsListView);

		SharedPreferences prefs = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		// A missing key falls back to the first spinner entry.
		int selected = prefs.getInt("CURRENCY_NEWS", 0); // default index 0

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, MarketSources.currencyCodes);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pairSpinner = (Spinner) findViewById(R.id.spinner_pair);
		pairSpinner.setAdapter(adapter);
		if (selected != this.pairSpinner.getSelectedItemPosition())
			this.pairSpinner.setSelection(selected);

		// The symbol is the text after the first ':' of the parenthesized part of the selected
		// entry.
		String symbol = FinanceUtils.extractParenthesized(this.pairSpinner.getSelectedItem().toString()).split(":")[1];
		this.url = "http://www.google.com/finance/company_news?output=rss&q=CURRENCY:" + symbol;
		this.setTitle("Currency news for " + symbol);

		this.pairSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView parent, View view, int position, long id) {
				if (initialSelection) {
					initialSelection = false;
				} else {

					SharedPreferences prefs = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					// The saved position is read back by onCreate on the next visit.
					editor.putInt("CURRENCY_NEWS", pairSpinner.getSelectedItemPosition());
					editor.commit();

					String symbol = FinanceUtils.extractParenthesized(pairSpinner.getSelectedItem().toString()).split(":")[1];

					CurrencyNews.this.url = "http://www.google.com/finance/company_news?output=rss&q=CURRENCY:" + symbol;
					CurrencyNews.this.setTitle("Currency news for " + symbol);

					// url is updated first, because the worker thread reads it.
					loadNews();
				}
			}

			@Override
			public void onNothingSelected(AdapterView arg0) {
			}
		});

		// Must come after url is set on the lines above.
		loadNews();

		AdHelper.loadBanner(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home acts like Back and simply finishes this screen.
			this.onBackPressed();
			// close this activity and return to the previous activity (if there is any)
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
