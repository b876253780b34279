/*
 * Shows business news for one publisher, chosen by the launching intent's "title" extra, as
 * swipeable tabs with one tab per feed. Each source is a "name;url" string. onCreate picks the
 * array for the category and fills the static sourceNames, sourceUrls and pageCount before it
 * attaches the pager, because the adapter and each NewsListFragment read that static state. Each
 * fragment parses its feed on a background thread, then posts showItemsTask through its Handler to
 * fill the list view. Long-pressing an item can save its page for offline reading or share it.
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
import android.view.Menu;
import android.view.MenuInflater;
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

import com.google.android.material.tabs.TabLayout;
import com.rentabex.AdHelper;
import com.rentabex.ExportImport;
import com.rentabex.FeedReader;
import com.rentabex.FinanceUtils;
import com.rentabex.FinanceUtils2;
import com.rentabex.MarketSources;
import com.rentabex.NewsListAdapter;
import com.rentabex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RssBusinessNews extends AppCompatActivity {

	/**
	 * Shared static that onCreate assigns only after the early return for an empty feed URL; the
	 * fragments' options menu reads the current tab from it.
	 */
	static ViewPager pager;
	/**
	 * Each fragment's loadItems overwrites this with its own tab's URL, so after several tabs load
	 * it holds whichever ran last.
	 */
	static String feedUrl;
	/**
	 * Built as category + " - " + first source name; the loader thread tests its "CNN" prefix to
	 * choose a parser.
	 */
	static String pageTitle;
	private static String category = null;
	/**
	 * Each entry is "name;url"; the Google topics stay unless onCreate's category matches another
	 * publisher.
	 */
	private String[] sources = app.feeds.FeedCatalog.googleNewsTopics;
	private int selectedIndex = 0;
	static int pageCount;
	private static String[] sourceNames;
	static HashMap sourceUrls;
	SectionsPagerAdapter pagerAdapter;
	static {
		// Defaults taken from the Yahoo list so the statics are filled before any activity is
		// created; onCreate replaces them with the chosen category's list.
		String[] yahooFeeds = app.feeds.FeedCatalog.yahooFinanceFeeds;
		sourceNames = FinanceUtils.firstFieldOfEach(yahooFeeds, ";");
		sourceUrls = FinanceUtils.buildMap(yahooFeeds, ";");
		feedUrl = "https://news.google.com/news?pz=1&cf=all&ned=us&hl=en&topic=b&output=rss";
		pageTitle = "Google - Business News";
		pageCount = FinanceUtils.firstFieldOfEach(yahooFeeds, ";").length;
	}
	static String[] getSourceNames() {
		return sourceNames;
	}
	static String getCategory() {
		return category;
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		// Shows or hides the ad view for the new orientation before the superclass handles the
		// change.
		AdHelper.setAdVisibility(this, config.orientation);
		super.onConfigurationChanged(config);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyAppCompatTheme(this, false);
		setContentView(R.layout.news_items);
		// The "title" extra sets both the screen title and the feed list; a value matching none of
		// the checks below keeps the Google topics.
		category = getIntent().getStringExtra("title");
		setTitle(category);
		if ("Google".equals(category)) {
			sources = app.feeds.FeedCatalog.googleNewsTopics;
		}
		if ("Yahoo".equals(category)) {
			sources = app.feeds.FeedCatalog.yahooFinanceFeeds;
		}
		if ("CNN".equals(category)) {
			sources = app.feeds.FeedCatalog.cnnMoneyFeeds;
		}
		if ("Wall Street Journal".equals(category)) {
			sources = app.feeds.FeedCatalog.wsjFeeds;
		}
		if ("New York Times".equals(category)) {
			sources = app.feeds.FeedCatalog.nytimesFeeds;
		}
		if ("Market Watch".equals(category)) {
			sources = app.feeds.FeedCatalog.marketWatchFeeds;
		}
		if ("Barrons".equals(category)) {
			sources = app.feeds.FeedCatalog.barronsFeeds;
		}
		if ("FOX Business".equals(category)) {
			sources = app.feeds.FeedCatalog.foxBusinessFeeds;
		}
		if ("Financial Times".equals(category)) {
			sources = app.feeds.FeedCatalog.ftFeeds;
		}
		if ("Reuters".equals(category)) {
			sources = app.feeds.FeedCatalog.reutersFeeds;
		}
		if ("Reuters UK".equals(category)) {
			sources = app.feeds.FeedCatalog.reutersMobileFeeds;
		}
		if ("CNBC".equals(category)) {
			sources = app.feeds.FeedCatalog.cnbcTopicFeeds;
		}
		// pageCount sizes the pager, and sourceUrls maps each name to its URL, which every
		// fragment's loadItems looks up by name.
		pageCount = sources.length;
		sourceUrls = FinanceUtils.buildMap(sources, ";");
		// selectedIndex is 0, so the first entry sets feedUrl and pageTitle; an entry named
		// Markets under category CNN gives "CNN - Markets". Every entry needs a ';', or split[1]
		// throws.
		String feedDetails = sources[selectedIndex];
		String[] split = feedDetails.split(";");
		feedUrl = split[1];
		pageTitle = category + " - " + split[0];
		// An empty URL ends setup here, leaving the pager, tabs and toolbar unset.
		if (feedUrl == null || "".equals(feedUrl)) {
			return;
		}

		List<HashMap<String, String>> newsList = new ArrayList<HashMap<String, String>>();

		// sourceNames is rebuilt from the same array, so tab titles and feedMode indices line up
		// with the keys of sourceUrls.
		if (sources.length > 0) {
			sourceNames = new String[sources.length];
		}
		for (int i = 0; i < sources.length; i++) {
			HashMap<String, String> newsItem = new HashMap<String, String>();
			String[] parts = sources[i].split(";");
			newsItem.put("name", parts[0]);
			newsItem.put("url", parts[1]);
			newsList.add(newsItem);
			sourceNames[i] = parts[0];
		}
		// The pager is attached only after the statics above are set, because the adapter reads
		// pageCount and sourceNames when it populates.
		pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		// Set up the ViewPager with the sections adapter.
		pager = findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		// Give the TabLayout the ViewPager
		TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
		tabLayout.setupWithViewPager(pager);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Has no state of its own: the page count and titles come from the activity's statics, and
	 * each page is a new NewsListFragment for its index.
	 */
	public static class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when no fragment exists yet for the position;
			// the index becomes the fragment's feedMode.
			return NewsListFragment.newInstance(position);
		}

		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the lookup in range when pageCount exceeds the names array; for
			// example, position 5 with 4 names shows the second name.
			return getSourceNames()[position % getSourceNames().length];
		}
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

	/**
	 * One tab's list. feedMode is the tab index: index 0 fills defaultItems and any other index
	 * fills sourceItems, and the menu, click and display code all choose the list with the same
	 * test.
	 */
	public static class NewsListFragment extends ListFragment {
		/** main list view */
		private ListView listView;

		List sourceItems;
		List defaultItems;

		int feedMode;

		/**
		 * Created along with the fragment, so it posts to the looper of the thread that built the
		 * fragment, which is where showItemsTask touches the views.
		 */
		final Handler handler = new Handler();
		/**
		 * Up to 25 items, with descriptions cut to 300 characters, passed unchanged to FeedReader.
		 */
		private int itemLimit = 25;
		private int descLength = 5 * 60;

		static ListView getItemListView(NewsListFragment instance) {
			return instance.listView;
		}

		static int getDescLength(NewsListFragment instance) {
			return instance.descLength;
		}

		static int getItemLimit(NewsListFragment instance) {
			return instance.itemLimit;
		}

		static NewsListFragment newInstance(int position) {
			NewsListFragment nwsFragment = new NewsListFragment();
			Bundle args = new Bundle();
			args.putInt("num", position);
			nwsFragment.setArguments(args);
			return nwsFragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// With no arguments the mode falls back to 1, which reads the second source's URL.
			feedMode = getArguments() != null ? getArguments().getInt("num")
					: 1;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View view = inflater.inflate(R.layout.news_item_list, container,
					false);

			listView = view.findViewById(android.R.id.list);
			// Registering the list makes long presses call onCreateContextMenu below.
			registerForContextMenu(listView);
			listView.setNestedScrollingEnabled(true);

			setHasOptionsMenu(true);

			try {
				// Only starts the download, so the background thread may finish after this
				// returns; showItemsTask relies on listView having been assigned above. Errors
				// raised while starting it are printed, not rethrown.
				loadItems();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			super.onCreateContextMenu(menu, v, menuInfo);

			// info.position indexes the same list the adapter shows; if no list is loaded yet, the
			// item stays empty and the header title is null.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			HashMap item = new HashMap();

			if (feedMode == 0) {

				if (defaultItems != null) {
					item = (HashMap) defaultItems.get(info.position);
				}
			} else {
				if (sourceItems != null
						&& info.position < sourceItems.size())
					item = (HashMap) sourceItems
							.get(info.position);
			}

			String title = (String) item.get("title");
			menu.setHeaderTitle(title);
			int order = 0;
			// Id 1 is the offline save and id 2 the share of the selection handler.
			menu.add(0, 1, order, "Add to offline reading list").setTitleCondensed(title);
			int downloadItem = 2;
			MenuItem download = menu.add(0, downloadItem, order,
					"Share news item with...");
			// The item's title is stored as the condensed title so that onContextItemSelected can
			// tell which tab's item the menu was built for.
			download.setTitleCondensed(title);
		}

		@Override
		public boolean onContextItemSelected(MenuItem item) {
			AdapterView.AdapterContextMenuInfo info = null;
			HashMap news = new HashMap();
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

			// Picks the pressed item from this tab's list; an unloaded list or a position past its
			// end falls through to the superclass.
			if (feedMode == 0) {
				if (defaultItems == null || info.position >= defaultItems.size()) {
					return super.onContextItemSelected(item);
				}
				news = (HashMap) defaultItems.get(info.position);
			} else {
				if (sourceItems == null || info.position >= sourceItems.size()) {
					return super.onContextItemSelected(item);
				}
				news = (HashMap) sourceItems.get(info.position);
			}

			if (news == null || news.size() == 0) {
				return super.onContextItemSelected(item);
			}
			String title = (String) news.get("title");
			String url = (String) news.get("link");
			if (title == null || url == null || "".equals(url)
					|| "".equals(title)) {
				return super.onContextItemSelected(item);
			}
			// Every fragment in the pager receives the selection, and only the one whose item
			// title matches the menu's condensed title acts, so other tabs don't save or share the
			// same entry.
			if (!item.getTitleCondensed().equals(title)) {
				return super.onContextItemSelected(item);
			}
			final int downloadItem = 1;
			final int shareItem = 2;

			// Saving runs in SaveItemTask so the page download happens off the main thread.
			if (item.getItemId() == downloadItem) { // Save article to SD card
				SaveItemTask task = new SaveItemTask(title, url);
				task.execute(new Context[] { getActivity() });
			}
			if (item.getItemId() == shareItem) { // Share link with an app
				String content = (String) news.get("description");
				// The shared text is the description, a blank line, then the link.
				content += "\n\n" + url;
				Intent sendItemIntent = new Intent(
						Intent.ACTION_SEND);
				sendItemIntent.setType("text/plain");
				sendItemIntent.putExtra(
						android.content.Intent.EXTRA_SUBJECT,
						"News item: " + title);
				sendItemIntent.putExtra(
						android.content.Intent.EXTRA_TEXT, content);
				startActivity(Intent.createChooser(sendItemIntent,
						"Share with"));
			}
			// Returns the superclass result even after saving or sharing.
			return super.onContextItemSelected(item);
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {

		}

		/**
		 * Looks up this tab's URL by its name in sourceUrls, then parses the feed on a new thread
		 * with this fragment's item limit and description length.
		 */
		public void loadItems() {
			// The thread below reads the URL captured here, not the static feedUrl when it runs.
			RssBusinessNews.feedUrl = (String) sourceUrls
					.get(getSourceNames()[feedMode]);
			final String pageFeedUrl = RssBusinessNews.feedUrl;

			new Thread() {
				public void run() {
					boolean useStandardParser = false;
					// Only pageTitle, set once from the activity's category, decides the parser,
					// so every tab of the CNN category uses the same one.
					if (!pageTitle.startsWith("CNN")) {
						useStandardParser = true;
					}

					// Mode 0 looks up the first source's URL directly, which is the same URL
					// captured in pageFeedUrl for that tab.
					if (feedMode == 0) {
						String xmlUrl = (String) sourceUrls
								.get(getSourceNames()[0]);
						defaultItems = FeedReader.parseRssFeed(
								xmlUrl, getItemLimit(NewsListFragment.this),
								getDescLength(NewsListFragment.this),
								useStandardParser);
					} else {
						sourceItems = FeedReader.parseRssFeed(
								pageFeedUrl, getItemLimit(NewsListFragment.this),
								getDescLength(NewsListFragment.this),
								useStandardParser);
					}
					// The list written above is read by showItemsTask on the handler's thread.
					handler.post(showItemsTask);
				}
			}.start();
		}

		final Runnable showItemsTask = new Runnable() {
			public void run() {
				try {
					// The fragment may have been detached while the download ran; in that case
					// nothing is shown.
					if (getActivity() == null) {
						return;
					}
					// sourceItems backs every mode except 0, which swaps to defaultItems.
					NewsListAdapter adapter = new NewsListAdapter(getActivity(),
							R.layout.news_item_row, sourceItems);

					if (feedMode == 0) {
						adapter = new NewsListAdapter(getActivity(),
								R.layout.news_item_row, defaultItems);
					}
					getItemListView(NewsListFragment.this)
							.setAdapter(adapter);
					getItemListView(NewsListFragment.this)
							.setOnItemClickListener(
									new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> arg0, View arg1,
												int position, long id) {
											HashMap news = new HashMap();
											if (feedMode == 0) {
												news = (HashMap) defaultItems
														.get(position);
											} else {
												news = (HashMap) sourceItems
														.get(position);
											}
											String url = (String) news
													.get("link");
											// Items without a link are ignored; the others open in
											// whichever app handles ACTION_VIEW for the URL.
											if (url == null || "".equals(url))
												return;

											Intent intent = new Intent(
													Intent.ACTION_VIEW, Uri
															.parse(url));

											startActivity(intent);
										}

									});

					AdHelper.loadBanner(getActivity());
				} catch (Exception err) {
					err.printStackTrace();
				}
			}
		};

		/**
		 * Downloads an article page in doInBackground and writes it to the reading list in
		 * onPostExecute, showing a toast in every case.
		 */
		protected class SaveItemTask extends AsyncTask {
			String url;
			String title;
			/**
			 * Taken when the task is built, while the fragment is attached, so the toasts shown
			 * after the download don't depend on getActivity().
			 */
			final Context appContext = getActivity().getApplicationContext();

			SaveItemTask(String newsTitle, String newsUrl) {
				url = newsUrl;
				title = newsTitle;
			}

			protected String loadContent(Context... params) {
				String content = FinanceUtils.fetchUrlContent(url);
				return content;
			}

			protected void saveToSdCard(String content) {
				super.onPostExecute(content);

				// Characters not allowed in file names become spaces; for example, "Q3: Up/Down?"
				// becomes "Q3  Up Down ". The cleaned title is used as the file name.
				char[] strangeSigns = { '<', '>', ':', '\"', '/', '\\', '|',
						'?', '*' };
				for (int i = 0; i < strangeSigns.length; i++) {
					title = title.replace(strangeSigns[i], ' ');
				}
				if (content == null || "".equals(content)) {
					Toast.makeText(appContext,
							"Cannot download the item to SD card.",
							Toast.LENGTH_LONG).show();
					return;
				}

				// Writes the page under the reading-list path; a false result gives the same
				// failure toast as empty content.
				boolean ok = ExportImport.writeFile(
						MarketSources.readingListPath, title, content);
				if (ok) {
					Toast.makeText(appContext,
							"Download the item to SD card successfully.",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(appContext,
							"Cannot download the item to SD card.",
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			protected Object doInBackground(Object... params) {
				return loadContent((Context[]) params);
			}

			@Override
			protected void onPostExecute(Object result) {
				saveToSdCard((String) result);
			}

		}

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			super.onCreateOptionsMenu(menu, inflater);
			// Titles the activity with the category and the current tab's source name, read
			// through the static pager.
			getActivity().setTitle(
					RssBusinessNews.getCategory()
							+ " - "
							+ RssBusinessNews.getSourceNames()[RssBusinessNews.pager
									.getCurrentItem()]);
		}

	}
}
