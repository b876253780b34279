/*
 * Shows a set of blog feeds as swipeable tabs, one list fragment per feed, plus a toolbar action
 * that opens the current tab's site in a browser. onCreate splits each semicolon-separated
 * catalogue entry and fills the static titles, urls and descriptions tables and tabItems, then
 * gives a PageAdapter to the ViewPager and TabLayout. Each NewsFragment reads the descriptions
 * table on a background thread, parses the feed, and posts back to the main thread to fill its
 * list. These tables are static, so the activity, every fragment and every loader thread share
 * them.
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

import app.feeds.MarketData;

import com.google.android.material.tabs.TabLayout;
import com.rentabex.AdHelper;
import com.rentabex.MarketSources;
import com.rentabex.ExportImport;
import com.rentabex.FeedReader;
import com.rentabex.FinanceUtils;
import com.rentabex.FinanceUtils2;
import com.rentabex.NewsListAdapter;
import com.rentabex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonalFinanceBlogs extends AppCompatActivity {

	/**
	 * onCreate reads fields 0, 2 and 3 of each entry after splitting on semicolons, so every entry
	 * needs at least four fields.
	 */
	private String[] feedEntries = MarketData.blogFeeds;
	/**
	 * Tab names in pager order, so titles[i] names tab i; onOptionsItemSelected relies on that
	 * order.
	 */
	private static String[] titles = new String[MarketData.blogFeeds.length];

	/**
	 * This static field is shared by every fragment. Each loadFeed overwrites it, so it holds
	 * whatever the most recently loaded tab set.
	 */
	static String currentTitle = FinanceUtils.firstFieldOfEach(MarketData.blogFeeds, ";")[0];
	/**
	 * Maps a tab name to field 3 of its entry, which the loader threads pass to the feed parser.
	 */
	private static HashMap descriptions = new HashMap();
	/**
	 * Maps a tab name to field 2 of its entry, which the toolbar action opens for the visible tab.
	 */
	private static HashMap urls = new HashMap();

	ViewPager viewPager;
	PageAdapter pagerAdapter;
	static ArrayList tabItems;
	/**
	 * Fixed at the catalogue length, so getCount matches the number of entries onCreate turns into
	 * tabs.
	 */
	static int tabCount = MarketData.blogFeeds.length;

	/**
	 * The map is empty until the activity's onCreate has run, so fragments must not load before
	 * that.
	 */
	static HashMap getDescriptions() {
		return descriptions;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		AdHelper.setAdVisibility(PersonalFinanceBlogs.this, newConfig.orientation);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Tab fragment that loads and lists the items of one feed.
	 */
	public static class NewsFragment extends ListFragment {
		/**
		 * Built with the fragment on the main thread, so posts to it run on that thread's looper
		 * rather than on the loader thread.
		 */
		final Handler handler = new Handler();
		int position;
		private ListView listView;
		private int itemCount = 25;
		private int descLength = 300;

		/**
		 * Keeps the tab index in the arguments bundle so it comes back when the system recreates
		 * the fragment.
		 */
		static NewsFragment newInstance(int position) {
			NewsFragment f = new NewsFragment();
			Bundle args = new Bundle();
			args.putInt("num", position);
			f.setArguments(args);
			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Reads the index stored under "num" by newInstance and falls back to 1 when getArguments()
			// returns null.
			position = getArguments() != null ? getArguments().getInt(
					"num") : 1;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The last two arguments ensure LayoutParams are inflated
			// properly.
			View rootView = inflater.inflate(R.layout.news_fragment_main_blogs,
					container, false);
			listView = (ListView) rootView.findViewById(android.R.id.list);
			// Lets a long press on a row open the share menu built in onCreateContextMenu.
			registerForContextMenu(listView);
			listView.setNestedScrollingEnabled(true);
			try {
				loadFeed();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rootView;
		}

		@Override
		public void onListItemClick(ListView listView, View view, int position,
				long id) {

		}

		/**
		 * Written by the loader thread, then read on the main thread by refreshRunnable, the row
		 * click listener and the context-menu handlers; null until the first load finishes.
		 */
		List items;
		/**
		 * Runs on the handler thread after the loader thread has set items. It returns early when
		 * getActivity() is null, so a late result is dropped.
		 */
		final Runnable refreshRunnable = new Runnable() {
			public void run() {
				try {
					if (getActivity() == null)
						return;
					NewsListAdapter adapter = new NewsListAdapter(getActivity(), R.layout.rss_item, items);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView arg0, View arg1,
								int arg2, long arg3) {
							HashMap item = new HashMap();
							// Rows match list indexes, so arg2 picks the parsed entry whose link
							// is opened; a missing or empty link does nothing.
							String url = (String) ((HashMap) items.get(arg2))
									.get("link");
							if (url != null && !"".equals(url)) {
								Intent springBrowser = new Intent(
										Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(springBrowser);
							}
						}
					});
					AdHelper.loadBanner(getActivity());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		/**
		 * The title is picked here by position. The loader thread uses its own copy of that
		 * title, so another tab loading in between does not change which feed is fetched.
		 */
		public void loadFeed() {
			currentTitle = FinanceUtils.firstFieldOfEach(MarketData.blogFeeds, ";")[position];
			final String feedTitle = currentTitle;
			new Thread() {
				@Override
				public void run() {
					// The name picked in loadFeed is looked up in the map the activity filled; a
					// name not present yields null, which goes to the parser as is.
					final String feedUrl = (String) getDescriptions().get(feedTitle);
					items = FeedReader.parseRssFeed(feedUrl, itemCount ,descLength, true);
					// The list view may only be touched on the main thread, so the result is
					// handed over through the handler.
					handler.post(refreshRunnable);
				}
			}.start();
		}

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			super.onCreateContextMenu(menu, v, menuInfo);
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			HashMap obj = new HashMap();
			obj = (HashMap) items.get(info.position);
			String title = (String) obj.get("title");
			menu.setHeaderTitle(title);
			// Only item 2 is added, and its condensed title carries the row title so
			// onContextItemSelected can tell whether a selection came from this fragment's list.
			menu.add(0, 2, 0, "Share news item with...").setTitleCondensed(
					title);
		}

		@Override
		public boolean onContextItemSelected(MenuItem item) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			HashMap obj = new HashMap();
			if (items != null && info.position < items.size())
				obj = (HashMap) items.get(info.position);
			if (obj == null || obj.size() == 0)
				return super.onContextItemSelected(item);
			String title = (String) obj.get("title");
			String link = (String) obj.get("link");
			if (title == null || link == null || "".equals(link)
					|| "".equals(title))
				return super.onContextItemSelected(item);
			// A different condensed title means the menu came from another tab's list, so this
			// fragment passes it on.
			if (!item.getTitleCondensed().equals(title))
				return super.onContextItemSelected(item);
			if (item.getItemId() == 1) {
				// download
				new FeedItemDownloader(title, link).execute(new Context[] { getActivity() });
			}
			if (item.getItemId() == 2 && item.getTitleCondensed().equals(title)) {
				// share
				String msg = (String) obj.get("description");
				// For description "Rates up" and link L the shared text is "Rates up", a blank
				// line, then L.
				msg = msg + "\n\n" + link;
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_SUBJECT, "News item: " + title);
				i.putExtra(Intent.EXTRA_TEXT, msg);
				startActivity(Intent.createChooser(i, "Share with"));
			}
			return super.onContextItemSelected(item);
		}

		protected class FeedItemDownloader extends AsyncTask {
			/**
			 * Taken from getActivity() when the task is built, so it must be created while the
			 * fragment is attached; the application context stays valid for toasts after the
			 * activity goes.
			 */
			final Context appContext = getActivity().getApplicationContext();
			String url;
			
			String title;
			FeedItemDownloader(String title, String url) {
				this.url = url;
				this.title = title;
			}

			protected String downloadContent(Context... context) {
				return FinanceUtils.fetchUrlContent(url);
			}

			protected void showDownloadResult(String s) {
				super.onPostExecute(s);

				// Each of these nine characters becomes a space before the title is used as a file
				// name, so "Q&A: Why?" becomes "Q&A  Why ".
				char[] ilegals = { '<', '>', ':', '\"', '/', '\\', '|', '?',
						'*' };
				for (int j = 0; j < 9; j++)
					title = title.replace(ilegals[j], ' ');
				if (s == null || "".equals(s)) {
					Toast.makeText(appContext,
							"Cannot download the item to SD card.", Toast.LENGTH_LONG).show();
					return;
				}
			
				// Saves the fetched content under readingListPath with the cleaned title as name;
				// the returned flag picks the toast.
				boolean success = ExportImport.writeFile(MarketSources.readingListPath, title, s);

				if (success)
					Toast.makeText(appContext,
							"Download the item to SD card successfully.", Toast.LENGTH_LONG).show();
				else 
					Toast.makeText(appContext,
							"Cannot download the item to SD card.", Toast.LENGTH_LONG).show();
			}

			@Override
			protected Object doInBackground(Object[] context) {
				// Runs off the main thread; downloadContent only fetches url and ignores the
				// Context argument.
				return downloadContent((Context[]) context);
			}

			@Override
			protected void onPostExecute(Object result) {
				showDownloadResult((String) result);
			}

		}

	}

	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment for each feed tab.
	 */
	public static class PageAdapter extends FragmentPagerAdapter {

		public PageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as gone when the adapter reports a
			// change, so fragments are rebuilt instead of reused.
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = NewsFragment.newInstance(position);
			return fragment;
		}

		@Override
		public int getCount() {
			return tabCount;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Reads tabItems, so onCreate must have built it before the TabLayout asks for labels.
			HashMap item = (HashMap) tabItems.get(position);
			return (CharSequence) item.get("name");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyAppCompatTheme(this, false);
		setContentView(R.layout.main);
		// Uses the static currentTitle, which is entry 0 on first launch but the last loaded tab
		// if fragments already ran in this process.
		setTitle(currentTitle);
		tabItems = new ArrayList();
		for (int j = 0; j < feedEntries.length; j++) {
			HashMap item = new HashMap();
			String entry = feedEntries[j];
			// For an entry such as "A;b;c;d" the tab is named "A", urls maps A to "c" and
			// descriptions maps A to "d"; a repeated name overwrites the earlier mapping.
			String[] pair = entry.split(";");
			item.put("name", pair[0]);
			item.put("url", pair[2]);
			tabItems.add(item);

			titles[j] = pair[0];
			urls.put(pair[0], pair[2]);
			descriptions.put(pair[0], pair[3]);
		}

		// The adapter is attached only after the tables are filled, since its pages and labels
		// read them.
		pagerAdapter = new PageAdapter(getSupportFragmentManager());
		final ViewPager pager = (ViewPager) findViewById(R.id.pager);
		viewPager = pager;
		viewPager.setAdapter(pagerAdapter);
		final TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
		tabLayout.setupWithViewPager(viewPager);

		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.visit_website_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_view) {
			// The pager index selects the name and the name selects the address, so titles and
			// urls must come from the same loop.
			String title = titles[viewPager.getCurrentItem()];
			// Looks up urls by the title of the currently selected tab.
			String feedUrl = (String) (urls.get(title));
			Intent springBrowser = new Intent(Intent.ACTION_VIEW,
					Uri.parse(feedUrl));
			startActivity(springBrowser);
			return true;
		} else if (id == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

}
