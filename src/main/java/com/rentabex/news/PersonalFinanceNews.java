/*
 * Shows a set of personal finance news feeds as swipeable tabs, one list fragment per feed.
 * onCreate splits each semicolon-separated catalogue entry, fills the static titles and
 * descriptions tables and tabItems, and only then attaches a PageAdapter to the ViewPager and
 * TabLayout. Each NewsFragment looks up its feed by tab name on a background thread, parses it,
 * and posts back to the main thread to fill its list, where rows open in a browser or can be
 * shared. The static tables are shared by the activity, all fragments and their loader threads.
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

import app.feeds.FeedCatalog;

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

public class PersonalFinanceNews extends AppCompatActivity {

	/**
	 * onCreate reads fields 0 and 1 of each entry after splitting on semicolons, so every entry
	 * needs at least two fields.
	 */
	private String[] feedEntries = FeedCatalog.googlePersonalFinanceFeeds;

	private static String[] titles = new String[FeedCatalog.googlePersonalFinanceFeeds.length];

	/**
	 * Maps a tab name to field 1 of its entry, the value the loader threads pass to the feed
	 * parser.
	 */
	private static HashMap descriptions = new HashMap();

	ViewPager viewPager;
	PageAdapter pagerAdapter;
	static ArrayList tabItems;
	/**
	 * Fixed at the catalogue length, so getCount matches the number of tabs onCreate builds.
	 */
	static int tabCount = FeedCatalog.googlePersonalFinanceFeeds.length;

	/**
	 * The map is empty until the activity's onCreate has run, so fragments must not load before
	 * that.
	 */
	static HashMap getDescriptions() {
		return descriptions;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		AdHelper.setAdVisibility(PersonalFinanceNews.this, newConfig.orientation);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Tab fragment that loads and lists the items of one feed.
	 */
	public static class NewsFragment extends ListFragment {
		/**
		 * Built with the fragment on the main thread, so refreshRunnable, posted from the loader
		 * thread, runs on the main looper.
		 */
		final Handler handler = new Handler();
		int position;
		private ListView listView;
		private int itemCount = 25;
		private int descLength = 300;

		/**
		 * The tab index travels in the arguments bundle so a fragment recreated by the system
		 * keeps its feed.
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
			// Takes the index stored under "num" by newInstance, or 1 when getArguments() returns null.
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
		 * Set by the loader thread and read on the main thread by refreshRunnable, the click
		 * listener and the context-menu handlers; null until the first load finishes.
		 */
		List items;
		/**
		 * Posted by the loader thread once items is set. It returns early when getActivity() is null, so a
		 * result arriving afterwards is ignored.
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
							// The clicked position indexes the parsed list directly; a missing or
							// empty link opens nothing.
							String url = (String) ((HashMap) items.get(arg2))
									.get("link");
							if (url != null && !"".equals(url)) {
								Intent springBrowser = new Intent(
										Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(springBrowser);
							}
						}
					});
					listView.setNestedScrollingEnabled(true);
					AdHelper.loadBanner(getActivity());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		/**
		 * The title is chosen here by position and handed to the loader thread, which fetches
		 * that tab's feed.
		 */
		public void loadFeed() {
			// The name is taken into a local final, so the thread fetches this tab's feed whatever
			// other tabs load meanwhile.
			final String title = FinanceUtils.firstFieldOfEach(FeedCatalog.googlePersonalFinanceFeeds, ";")[position];
			new Thread() {
				@Override
				public void run() {
					// A name absent from the map gives null, which is passed to the parser
					// unchanged.
					final String url = (String) getDescriptions().get(title);
					items = FeedReader.parseRssFeed(url, itemCount ,descLength, true);

					// The list view can only be updated on the main thread, hence the post instead
					// of a direct call.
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
			// Only item 2 is added; its condensed title holds the row title so
			// onContextItemSelected can match the selection to this fragment's list.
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
			// A mismatched condensed title means the menu came from another tab's list, so this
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
				// Description "Rates up" with link L gives the text "Rates up", a blank line, then
				// L.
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
			 * getActivity() is called when the task is built, so it must be created while the
			 * fragment is attached; the application context outlives the activity for the toasts.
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

				// Each of these nine characters is replaced by a space before the title becomes a
				// file name, so "A/B?" becomes "A B ".
				char[] ilegals = { '<', '>', ':', '\"', '/', '\\', '|', '?',
						'*' };
				for (int j = 0; j < 9; j++)
					title = title.replace(ilegals[j], ' ');
				if (s == null || "".equals(s)) {
					Toast.makeText(appContext,
							"Cannot download the item to SD card.", Toast.LENGTH_LONG).show();
					return;
				}

				// Saves under readingListPath with the cleaned title as name; the returned flag
				// chooses the toast.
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
				// Runs off the main thread; the Context argument is not used by downloadContent.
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
			// POSITION_NONE makes the pager drop and rebuild every page when the adapter reports a
			// change.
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
			// Depends on tabItems built in onCreate before the TabLayout asks for labels.
			HashMap item = (HashMap) tabItems.get(position);
			return (CharSequence) item.get("name");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyAppCompatTheme(this, false);
		setContentView(R.layout.main);
		setTitle("Personal Finance News");
		tabItems = new ArrayList();
		for (int j = 0; j < feedEntries.length; j++) {
			HashMap item = new HashMap();
			String entry = feedEntries[j];
			// For an entry "A;u" the tab is named "A" and descriptions maps A to "u"; a repeated
			// name overwrites the earlier mapping.
			String[] pair = entry.split(";");
			item.put("name", pair[0]);
			item.put("url", pair[1]);
			tabItems.add(item);
			titles[j] = pair[0];
			descriptions.put(pair[0], pair[1]);
		}

		// Attached only after the tables are filled, since page creation and labels read them.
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
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
