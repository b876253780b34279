/*
 * Shows a tabbed list of news, video or podcast feeds chosen by the "title" extra of the launching
 * intent, with one tab per "name;url" source entry. onCreate picks the source array, then fills
 * the static urlMap, sourceTitles and sourceCount before it creates NewsPagerAdapter, which reads
 * those statics for its tab count and titles, so that order must hold. Each NewsItemFragment
 * fetches its feed on a background thread in loadItems and posts updateListRunnable to its
 * Handler, which fills the ListView on the UI thread. Long-pressing an item offers sharing through
 * ACTION_SEND, and tapping it opens the link with ACTION_VIEW or in PodcastPlayer.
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
import com.rentabex.MarketSources;
import com.rentabex.NewsListAdapter;
import com.rentabex.R;
import com.rentabex.FinanceUtils2;
import app.feeds.FeedCatalog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsItemList extends AppCompatActivity {
	/**
	 * Static so that the static nested adapter and fragments, which have no outer activity
	 * instance, can read it; onCreate replaces it with a map built from the chosen sources, and
	 * loadItems looks up each tab's URL in it by source title.
	 */
	static HashMap urlMap;
	/**
	 * Overwritten in onCreate with the first source's URL and again by each fragment's loadItems,
	 * so this value holds only until then.
	 */
	static String currentUrl = "https://news.google.com/news?pz=1&cf=all&ned=us&hl=en&topic=b&output=rss";
	/**
	 * Set in onCreate to the activity title plus the first source name; loadItems tests its prefix
	 * to choose the parser.
	 */
	static String currentTitle = "Google - Business News";
	/**
	 * Tab titles and count start from the Yahoo Finance catalog and are replaced in onCreate once
	 * the real source array is known.
	 */
	private static String[] sourceTitles = FinanceUtils.firstFieldOfEach(FeedCatalog.yahooFinanceFeeds, ";");
	static int sourceCount = FinanceUtils.firstFieldOfEach(FeedCatalog.yahooFinanceFeeds, ";").length;
	static {
		urlMap = FinanceUtils.buildMap(FeedCatalog.yahooFinanceFeeds, ";");
	}

	/**
	 * Default catalog, kept when the intent title matches none of the checks in onCreate, for
	 * example a null title.
	 */
	private String[] sources = FeedCatalog.googleNewsTopics;

	private String title = null;
	/**
	 * Never changed, so the first source is the one that fills currentUrl and currentTitle.
	 */
	private int index = 0;
	NewsPagerAdapter pagerAdapter;
	ViewPager viewPager;

	static String[] getSourceTitles() {
		return sourceTitles;
	}

	public NewsItemList() {
		super();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Ad visibility follows the new orientation before the superclass handles the change.
		int orientation = newConfig.orientation;
		AdHelper.setAdVisibility(this, orientation);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyAppCompatTheme(this, false);
		setContentView(R.layout.news_layout);
		if (title == null) {
			// This title also decides, in the fragments, whether a tapped item opens in
			// PodcastPlayer.
			title = getIntent().getStringExtra("title");
		}
		setTitle(title);

		// The title strings all differ, so at most one of these checks assigns sources; the sector
		// and subject checks ignore case, all others are exact.
		if ("YouTube".equals(title)) {
			sources = FeedCatalog.youtubeChannelFeeds;
		}
		if ("Wall Street Journal Video".equals(title)) {
			sources = FeedCatalog.wsjVideoFeeds;
		}
		if ("CNBC TV Programs".equals(title)) {
			sources = FeedCatalog.cnbcVideoFeeds;
		}
		if ("CNBC TV Programs - Europe".equals(title)) {
			sources = FeedCatalog.cnbcEuropeShowFeeds;
		}
		if ("CNBC TV Programs - Asia".equals(title)) {
			sources = FeedCatalog.cnbcAsiaShowFeeds;
		}
		if ("CNBC Video Topics".equals(title)) {
			sources = FeedCatalog.cnbcSectionFeeds;
		}
		if ("Financial Times Video".equals(title)) {
			sources = FeedCatalog.ftVideoFeeds;
		}
		if ("Reuters Video".equals(title)) {
			sources = FeedCatalog.reutersVideoFeeds;
		}
		if ("The Street Video".equals(title)) {
			sources = FeedCatalog.theStreetVideoFeeds;
		}
		if ("CBS Money Watch Video".equals(title)) {
			sources = FeedCatalog.cbsMoneyWatchFeeds;
		}
		if ("CNN Money Video".equals(title)) {
			sources = FeedCatalog.cnnMoneyVideoFeeds;
		}
		if ("Digg".equals(title)) {
			sources = FeedCatalog.diggBusinessFeeds;
		}
		if ("Investment Ideas".equals(title)) {
			sources = FeedCatalog.seekingAlphaFeeds;
		}
		if ("Barron's Blogs".equals(title)) {
			sources = FeedCatalog.barronsBlogFeeds;
		}
		if ("Tech News".equals(title)) {
			sources = FeedCatalog.techNewsFeeds;
		}
		if ("Economics News".equals(title)) {
			sources = FeedCatalog.googleEconomicsFeeds;
		}
		if ("Personal Finance".equals(title)) {
			sources = FeedCatalog.googlePersonalFinanceFeeds;
		}
		if ("Bloomberg Podcasts".equals(title)) {
			sources = FeedCatalog.bloombergPodcastFeeds;
		}
		if ("Wall Street Journal Podcasts".equals(title)) {
			sources = FeedCatalog.wsjMarketWatchPodcastFeeds;
		}
		if ("Market Watch Podcasts".equals(title)) {
			sources = FeedCatalog.marketWatchAudioPodcasts;
		}
		if ("Financial Times Podcasts".equals(title)) {
			sources = FeedCatalog.ftPodcastFeeds;
		}
		if ("Reuters Podcasts".equals(title)) {
			sources = FeedCatalog.reutersVideoMp4Feeds;
		}
		if ("NPR Business Podcasts".equals(title)) {
			sources = FeedCatalog.publicRadioPodcastFeeds;
		}
		if ("Barrons Podcasts".equals(title)) {
			sources = FeedCatalog.barronsPodcastFeeds;
		}
		if ("Business Week Podcasts".equals(title)) {
			sources = FeedCatalog.businessWeekPodcastFeeds;
		}
		if ("BBC Podcasts".equals(title)) {
			sources = FeedCatalog.bbcPodcastFeeds;
		}

		if ("News by Sectors".equalsIgnoreCase(title)) {
			sources = FeedCatalog.googleNewsSectorFeeds;
		}

		if ("News by Subjects".equalsIgnoreCase(title)) {
			sources = FeedCatalog.yahooFinanceTopicFeeds;
		}
		if ("US Local Business News".equals(title)) {
			sources = FeedCatalog.bizJournalCityFeeds;
		}
		// One tab per country of R.string.country_code, each the Google News business feed of its
		// ned code, as on the news tab.
		if ("Business News by Country".equals(title)) {
			String[] countries = getResources().getString(R.string.country_code).split(";");
			sources = new String[countries.length];
			for (int k = 0; k < countries.length; k++) {
				String[] nameAndCode = countries[k].split(",");
				sources[k] = nameAndCode[0] + ";https://news.google.com/news/rss/headlines/section/topic/BUSINESS?ned=" + nameAndCode[1];
			}
		}

		// These statics must be set before the pager adapter below is created, since getCount and
		// getPageTitle read them.
		sourceCount = sources.length;
		urlMap = FinanceUtils.buildMap(sources, ";");

		// Entries are "name;url", so field 1 is the URL and field 0 the tab name; an empty sources
		// array fails here.
		String[] selectedFields = sources[index].split(";");
		currentUrl = selectedFields[1];
		currentTitle = title + " - " + selectedFields[0];

		// An empty first URL stops setup before the pager, tabs and toolbar are built.
		if (currentUrl == null || "".equals(currentUrl)) {
			return;
		}

		List<Map<String, String>> sourceList = new ArrayList<Map<String, String>>();

		// With no sources, sourceTitles keeps its previous array.
		if(sources.length > 0) {
			sourceTitles = new String[sources.length];
		}

		for (int k = 0; k < sources.length; k++) {
			Map<String, String> m;
			m = new HashMap<String, String>();
			String[] keyAndUrl = sources[k].split(";");
			m.put("name", keyAndUrl[0]);
			m.put("url", keyAndUrl[1]);
			sourceList.add(m);
			sourceTitles[k] = keyAndUrl[0];
		}

		pagerAdapter = new NewsPagerAdapter(getSupportFragmentManager());
		viewPager = findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		TabLayout tabLayout = findViewById(R.id.tab_layout);
		// setupWithViewPager creates one tab per page, labelled by getPageTitle.
		tabLayout.setupWithViewPager(viewPager);

		Toolbar myToolbar = findViewById(R.id.my_awesome_toolbar);
		this.setSupportActionBar(myToolbar);

		// The toolbar and the app bar behind it share the same header color.
		myToolbar.setBackgroundColor(FinanceUtils2.getHeaderColor(this));
		AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
		appBarLayout.setBackgroundColor(FinanceUtils2.getHeaderColor(this));
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Respond to the action bar's Up/Home button
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds one NewsItemFragment per source index; both the page count and the titles come from
	 * statics set in onCreate.
	 */
	public static class NewsPagerAdapter extends FragmentPagerAdapter {
		public NewsPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return sourceCount;
		}

		@Override
		public Fragment getItem(int i) {
			return NewsItemFragment.newInstance(i);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index within sourceTitles; for example with 4 titles, position
			// 5 yields title 1.
			return getSourceTitles()[position % getSourceTitles().length];
		}
	}

	/**
	 * Holds one tab's feed items: tab 0 stores them in allItems, every other tab in selectedItems,
	 * and each callback below picks the list by sourceIndex.
	 */
	public static class NewsItemFragment extends ListFragment {
		final Handler uiHandler = new Handler();
		int sourceIndex;
		List selectedItems;
		List allItems;
		private ListView listView;
		/**
		 * Passed to FeedReader as the item count limit and the description length.
		 */
		private int itemLimit = 25;
		private int descLength = 300;

		static NewsItemFragment newInstance(int num) {
			NewsItemFragment newsItemFragment = new NewsItemFragment();
			Bundle args = new Bundle();
			args.putInt("num", num);
			newsItemFragment.setArguments(args);
			return newsItemFragment;
		}

		public void loadItems() {
			// The tab's URL is looked up by its title; pageUrl captures it so the thread keeps
			// this tab's URL even if another fragment overwrites the static meanwhile.
			currentUrl = (String) urlMap.get(getSourceTitles()[sourceIndex]);
			final String pageUrl = currentUrl;

			new Thread() {
				@Override
				public void run() {
					// Feeds whose current title starts with "CNN" are read with useStandardParser
					// set to false.
					boolean useStandardParser = !currentTitle.startsWith("CNN");
					// Tab 0 rereads its URL by title 0 and writes allItems; other tabs write
					// selectedItems.
					if (sourceIndex == 0) {
						String rssFeedUrl = (String) urlMap.get(getSourceTitles()[0]);
						if (pageUrl.indexOf("www.youtube.com") == -1) {
							allItems = FeedReader.parseRssFeed(rssFeedUrl, getItemLimit(), getDescLength(), useStandardParser);
						}
						else {
							allItems = FeedReader.parseAtomFeed(rssFeedUrl, getItemLimit(), getDescLength());
						}
					}
					else {
						if (pageUrl.indexOf("www.youtube.com") == -1) {
							selectedItems = FeedReader.parseRssFeed(pageUrl, getItemLimit(), getDescLength(), useStandardParser);
						}
						else {
							selectedItems = FeedReader.parseAtomFeed(pageUrl, getItemLimit(), getDescLength());
						}
					}
					// Posting through uiHandler moves the adapter update back to the thread that
					// created the fragment.
					uiHandler.post(updateListRunnable);
				}
			}.start();
		}

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			// Adds a single share entry, id 2, whose condensed title is the item title, so
			// onContextItemSelected can tell which fragment's item was pressed.
			super.onCreateContextMenu(menu, v, menuInfo);
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			HashMap<String, String> selectListItem = new HashMap<>();
			if (sourceIndex == 0) {
				selectListItem = (HashMap) allItems.get(info.position);
			}
			else {
				selectListItem = (HashMap) selectedItems.get(info.position);
			}
			String title = selectListItem.get("title");
			menu.setHeaderTitle(title);
			String shareItem = "Share news item with...";
			int itemId = 2;
			MenuItem menuItem = menu.add(0, itemId, 0, shareItem);
			menuItem.setTitleCondensed(title);
		}

		@Override
		public boolean onContextItemSelected(MenuItem item) {
			AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			final HashMap<String, String> selectListItem;
			if (sourceIndex == 0) {
				// A null list or a position past its end gives an empty map, which hands the
				// selection to the superclass.
				if (allItems == null || adapterInfo.position >= allItems.size()) {
					selectListItem = new HashMap<>();
				}
				else {
					selectListItem = (HashMap) allItems.get(adapterInfo.position);
				}
			}
			else {
				if (selectedItems == null || adapterInfo.position >= selectedItems.size()) {
					selectListItem = new HashMap<>();
				}
				else {
					selectListItem = (HashMap) selectedItems.get(adapterInfo.position);
				}
			}
			if (selectListItem == null || selectListItem.size() == 0) {
				return super.onContextItemSelected(item);
			}

			String title = selectListItem.get("title");
			String notificationLink = selectListItem.get("link");
			if (title == null || notificationLink == null || "".equals(notificationLink) || "".equals(title)) {
				return super.onContextItemSelected(item);
			}
			// A fragment whose item at this position has a different title passes the selection
			// on, so only the fragment that built the menu acts.
			if (!item.getTitleCondensed().equals(title)) return super.onContextItemSelected(item);
			int itemId1 = 1;
			if (item.getItemId() == itemId1){

				// Item id 1 fetches the link's content and saves it under the item title.
				DownloadItemTask downloadTask = new DownloadItemTask(title, notificationLink);
				downloadTask.execute(new Context[]{this.getActivity()});
			}
			int itemId2 = 2;
			if (item.getItemId() == itemId2) {
				if (!item.getTitleCondensed().equals(title)) {
					return super.onContextItemSelected(item);
				}
				String description = selectListItem.get("description");
				String subject = title;
				// The shared text is the description, a blank line, then the link.
				String message = description + "\n\n" + notificationLink;
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "News item: " + subject);
				sendIntent.putExtra(Intent.EXTRA_TEXT, message);
				startActivity(Intent.createChooser(sendIntent, "Share with"));
			}
			return super.onContextItemSelected(item);
		}

		/**
		 * Runs on the UI thread after loadItems; builds a NewsListAdapter over this tab's list and
		 * installs the tap handler.
		 */
		final Runnable updateListRunnable = new Runnable() {
			public void run() {
				try {
					// Check if the activity has been destroyed
					if (getActivity() == null) return;
					NewsListAdapter adapter2 = new NewsListAdapter(getActivity(), R.layout.news_item_row, selectedItems);
					NewsListAdapter adapter;
					if (sourceIndex == 0) {
						adapter = new NewsListAdapter(getActivity(), R.layout.news_item_row, allItems);
					}
					else {
						adapter = adapter2;
					}
					getItemListView().setAdapter(adapter);
					getItemListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView parent, View view, int position, long id) {
							if (sourceIndex == 0) {
								// Tab 0 copies allItems into selectedItems so the lookup below
								// works from one field.
								selectedItems = allItems;
							}
							HashMap<String, String> selectListItem = (HashMap) selectedItems.get(position);
							String notificationLink = selectListItem.get("link");
							// A launching title containing "Podcasts" sends the item's title,
							// description, pubDate and link to PodcastPlayer; any other title, or
							// none, opens the link with ACTION_VIEW.
							String s = getActivity().getIntent().getStringExtra("title");
							// Podcast links play in PodcastPlayer
							if (s == null || s.indexOf("Podcasts") == -1) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(notificationLink));
								startActivity(intent);
							}
							else {
								Intent intent = new Intent(getActivity(), PodcastPlayer.class);
								intent.putExtra("title", selectListItem.get("title"));
								intent.putExtra("description", selectListItem.get("description"));
								intent.putExtra("time", selectListItem.get("pubDate"));
								intent.putExtra("url", notificationLink);
								startActivity(intent);
							}
						}
					});
					AdHelper.loadBanner(getActivity());
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		/**
		 * Fetches the item URL in doInBackground, then in onPostExecute writes the content to
		 * MarketSources.readingListPath under the item title and reports the outcome with a toast.
		 */
		protected class DownloadItemTask extends AsyncTask{
			/**
			 * Taken when the task is created, so the fragment must be attached then; the
			 * application context outlives the activity for the later toasts.
			 */
			final Context appContext = NewsItemList.NewsItemFragment.this.getActivity().getApplicationContext();
			String fileName; String url;

			DownloadItemTask(String displayName, String fileUrl){
				this.url = fileUrl;
				this.fileName = displayName;
			}

			protected String fetchContent(Context... parent){
				String content = FinanceUtils.fetchUrlContent(this.url);
				return content;
			}

			protected void saveItem(final String content){
				super.onPostExecute(content);
				// Characters that are not allowed in file names
				char[] badChars = new char[] {'<', '>', ':', '"', '/', '\\','|', '?', '*'};
				String newFileName = fileName;
				// Each forbidden character becomes a space, for example "Q1: Up/Down?" becomes "Q1
				// Up Down ".
				for (char c: badChars) {
					newFileName = newFileName.replace(c, ' ');
				}
				// Null or empty content reports failure without writing anything.
				if (content == null || "".equals(content)){
					Toast.makeText(appContext, "Cannot download the item to SD card.", Toast.LENGTH_LONG).show();
				}
				else{
					boolean result = ExportImport.writeFile(MarketSources.readingListPath, newFileName, content);
					if(result){
						Toast.makeText(appContext, "Download the item to SD card successfully.", Toast.LENGTH_LONG).show();
					}
					else{
						Toast.makeText(appContext, "Cannot download the item to SD card.", Toast.LENGTH_LONG).show();

					}
				}
			}

			@Override
			protected Object doInBackground(Object[] objects) {
				return fetchContent((Context[]) objects);
			}
			@Override
			protected void onPostExecute(Object result){
				saveItem((String) result);
			}
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.news_layout_base, container, false);

			listView = view.findViewById(android.R.id.list);
			// Registering the list lets long presses reach onCreateContextMenu.
			registerForContextMenu(listView);
			listView.setNestedScrollingEnabled(true);

			try {
				// onCreate has already set sourceIndex, which loadItems relies on.
				loadItems();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

		/**
		 * Taps are handled by the listener set in updateListRunnable, so this stays empty.
		 */
		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Bundle arguments = getArguments();
			// Without arguments the fragment acts as a non-first tab with index 1.
			sourceIndex = arguments != null ? arguments.getInt("num") : 1;
		}

		private ListView getItemListView() {
			return listView;
		}

		private int getDescLength() {
			return descLength;
		}

		private int getItemLimit() {
			return itemLimit;
		}
	}
}
