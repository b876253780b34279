/*
 * Shows a list of menu entries that the user can drag to reorder or remove, and opens a screen for
 * the tapped entry. The launching intent supplies the title, tab id, preference key and default
 * entries. An order saved under that key in the "MY_PORTFOLIO_TITLES" preferences, stored as a
 * comma-joined string, replaces the defaults. The drop and remove listeners update the adapter,
 * itemNames and the saved string together, because the click handler maps a row position through
 * itemNames. Every launched screen uses request code 1, and a RESULT_OK result from it restarts
 * this activity.
 */
package com.rentabex.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentabex.FinanceUtils;
import com.rentabex.FinanceUtils2;
import com.rentabex.MarketSources;
import com.rentabex.R;
import com.rentabex.TouchListView;
import com.rentabex.Twitter4Stock;
import com.rentabex.WebViewActivity;

import app.feeds.MarketData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class SortedNewsItems extends AppCompatActivity {
	private ArrayAdapter adapter;

	/**
	 * Alternating row backgrounds: even rows white, odd rows light grey.
	 */
	private int[] rowColors = new int[] { 0xFFFFFFFF, 0xFFF0F0F0 };
	/**
	 * Replaced in onCreate from the intent or the saved order; row positions index into it, so it
	 * has to follow every reorder and removal.
	 */
	private String[] itemNames = MarketData.menuItems;
	private ArrayList itemList = new ArrayList<String>(Arrays.asList(itemNames));
	private String prefsKey = "SORTED_MORE_ITEMS";

	/**
	 * Selects the routing rules in the click handler; stays 1 unless the intent supplies "tabId".
	 */
	private int tabId = 1;
	private Context context = this;

	private String title = "";

	ArrayAdapter getAdapter() {
		return adapter;
	}

	String getItemTitle() {
		return title;
	}

	Context getContext() {
		return context;
	}

	int[] getRowColors() {
		return rowColors;
	}

	String[] getItemNames() {
		return itemNames;
	}

	String getPrefsKey() {
		return prefsKey;
	}

	void setItemNames(String[] names) {
		itemNames = names;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one every row click uses.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			FinanceUtils.restartActivity(context);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FinanceUtils2.applyAppCompatTheme(this, true);
		setContentView(R.layout.sorted_news_items);

		title = getIntent().getStringExtra("title");
		tabId = getIntent().getIntExtra("tabId", tabId);
		prefsKey = getIntent().getStringExtra("sorted_key");
		// A missing "defaultItems" extra makes Arrays.asList below throw.
		itemNames = getIntent().getStringArrayExtra("defaultItems");
		itemList = new ArrayList<String>(Arrays.asList(itemNames));

		String exportKey = "MY_PORTFOLIO_TITLES";
		SharedPreferences prefs = getSharedPreferences(exportKey,
				Context.MODE_PRIVATE);
		String previousArray = prefs.getString(prefsKey, null);
		// A saved order replaces the defaults entirely; a name that contains a comma comes back
		// split in two.
		if (previousArray != null) {
			itemNames = previousArray.split(",");
			itemList = new ArrayList<String>(Arrays.asList(itemNames));
		}

		TouchListView list = (TouchListView) findViewById(android.R.id.list);
		// Rows are shown from itemList; the drop and remove listeners keep it, itemNames and the
		// saved string in the same order.
		adapter = new ItemAdapter(this, R.layout.sorted_label_list_row, itemList);
		list.setAdapter(adapter);
		list.setDivider(list.getResources().getDrawable(
				android.R.drawable.divider_horizontal_dim_dark));
		list.setDropListener(dropListener);
		list.setRemoveListener(removeListener);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {

				try {
					String[] mapKey = MarketData.menuActivities;
					// Each menuActivities entry is "name:ClassName", mapped here from the entry
					// name to the simple class name.
					HashMap classMap = FinanceUtils.buildMap(mapKey, ":");
					String className = "";
					String focusItem = itemNames[position];
					// Package.toString gives "package com.rentabex.news", so for a mapped simple
					// name Foo the result is "com.rentabex.news.Foo". Any "package" inside the
					// name is removed too.
					className = (getClass().getPackage() + "." + classMap
							.get(focusItem)).replace("package", "").trim();
					// An unmapped name defaults to RssBusinessNews; a mapped name that
					// Class.forName can't load throws into the catch below, and nothing opens.
					Class activityName = classMap.get(itemNames[position]) != null ? Class
							.forName(className) : RssBusinessNews.class;
					// The checks below run in order and later matches win: tab 1 forces
					// RssBusinessNews, then a Podcasts or Videos title, tab 3, or tab 4's
					// per-entry rules can replace it.
					if (tabId == 1) {
						activityName = RssBusinessNews.class;
					}
					if ("Podcasts".equals(getItemTitle())) {
						activityName = NewsItemList.class;
					}
					if ("Videos".equalsIgnoreCase(getItemTitle())) {
						activityName = NewsItemList.class;
					}
					if (tabId == 3) {
						activityName = NewsItemList.class;
					}
					String url = "";
					// Tab 4 routes by entry name; unlisted names go to NewsItemList, and only
					// StockTwits and News Search set a URL.
					if (tabId == 4) {
						if ("Twitter".equals(focusItem)) {
							activityName = Twitter4Stock.class;
						} else {
							activityName = NewsItemList.class;
						}
						if ("FT@Twitter".equals(focusItem)) {
							activityName = Twitter4Stock.class;
						}
						if ("SeekingAlpha@Twitter".equals(focusItem)) {
							activityName = Twitter4Stock.class;
						}
						if ("Facebook".equals(focusItem)) {
							activityName = WebviewList.class;
						}
						if ("Market Pulse".equals(focusItem)) {
							activityName = WebViewActivity.class;
						}
						if ("StockTwits".equals(focusItem)) {
							activityName = WebViewActivity.class;
							url = "http://www.stockTwits.com";
						}
						if (focusItem.equals("US Local Business News")) {
							activityName = NewsItemList.class;
						}
						if (focusItem.equals("Business News by Country")) {
							activityName = NewsItemList.class;
						}
						if (focusItem.equals("News by Subjects")
								|| focusItem.equals("News by Sectors")) {
							activityName = NewsItemList.class;
						}

						if (focusItem.equals("Tech News")) {
							activityName = NewsItemList.class;
						}

						if (focusItem.equals("Personal Finance")) {
							activityName = NewsItemList.class;
						}

						if (focusItem.equals("Financial Blogs")) {
							activityName = PersonalFinanceBlogs.class;
						}
						if (focusItem.equals("Economics News")) {
							activityName = NewsItemList.class;
						}
					}

					if (tabId == 4) {
						if (focusItem.equals("News Search")) {
							activityName = WebViewActivity.class;
							url = "https://news.google.com";
						}

					}

					Intent intent = new Intent(getContext(), activityName);
					Bundle b = new Bundle();

					// The target receives the entry name as "title" and the URL, which is empty
					// except in the two cases above.
					b.putString("title", focusItem);
					b.putString("url", url);
					intent.putExtras(b);
					startActivityForResult(intent, 1);
				} catch (Exception err) {
					err.printStackTrace();
				}

			}

		});
	}

	/**
	 * Moves the row, then applies the same move to itemNames and saves it; for example, [A,B,C]
	 * with drop(0, 2) becomes B,C,A in the adapter, itemNames and preferences.
	 */
	private TouchListView.DropListener dropListener = new TouchListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			try {
				String item = (String) getAdapter().getItem(from);

				getAdapter().remove(item);
				getAdapter().insert(item, to);

				String exportKey = "MY_PORTFOLIO_TITLES";
				SharedPreferences prefs = getSharedPreferences(exportKey,
						Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();

				// Reloads the saved order first so the move starts from what was last stored; with
				// nothing saved, the current itemNames are used.
				String currentArray = prefs.getString(getPrefsKey(), null);
				if (currentArray != null) {
					setItemNames(currentArray.split(","));
				}
				ArrayList itemList = new ArrayList<String>(Arrays
						.asList(getItemNames()));

				String focusItem = (String) itemList.get(from);

				itemList.remove(from);
				itemList.add(to, focusItem);
				currentArray = FinanceUtils.joinList(itemList, ",");
				setItemNames(currentArray.split(","));
				edit.putString(getPrefsKey(), currentArray);
				edit.commit();
				edit.commit();
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
	};

	private TouchListView.RemoveListener removeListener = new TouchListView.RemoveListener() {
		@Override
		public void remove(int position) {
			// The adapter changes first, then the item names and the saved order string follow it.
			getAdapter().remove((String) getAdapter().getItem(position));
			ArrayList<String> names = new ArrayList<String>();
			// Names are read back from the adapter, so itemNames matches the rows on screen and
			// click positions stay valid.
			for (int i = 0; i < getAdapter().getCount(); i++) {
				names.add((String) getAdapter().getItem(i));
			}
			setItemNames(names.toArray(new String[0]));
			SharedPreferences prefs = getSharedPreferences("MY_PORTFOLIO_TITLES",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString(getPrefsKey(), FinanceUtils.joinList(names, ","));
			edit.commit();
		}
	};

	/**
	 * Draws each row with its 1-based number, its label and a coloured dot; a recycled row view is
	 * reused instead of being inflated again.
	 */
	class ItemAdapter extends ArrayAdapter {
		private List items;
		private int layoutResourceId;

		public ItemAdapter(Context context, int layoutResourceId, List items) {
			super(context, layoutResourceId, items);
			this.items = items;
			this.layoutResourceId = layoutResourceId;
		}

		@Override
		public View getView(int position, View row, ViewGroup parent) {
			View view = row;

			if (view == null) {
				LayoutInflater inflater = getLayoutInflater();
				view = inflater.inflate(layoutResourceId, parent, false);
			}
			TextView label = (TextView) view.findViewById(R.id._label);
			label.setTextSize(18);
			label.setText((String) items.get(position));
			TextView numText = (TextView) view
					.findViewById(R.id._number_display);
			numText.setText("" + (position + 1));

			int focusColor = Color.CYAN;
			// Rows past the end of chartColors take a random colour from that array; with 8
			// colours, this applies from position 8 onward. An empty array makes nextInt throw,
			// and the dot stays cyan.
			if (MarketSources.chartColors.length <= position) {
				try {
					Random rnd = new Random();
					int randomIndex = rnd
							.nextInt(MarketSources.chartColors.length);
					focusColor = MarketSources.chartColors[randomIndex];
				} catch (Exception err) {
					err.printStackTrace();
				}

			} else {
				focusColor = MarketSources.chartColors[position];
			}
			LinearLayout colorImg = (LinearLayout) view
					.findViewById(R.id._color_image);
			ShapeDrawable shape = new ShapeDrawable(new OvalShape());
			shape.setColorFilter(focusColor, PorterDuff.Mode.SRC_ATOP);
			colorImg.setBackgroundDrawable(shape);

			// Even positions get the first row colour and odd positions the second.
			int colorPos = position % 2;
			view.setBackgroundColor(getRowColors()[colorPos]);
			return view;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with RESULT_OK; for every key, the event is reported as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
