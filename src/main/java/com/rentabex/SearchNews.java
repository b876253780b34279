/*
 * A news search screen that lists RSS results for a query and keeps a comma-separated search
 * history in shared preferences. Before any search, the list shows past queries newest first.
 * Tapping one, submitting the search field, or arriving with a "keyword" extra calls loadNews.
 * loadNews fetches the feed on a background thread and posts the result to the UI thread, where
 * updateResults fills the list, switches the click handler to open article links and records the
 * query, with a request counter letting only the latest search update the list.
 */
package com.rentabex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchNews extends AppCompatActivity {
	private static final int CONTEXT_MENU_SHARE = 11;

	ListView newsList;
	String query;
	private Context context = this;
	/**
	 * Created on the UI thread, so Runnables posted from the fetch thread run there.
	 */
	final Handler uiHandler = new Handler();
	/**
	 * Item maps read through the "title", "link" and "description" keys by the click and
	 * context-menu handlers; null until the first result arrives.
	 */
	private List newsItems;
	private int maxResults = 15;
	private int descLength = 300;
	private ProgressDialog loadingDialog;
	SearchView searchView;
	/**
	 * Number of the most recent loadNews call; replies from older calls are ignored.
	 */
	private int latestRequest;

	/**
	 * Shows a cancellable loading dialog, then looks up the saved country, by default United
	 * States, in a map that FinanceUtils.buildMap builds from the search_news_mkts resource. It
	 * passes maxResults and descLength to FeedReader.parseRssFeed. query must be non-null, because
	 * URLEncoder.encode throws NullPointerException on null.
	 */
	public void loadNews() {
		loadingDialog = ProgressDialog.show(this, //
				null, "Loading...", true, true);
		SharedPreferences myPrefs = getSharedPreferences(//
				"MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		String country = myPrefs.getString("COUNTRY_NAME", "United States");
		String mktList = getResources().getString(R.string.search_news_mkts);
		String[] allCountries = mktList.split(";");
		Map countryMap = FinanceUtils.buildMap(allCountries, ",");
		String ned = (String) countryMap.get(country);
		String encodedQuery = query;
		try {
			encodedQuery = URLEncoder.encode(query, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, the raw query goes into the URL.
			e.printStackTrace();
		}
		String url = "http://news.google.com/news?um=1&ie=UTF-8&output=rss&ned="
				+ ned + "&q=" + encodedQuery;
		// If two quick searches are numbered 1 and 2 and reply 1 arrives after reply 2, request 1
		// no longer equals latestRequest and that reply is dropped.
		final int request = ++latestRequest;
		Thread thread = new Thread() {
			@Override
			public void run() {
				final List result = FeedReader.parseRssFeed(url, maxResults, descLength, true);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						// Both this comparison and the increment in loadNews happen on the UI
						// thread.
						if (request == latestRequest) {
							newsItems = result;
							updateResults.run();
						}
					}
				});
			}
		};
		thread.start();
		AdHelper.loadBanner(this);
	}

	final Runnable updateResults = new Runnable() {
		@Override
		public void run() {
			// A null result leaves the list and the loading dialog unchanged.
			if ((context != null) && (newsItems != null)) {
				NewsListAdapter listAdapter = new NewsListAdapter(//
						context, //
						R.layout.simple_list_item_2_2lines, newsItems);
				newsList.setAdapter(listAdapter);
				// Replaces the history click handler set in onCreate, so taps now open article
				// links.
				newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView av, View v, int pos,
							long id) {
						HashMap map = (HashMap) newsItems.get(pos);
						String url = (String) map.get("link");
						if (url == null)
							return;
						Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(url));
						startActivity(myIntent);
					}
				});
				// Enables the long-press share menu built in onCreateContextMenu.
				registerForContextMenu(newsList);
				loadingDialog.dismiss();

				// Update search history
				boolean dupMatch = false;
				SharedPreferences myPrefs = getSharedPreferences(//
						"MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
				String history = myPrefs.getString("history", "");
				ArrayList historyList = FinanceUtils.splitCsvToList(history);
				// A query already in the history is not added again and does not move to the end.
				if (historyList.contains(query)) {
					dupMatch = true;
				}
				if (dupMatch == false) {
					if (!"".equals(query)) {
						String updatedHistory = "";
						if ("".equals(history)) {
							updatedHistory = query;
						} else {
							// With more than 20 entries the oldest is dropped first, so the
							// history settles at 21: 21 entries become 20, and the new query makes
							// 21 again.
							if (historyList.size() > 20) {
								historyList.remove(0);
								history = FinanceUtils.joinList(historyList, ",");
							}
							updatedHistory = history + "," + query;
						}
						SharedPreferences.Editor editor = myPrefs.edit();
						editor.putString("history", updatedHistory);
						// commit writes to storage synchronously on the UI thread.
						editor.commit();
					}
				}
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Adjusts the ad banner for the new orientation before the default handling runs.
		AdHelper.setAdVisibility(this, newConfig.orientation);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item//
				.getMenuInfo();
		int menuItemIndex = info.position;
		// A negative position has no item to share.
		if (info.position < 0) {
			return false;
		}
		HashMap map = (HashMap) newsItems.get(menuItemIndex);
		String title = (String) map.get("title");
		String url = (String) map.get("link");
		String description = (String) map.get("description");
		// The shared text is the link, a newline and the description, with the title as subject;
		// every item still goes on to the default handler.
		if (item.getItemId() == CONTEXT_MENU_SHARE) {
			String text = url + "\n" + description;
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
			sendIntent.putExtra(Intent.EXTRA_TEXT, text);
			startActivity(Intent.createChooser(sendIntent, "Share with"));
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyAppCompatTheme(this, true);
		setContentView(R.layout.search_news);
		newsList = (ListView) findViewById(R.id.newsList);

		SharedPreferences myPrefs = getSharedPreferences(//
				"MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		String history = myPrefs.getString("history", "");
		// Splitting an empty history gives one empty item, which is why the adapter below is set
		// only when history is non-empty.
		final String[] historyItems = history.split(",");
		// Arrays.asList writes through to the array, so this reverses historyItems itself and puts
		// the newest query first for both the list and the click handler.
		Collections.reverse(Arrays.asList(historyItems));

		List historyList = new ArrayList();
		for (int i = 0; i < historyItems.length; i++) {
			Map hm = new HashMap();
			hm.put("text", FinanceUtils.trimZeroToEmpty(historyItems[i]));
			historyList.add(hm);
		}
		SimpleAdapter listAdapter = new SimpleAdapter(//
				this, historyList, R.layout.search_history_item,
				new String[]{"text"}, new int[]{R.id.text1});

		if (!"".equals(history)) {
			newsList.setAdapter(listAdapter);
		}
		newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView av, View v, int pos, long id) {
				// pos indexes the reversed array, which matches the displayed order.
				query = historyItems[pos];
				loadNews();
				searchView.clearFocus();
				searchView.setQuery(query, false);
			}
		});
		// Callers that searched already (the news hub, the search hub) send their query.
		query = getIntent().getStringExtra("keyword");
		if (query != null) {
			loadNews();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		long id = info.id;
		// An item with a negative id gets no header and no share entry.
		if (id < 0) {
			return;
		}
		int menuItemIndex = info.position;
		HashMap map = (HashMap) newsItems.get(menuItemIndex);
		String title = (String) map.get("title");
		menu.setHeaderTitle(title);
		menu.add(0, CONTEXT_MENU_SHARE, 0, "Share item with...");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater myMenuInflater = getMenuInflater();
		myMenuInflater.inflate(R.menu.search_news, menu);
		MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
		searchView = (SearchView) searchMenuItem.getActionView();
		searchView.setQuery(query, true);
		// Opens the search field expanded instead of as an icon.
		searchView.setIconified(false);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String q) {
				// A submitted query replaces the current one and starts a new request, which
				// supersedes any request still in flight.
				query = q;
				loadNews();
				searchView.clearFocus();
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return true;
			}
		});
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
