package com.rentabex;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adds a deal source: lists the feeds of MarketSources.dealFeeds that are not in the item list
 * yet. A tap adds the feed's name to the item list and its "Name;URL" pair to the pair list, both
 * stored under the preference keys passed in the intent.
 */
public class DealsList extends ListActivity {

	private ArrayList feeds = new ArrayList();
	private ArrayList names = new ArrayList();

	/**
	 * Drops the "name;URL" entry of name from a comma-separated pair list. A null list stays null.
	 */
	static String removeEntry(String pairs, String name) {
		if (pairs == null)
			return null;
		ArrayList kept = new ArrayList();
		String[] entries = pairs.split(",");
		for (int i = 0; i < entries.length; i++) {
			if (!entries[i].trim().startsWith(name + ";"))
				kept.add(entries[i]);
		}
		return FinanceUtils.joinList(kept, ",");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyActivityTheme(this, true);
		final String itemListKey = getIntent().getStringExtra("ITEM_LIST_KEY");
		final String itemPairListKey = getIntent().getStringExtra("ITEM_PAIR_LIST_KEY");
		final SharedPreferences prefs = getSharedPreferences("MY_PORTFOLIO_TITLES", MODE_PRIVATE);
		final String items = prefs.getString(itemListKey, FinanceUtils.joinTrimmed(MarketSources.dealSourceNames, ","));

		List shown = Arrays.asList(items.split(","));
		for (int i = 0; i < MarketSources.dealFeeds.length; i++) {
			String name = MarketSources.dealFeeds[i].split(";")[0];
			if (!shown.contains(name)) {
				names.add(name);
				feeds.add(MarketSources.dealFeeds[i]);
			}
		}
		setListAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, names));

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView parent, View view, int position, long id) {
				String name = (String) names.get(position);
				String pairs = removeEntry(prefs.getString(itemPairListKey, ""), name);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(itemListKey, "".equals(items) ? name : items + "," + name);
				editor.putString(itemPairListKey, "".equals(pairs) ? (String) feeds.get(position) : pairs + "," + feeds.get(position));
				editor.commit();
				setResult(RESULT_OK);
				finish();
			}
		});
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
