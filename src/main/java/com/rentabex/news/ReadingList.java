/*
 * Lists the saved page files by name in sorted order and opens the tapped one from its local file
 * URL. The names array is filled once, in onCreate, so files saved while this screen is open don't
 * show until it is opened again.
 */
package com.rentabex.news;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rentabex.FinanceUtils2;
import com.rentabex.MarketSources;
import com.rentabex.WebViewActivity;

import java.io.File;
import java.util.Arrays;

/**
 * The offline reading list: the pages saved under MarketSources.readingListPath, by name. A tap
 * shows the saved copy.
 */
public class ReadingList extends ListActivity {

	/**
	 * Holds the rows in the order shown, so names[position] in the click handler is the file of
	 * the tapped row.
	 */
	String[] names;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyActivityTheme(this, true);
		setTitle("Read Offline");
		// An empty or missing folder gives an empty list.
		names = new File(MarketSources.readingListPath).list();
		if (names == null) {
			names = new String[0];
		}
		// File.list gives no fixed order, so the names are sorted before the adapter and the click
		// lookup use them.
		Arrays.sort(names);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, WebViewActivity.class);
		// The URL is built from the folder path and the file name.
		intent.putExtra("url", "file://" + MarketSources.readingListPath + "/" + names[position]);
		startActivity(intent);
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
