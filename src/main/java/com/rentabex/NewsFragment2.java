/*
 * Shows business headlines for the country saved under "COUNTRY_NAME", which defaults to "United
 * States". onCreateView turns the country name into a code using the "name,code" pairs in
 * R.string.country_code and builds a news RSS feed address. A new thread parses the feed into
 * newsItems and posts updateRunnable, which attaches a NewsAdapter to the RecyclerView.
 * Long-pressing an item offers to share it by email. Picking a country in CountryList and
 * returning RESULT_OK starts Main on tab 3.
 */
package com.rentabex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feeds.NewsAdapter;

import com.rentabex.news.MainNews;

import java.util.HashMap;
import java.util.List;

public final class NewsFragment2 extends Fragment {

	final Handler handler = new Handler();

	RecyclerView recyclerView;
	/**
	 * Set from the background thread through setNewsItems and read by updateRunnable and the
	 * context menu methods on the main thread.
	 */
	private List newsItems;
	private String savedContent = "???";
	NewsAdapter adapter;

    private String country = "United States" ; 
	/**
	 * Returns a new instance of this fragment.
	 */
	public static NewsFragment2 newInstance(String content) {
		NewsFragment2 fragment = new NewsFragment2();
		return fragment;
	}

	/**
	 * Static accessors used by the loading thread; setNewsItems is the only writer of the field.
	 */
	static List getNewsItems(NewsFragment2 o) {
		return o.newsItems;
	}

	static void setNewsItems(NewsFragment2 o, List value) {
		o.newsItems = value;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("MainHomeFragment:Content", savedContent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only the country picker started with request code 0 and a RESULT_OK answer leads to Main
		// restarting on tab 3; any other result is ignored.
		if (requestCode == 0) {
			if (Activity.RESULT_OK == resultCode) {					
				Intent intent = new Intent(getActivity(), Main.class);
				Bundle extras = new Bundle();				
				extras.putInt("HOME_TAB", 3);
				intent.putExtras(extras);
				startActivity(intent);
			}
		}
	}

    @Override
    public boolean onContextItemSelected(MenuItem item) {
       AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();	   
		HashMap map = (HashMap) newsItems.get(info.position);
		String title = (String) map.get("title");
		String link = (String) map.get("link");

        // Id 2 is the only item added in onCreateContextMenu; the superclass result is still
        // returned after sharing.
        if (item.getItemId() == 2) {
        	// share the news item

	        String message = (String) map.get("description") + "\n\n" + link;

			Intent email = new Intent(Intent.ACTION_SEND);
			email.setType("text/plain");
			email.putExtra(Intent.EXTRA_SUBJECT, "News item: " + title);
			email.putExtra(Intent.EXTRA_TEXT, message);

			startActivity(Intent.createChooser(email, "Share with")); 
        }
        return super.onContextItemSelected(item);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		SharedPreferences pref = getActivity().getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		// Read once here, so a new country only takes effect when the fragment is created again.
		country = pref.getString("COUNTRY_NAME","United States");

		if (savedInstanceState != null
				&& savedInstanceState.containsKey("MainHomeFragment:Content")) {
			savedContent = savedInstanceState.getString("MainHomeFragment:Content");
		}
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_search_only, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String[] codes = getResources().getString(R.string.country_code).split(";");
		// Each ";"-separated entry is split at "," into a name and its code.
		HashMap map = FinanceUtils.buildMap(codes, ",");
		String topics = "BUSINESS";
		String cc = (String)map.get(country);
		
		// A country missing from the map leaves cc null, and string concatenation then puts "null"
		// into the query.
		final String feedUrl = "https://news.google.com/news/rss/headlines/section/topic/" + topics + "?ned=" + cc;

		new Thread() {
			public void run() {
				setNewsItems(NewsFragment2.this, FinanceUtils.parseRssFeed(feedUrl, 12, 300, true));
				// The parse runs off the main thread; only the posted updateRunnable touches the
				// views.
				handler.post(updateRunnable);
			}
		}.start();

		View view = recyclerView = (RecyclerView) inflater.inflate(R.layout.view_home_tab_news_1, container, false);
		return view;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu ,View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;	   
		HashMap map = (HashMap) newsItems.get(info.position);
		String heading = (String) map.get("title");
		menu.setHeaderTitle(heading);	
		// The item id 2 here is the one onContextItemSelected checks for.
		menu.add(0, 2, 0,"Email news item to...");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.menu_search) {		
            Intent intent = new Intent(getActivity(), SearchNews.class);
            startActivity(intent);
			return true;
		} else if (itemId == R.id.menu_country) {		
			// Request code 0 is the one onActivityResult acts on.
			startActivityForResult(new Intent(getActivity(), CountryList.class), 0); 	
			return true;
		} 	else if (itemId == R.id.menu_more) {
			startActivity(new Intent(getActivity(), MainNews.class));			
			return true;

		} else {
			return super.onOptionsItemSelected(item);
		} 
	}

	final Runnable updateRunnable = new Runnable() {
		@Override public void run() {
			// A failed or unfinished load leaves newsItems null, and the list then stays empty.
			if (newsItems == null) {
				return;
			}
			adapter = new NewsAdapter(newsItems);
			recyclerView.setAdapter(adapter);
			recyclerView.setHasFixedSize(true);
			recyclerView.setLayoutManager(new LinearLayoutManager( getActivity() ) );
		}
	};
}
