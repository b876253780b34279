/*
 * Shows finance news feeds as swipeable tabs, where each tab is a NewsFragment that downloads its
 * RSS feed on a background thread and then fills a list on the main thread. The activity's
 * onCreate splits every catalog entry "name;url" into the static feedItems list and feedUrls map.
 * The pager adapter reads tab titles from feedItems and fragments look up their URL in feedUrls,
 * so onCreate must run before either of them is used. Tapping a row opens its link, and a
 * long-press offers sharing. SaveItemTask can fetch a linked page and write it into the
 * reading-list folder.
 */
package com.rentabex.news;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ListFragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.rentabex.AdHelper;
import com.rentabex.ExportImport;
import com.rentabex.FeedReader;
import com.rentabex.FinanceUtils;
import com.rentabex.FinanceUtils2;
import com.rentabex.MarketSources;
import com.rentabex.NewsListAdapter;
import com.rentabex.R;

import app.feeds.FeedCatalog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopStory extends AppCompatActivity {
	

	/**
	 * Holds one map per catalog entry with "name" and "url" keys, in catalog order. It is rebuilt
	 * on each onCreate and read by the pager adapter for tab titles.
	 */
	static ArrayList feedItems; 
	private String[] feeds = FeedCatalog.financeNewsFeeds;
	/**
	 * Sized from the catalog length, so it has exactly one slot per feed entry filled by onCreate.
	 */
	private static String[] feedNames = new String[FeedCatalog.financeNewsFeeds.length];
	/**
	 * Maps each feed name to its URL and is shared by every NewsFragment through a static
	 * reference. With duplicate names the later URL wins, while feedItems still keeps both
	 * entries.
	 */
	static private HashMap feedUrls = new HashMap();
	static int feedCount;

	static {
		// Taken straight from the catalog length, so the tab count is known even before onCreate
		// has parsed the entries.
		feedCount = FeedCatalog.financeNewsFeeds.length;
	}

	SectionPagerAdapter pagerAdapter;
	ViewPager viewPager;
	
	static HashMap getFeedUrls() {
		return feedUrls;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		AdHelper.setAdVisibility(this, newConfig.orientation);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyAppCompatTheme(this, false);
		setContentView(R.layout.masterdetailtabbed);

		// Each entry must contain a ";" separator, otherwise tokens[1] throws. For example
		// "Markets;u" gives the name "Markets" and the URL "u".
		feedItems = new ArrayList();
		for (int i = 0; i < feeds.length; i++) {
			HashMap map = new HashMap();
			String[] tokens = feeds[i].split(";");

			map.put("name", tokens[0]);
			map.put("url", tokens[1]);
			feedItems.add(map);

			feedNames[i] = tokens[0];
			feedUrls.put(tokens[0], tokens[1]);
		}

		// Create an adapter that when requested, will return a fragment representing an object in the collection
        // ViewPager and its adapters use support library fragments, so we must use getSupportFragmentManager.
		pagerAdapter = new SectionPagerAdapter(getSupportFragmentManager());
        // Set up the ViewPager, attaching the adapter and the tabs.
        viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter and the feed maps are ready at this point, so the tabs created next can read
        // titles and counts.
        viewPager.setAdapter(pagerAdapter);
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Builds one tab per adapter page, using getPageTitle for the labels.
        tabLayout.setupWithViewPager(viewPager);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setBackgroundColor(FinanceUtils2.getHeaderColor(this));

		AppBarLayout layout = (AppBarLayout) findViewById(R.id.appbar);
		layout.setBackgroundColor(FinanceUtils2.getHeaderColor(this));

		// The up arrow is enabled and the action bar is then hidden right away, so it appears only
		// if something shows the bar again.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().hide();
	}
	
	/**
	 * Handles the home button.
	 */
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow behaves like the back button; all other items fall through to the default
		// handling.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default: 
			return super.onOptionsItemSelected(item);
		}        
	}

	/**
	 * A pager adapter that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public static class SectionPagerAdapter extends FragmentPagerAdapter {

		public SectionPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// Each page index becomes the fragment's "num" argument, which it later reads as its
			// feedIndex.
			Fragment fragment = NewsFragment.newInstance(i);
			return fragment;
		}

		@Override
		public int getItemPosition(Object object) {
			// refresh all fragments when data set changed
			return POSITION_NONE;
		}

		/**
		 * Uses the catalog length, so it stays in step with the number of entries onCreate adds to
		 * feedItems.
		 */
		@Override
		public int getCount() {
			return feedCount;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String name = null;
			// Relies on onCreate having filled feedItems, because an empty list here would throw
			// for any position.
			HashMap map = (HashMap) feedItems.get(position);
			name = (String) map.get("name");
			return name;
		}
	}

	// Instances of this class are fragments representing a single
	// object in our collection.
	public static class NewsFragment extends ListFragment {
		private ListView listView;
		/**
		 * Index of this tab within the catalog, read from the "num" argument in onCreate.
		 */
		int feedIndex; // which rss tab
		/**
		 * This instance list hides the outer static feedItems inside the fragment. It holds this
		 * tab's parsed articles as maps with "title", "link" and "description" keys.
		 */
		List feedItems; // items in this tab
		/**
		 * Filled only for tab 0, which loads the first catalog feed into this list instead of
		 * feedItems.
		 */
		List topItems; // items in the 1st tab
		/**
		 * Created on the thread that builds the fragment, normally the main thread, so results
		 * posted to it can touch views.
		 */
		final Handler handler = new Handler();
		/**
		 * The item cap and description length are passed straight to FeedReader.parseRssFeed on every load.
		 */
		private int itemLimit = 25;
		private int descLength = 300;
		
		public NewsFragment() {
		}

		/**
		 * Factory method for this fragment class. Constructs a new fragment for the given page number.
		 */
		static NewsFragment newInstance(int item) {
			// Passing the index through arguments instead of the constructor lets the framework
			// rebuild the fragment with the same tab after recreation.
			NewsFragment fragment = new NewsFragment();
			Bundle args = new Bundle();
			args.putInt("num", item);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			// not being used now
		}

		/**
		 * Builds the context menu for a list item.
		 */
		@Override
		public void onCreateContextMenu(ContextMenu menu, View listView, ContextMenu.ContextMenuInfo menuInfo) {
			super.onCreateContextMenu(menu, listView, menuInfo);
			// Tab 0 shows topItems and other tabs show feedItems, so the pressed row is looked up
			// in whichever list backs this tab.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			HashMap map = new HashMap();
			if (feedIndex == 0) { // the first tab
				map = (HashMap) topItems.get(info.position);
			} else {
				map = (HashMap) feedItems.get(info.position);
			}
			String headline = (String) map.get("title");
			menu.setHeaderTitle(headline);
			// enable only 1 context menu item now: 'share news item with...'
			MenuItem mi = menu.add(0, 2, 0, "Share news item with...");
			// The headline is stored as the condensed title so onContextItemSelected can check the
			// menu still matches the row it was opened for.
			mi.setTitleCondensed(headline);    
		}			
		

		/**
		 * Context item selected
		 */
		@Override
		public boolean onContextItemSelected(MenuItem item) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			HashMap map = new HashMap();
			if (feedIndex == 0) { // the first tab
				// Both lookups are bounds-checked because a reload may have replaced the list
				// between opening the menu and choosing an item.
				if (topItems != null && info.position < topItems.size()) {
					map = (HashMap) topItems.get(info.position);
				}
			} else {
				if (feedItems != null && info.position < feedItems.size()) {
					map = (HashMap) feedItems.get(info.position);
				}
			}
			if (map != null && map.size() != 0) {
				String headline = (String) map.get("title");
				String link_url = (String) map.get("link");
				// Acts only when the row still has a non-empty title and link and its headline
				// equals the one stored on the menu item, which skips stale menus after a reload.
				if (headline != null && link_url != null && !"".equals(link_url) && !"".equals(headline) && item.getTitleCondensed().equals(headline)) {
					// Item id 1 starts a background download of the linked page into the reading
					// list.
					if (item.getItemId() == 1) {
						new SaveItemTask(headline, link_url).execute(new Context[] {getActivity()}); 
					}
					if (item.getItemId() == 2 && item.getTitleCondensed().equals(headline)) {
						// The shared text is the description, a blank line, then the link.
						String bodyText = (String) map.get("description") + "\n\n" + link_url;
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
				        shareIntent.setType("text/plain");
				        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "News item: " + headline);
				        shareIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
				        startActivity(Intent.createChooser(shareIntent, "Share with"));
					}
				}
			}
			return super.onContextItemSelected(item);
		}

		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Without arguments the fragment falls back to tab 1, not tab 0.
			feedIndex = getArguments() != null ? getArguments().getInt("num") : 1;
		}

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Inflate the layout containing a title and a list view
            View rootView = inflater.inflate(R.layout.master, container, false);
            listView = (ListView) rootView.findViewById(android.R.id.list);
            // Registering the list lets long-presses reach onCreateContextMenu for this fragment.
            registerForContextMenu(listView);
            // Loading starts as soon as the view exists, and a failure is only printed so the
            // empty view is still returned.
            try {
				loadFeed();
			} catch (Exception e) {
				e.printStackTrace();
			}
            return rootView;
        }

		
        public void loadFeed() {
    		// The feed name is the first ";" field of the catalog entry at this tab's index.
    		final String feedName = FinanceUtils.firstFieldOfEach(FeedCatalog.financeNewsFeeds, ";")[feedIndex];
            Thread thread = new Thread() {
    			public void run() {
    				// CNN feeds are handed to FeedReader with the standard-parser flag turned off.
    				boolean useStandardParser = true;
    				// Feeds whose name starts with "CNN" are read into a string before parsing.
    				if (feedName.startsWith("CNN"))
    					useStandardParser = false;
    				// Reads the static map that TopStory.onCreate filled, so the lookup depends on
    				// the activity having run first.
    				String feedUrl = (String)feedUrls.get(feedName);
    		        if (feedIndex == 0) { // fetch the first tab
    			        String[] tokens = FinanceUtils.firstFieldOfEach(FeedCatalog.financeNewsFeeds, ";");
    			        // Tab 0 looks up the URL of the first catalog entry and stores its result
    			        // in topItems, which the list code reads for this tab.
    			        String firstUrl = (String)feedUrls.get(tokens[0]);
    					topItems = FeedReader.parseRssFeed(firstUrl, itemLimit, descLength, useStandardParser);
    				} else { // fetch this tab
    					feedItems = FeedReader.parseRssFeed(feedUrl, itemLimit, descLength, useStandardParser);
    				} 
    				// The parsing ran off the main thread, so the list update is posted back
    				// through the handler rather than called directly.
    				handler.post(updateListRunnable);
    			}
    		};
    		thread.start();
    	}

    	// Create runnable for posting
    	final Runnable updateListRunnable = new Runnable() {
    		public void run() {
    			try {
	    			// The fragment may have been detached while the feed downloaded; without an
	    			// activity there is no context for the adapter, so the update is dropped.
	    			if (getActivity() == null) {
	    				return;
	    			}
		            NewsListAdapter adapter, adapter2;
		            adapter = new NewsListAdapter(getActivity(), R.layout.list_item_rss_news, feedItems);
		            // For tab 0 the adapter over topItems replaces the one over feedItems,
		            // matching the list that loadFeed filled.
		            if (feedIndex == 0) {
			            adapter2 = new NewsListAdapter(getActivity(), R.layout.list_item_rss_news, topItems);
			            adapter = adapter2;
		            }
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView parent, View v, int position,
								long id) {
							HashMap map = new HashMap();
							String url = null;
							if (feedIndex == 0) {
								map = (HashMap) topItems.get(position);
								url = (String) map.get("link");
							} else {
								map = (HashMap) feedItems.get(position);
								url = (String) map.get("link");
							}
							// Only rows with a non-empty link open a viewer, through an
							// ACTION_VIEW intent on the parsed URI.
							if (url != null && !"".equals(url)) {
					            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					            startActivity(myIntent);
							}
						}
			        });
					// Any exception while binding the list or loading the banner is printed and
					// the list is left as it was.
					AdHelper.loadBanner(getActivity());
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    	};		

		/**
		 * Asynchronous task for saving a news item to the reading list.
		 */
		protected class SaveItemTask extends AsyncTask {
			/**
			 * Captured when the task is constructed, so the task must be created while the
			 * fragment is attached to an activity.
			 */
			final Context appContext = getActivity().getApplicationContext();
			String title;
			String link;
			
			SaveItemTask(String title1, String link_url1) {
				this.link = link_url1;
				this.title = title1;
			}

			/**
			 * Runs on the background thread through doInBackground and returns the page content
			 * fetched from the stored link.
			 */
			protected String fetchArticle(Context... contexts) {
				return FinanceUtils.fetchUrlContent(link);
			}

			protected void saveItem(String result) {
				super.onPostExecute(result);
				// Characters not allowed in file names are replaced with spaces, so "A/B: C?"
				// becomes "A B  C " before it is used as the file name.
				char[] sysChars = {'<', '>', ':', '\"', '/', '\\', '|', '?', '*'};
				for (int i = 0; i < sysChars.length; i++) {
					title = title.replace(sysChars[i], ' ');
				}
				// A null or empty download is reported as a failure without writing any file.
				if (result == null || "".equals(result)) {
					Toast.makeText(appContext, "Cannot download the item to SD card.", Toast.LENGTH_LONG).show();
				} else {						
					// Writes the page text into the reading-list folder under the cleaned title
					// and shows a toast for success or failure.
					boolean result2 = ExportImport.writeFile(MarketSources.readingListPath, title, result);
					if (result2) {
						Toast.makeText(appContext, "Download the item to SD card successfully.", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(appContext, "Cannot download the item to SD card.", Toast.LENGTH_LONG).show();
					}
				}

			}

			@Override
			protected Object doInBackground(Object[] params) {
				return this.fetchArticle((Context[]) params);
			}

			/**
			 * Runs on the main thread after the download, which lets saveItem show toasts.
			 */
			@Override
			protected void onPostExecute(Object result) {
				saveItem((String) result);
			}
		
		}
	}
}
