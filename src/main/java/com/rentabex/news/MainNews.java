/*
 * Shows finance news as swipeable tabs, one per topic title, and lets the user search, reorder
 * topics and open other news screens. The titles come from a saved comma-joined order in shared
 * preferences, or else from the first field of each FeedCatalog.financeNewsFeeds entry. They sit
 * in the static topicTitles, which the pager adapter and every page fragment read. Each fragment
 * loads its RSS feed on a worker thread and posts the result to a Handler to fill its
 * RecyclerView. Long-pressing a row offers saving the linked page to the reading list or sharing
 * it.
 */
package com.rentabex.news;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rentabex.AdHelper;
import com.rentabex.CurrencyNews;
import com.rentabex.ExportImport;
import com.rentabex.FeedReader;
import com.rentabex.FinanceUtils;
import com.rentabex.FinanceUtils2;
import com.rentabex.MarketSources;
import com.rentabex.MarketTab;
import com.rentabex.R;
import com.rentabex.SearchNews;
import com.rentabex.Twitter4Stock;

import app.feeds.FeedCatalog;
import app.feeds.MarketData;
import app.feeds.NewsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainNews extends AppCompatActivity {

	static ArrayList newsList;    
	/**
	 * Static, so the adapter and fragments share one tab order; it must be set before an adapter
	 * is attached because getCount and getPageTitle index it directly.
	 */
	private static String[] topicTitles;
	private String startTitle = null;
	/**
	 * Overwritten by every loadNews worker with the feed URL of the topic it looked up, so it
	 * holds whichever lookup ran last across all pages.
	 */
	static String newsUrl = "https://news.google.com/news?pz=1&cf=all&ned=us&hl=en&topic=b&output=rss";
	
	/**
	 * Starts as the first default topic title, the same list used when no saved order exists;
	 * loadNews replaces it with the title of the page it loads.
	 */
	static String currentTopic = FinanceUtils.firstFieldOfEach(FeedCatalog.financeNewsFeeds, ";")[0]; 
	
	NewsPagerAdapter pagerAdapter;
	ViewPager viewPager;


	/** The intent for a SortedNewsItems list: its tab, the pref key its order is saved under and its default items. */
	static Intent createTabIntent(Context context, Class clazz, int tabId, String sortedKey, String[] defaultItems) {
		return MarketTab.createTabIntent(context, clazz, tabId, defaultItems).putExtra("sorted_key", sortedKey);
	}

	/**
	 * Static entry point used by the search listener, so the listener can reach the private
	 * openSearch.
	 */
	static void submitSearch(MainNews c, String query) {
		c.openSearch(query);
	}

	static String[] getTopicTitles(){
		return topicTitles;
	}

	private void openSearch(String query){
		Intent intent = new Intent(MainNews.this, SearchNews.class);
		Bundle bundle = new Bundle();
		// SearchNews receives the query under the "keyword" extra.
		bundle.putString("keyword", query); 
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override    
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);    
		if (RESULT_OK == resultCode) {                
			// Request code 0 comes only from the reorder screen opened for
			// menu_items_marketrssfeeds; the other menu entries use startActivity and never return
			// here.
			if (requestCode == 0) {                   
				SharedPreferences prefs = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);                    
				String sortedTopItem = prefs.getString("SORTED_TOP_ITEMS_KEY", null);                   
				if (sortedTopItem != null) { 
					// The saved order is one comma-joined string, so "Markets,Tech" becomes two
					// tabs in that order.
					topicTitles =  sortedTopItem.split(",");					
				} else { 					
					topicTitles = FinanceUtils.firstFieldOfEach(FeedCatalog.financeNewsFeeds, ";"); 
				}                   
				// A fresh adapter is attached, and because getItemPosition returns POSITION_NONE
				// the pager drops its old pages and rebuilds them in the new order.
				pagerAdapter = new NewsPagerAdapter(getSupportFragmentManager());
				pagerAdapter.notifyDataSetChanged();
				viewPager.setAdapter(pagerAdapter);				
			}                
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Ad visibility follows the new orientation before the framework handles the change.
		AdHelper.setAdVisibility(this, newConfig.orientation);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		FinanceUtils2.applyAppCompatTheme(this, false);
		setContentView(R.layout.financial_news);
		setTitle("News");

		int startPage = 0;
		newsList = new ArrayList();
		if (startTitle == null) {
			// The launching intent may name a topic under "title" to open on.
			startTitle = getIntent().getStringExtra("title");
		}
		SharedPreferences prefs = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);        
		String sortedTopItem = prefs.getString("SORTED_TOP_ITEMS_KEY", null);
	           
		if (sortedTopItem != null) {
			topicTitles = sortedTopItem.split(",");
		} else {
			topicTitles = FinanceUtils.firstFieldOfEach(FeedCatalog.financeNewsFeeds, ";");
		}
		// Picks the tab whose title equals startTitle; if none matches, the first tab is shown,
		// and with duplicate titles the last match wins.
		for (int i = 0; i < topicTitles.length; i++) {
			if ((startTitle != null) && (startTitle.equals(topicTitles[i]))) {
				startPage = i;
			}
		} 
		
		pagerAdapter = new NewsPagerAdapter(getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);

		TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		tabLayout.setupWithViewPager(viewPager);
		
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Done after the adapter and tabs are attached so the chosen tab is selected in both.
		viewPager.setCurrentItem(startPage);
	}	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);  
		getMenuInflater().inflate(R.menu.action_menu_news, menu);		
		MenuItem searchItem = menu.findItem(R.id.menu_item_search);
		SearchView searchView = (SearchView) searchItem.getActionView();
		searchView.setSubmitButtonEnabled(true);
	
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Only a submitted query opens a search; onQueryTextChange below consumes typing
				// without acting.
				MainNews.submitSearch(MainNews.this, query);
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
	public boolean onOptionsItemSelected(MenuItem item){		
		switch(item.getItemId()){	  
			case R.id.menu_items_marketrssfeeds:  
				// Started for a result with request code 0 so onActivityResult rereads
				// SORTED_TOP_ITEMS_KEY, the same key passed here, and rebuilds the tabs.
				startActivityForResult(createTabIntent(this, SortedNewsItems.class, 0, "SORTED_TOP_ITEMS_KEY", FinanceUtils.firstFieldOfEach(FeedCatalog.financeNewsFeeds, ";")), 0);
				return true;
			case R.id.menu_myrssfeeds:   
				// The other lists use their own tab ids and keys and are not awaited, so their
				// reordering does not refresh this screen.
				startActivity(createTabIntent(this, SortedNewsItems.class, 1, "SORTED_RSS_ITEMS", MarketData.newsSites));
				return true;
			case R.id.menu_social_news: 				
				startActivity(createTabIntent(this, SortedNewsItems.class, 4, "SORTED_SOCIAL_KEY", MarketData.topicFeeds));
				return true; 				
			case R.id.menu_items_news_videos:
				startActivity(createTabIntent(this, SortedNewsItems.class, 3, "SORTED_MORE_ITEMS", MarketData.videoSources));
				return true;				 
			case R.id.menu_item_fackbook:
				startActivity(new Intent(this, WebviewList.class).putExtra("title", "Facebook"));
				return true;				
			case R.id.menu_items_twitter: 	
				startActivity(new Intent(this, Twitter4Stock.class)); 
				return true;				 
			case R.id.menu_website: 				
				startActivity(new Intent(this, WebSiteList.class));
				return true;			
			case R.id.menu_top_stories:
				startActivity(new Intent(this, TopStory.class));
				return true;
			case R.id.menu_youtube:
				startActivity(new Intent(this, Video.class));
				return true;
			case R.id.menu_currency_news:
				startActivity(new Intent(this, CurrencyNews.class));
				return true;
			case R.id.menu_read_offline:
				startActivity(new Intent(this, ReadingList.class));
				return true;
			case android.R.id.home:
				// The toolbar's up arrow behaves like back.
				MainNews.this.onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Page count and titles come from the static topicTitles; each page is a NewsListFragment
	 * given only its position.
	 */
	public static class NewsPagerAdapter extends FragmentPagerAdapter {
		
		public NewsPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getCount() {
			return topicTitles.length;
		}
		@Override
		public Fragment getItem(int position) {
			return NewsListFragment.newInstance(position);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return topicTitles[position];
		}
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}		
	}

	public static class NewsListFragment extends Fragment {
		
		/**
		 * Filled only when pageNum is 0; topicItems serves every other page. Both hold maps with
		 * title, link and description keys.
		 */
		List headlineItems;
		List topicItems;
		NewsAdapter newsAdapter;
		RecyclerView recyclerView;
		int pageNum;
 		/**
 		 * Created without a looper argument, so it binds to the thread that builds the fragment,
 		 * and posts from the worker thread run there.
 		 */
 		final Handler handler = new Handler();
		/**
		 * Item count and description length limits passed to FeedReader.parseRssFeed.
		 */
		private int itemLimit = 25;
		private int descLength = 300;

		/**
		 * The page index travels in the arguments under "num" so it survives the fragment being
		 * recreated.
		 */
		static NewsListFragment newInstance(int num) {
			NewsListFragment f = new NewsListFragment();
			Bundle args = new Bundle();
			args.putInt("num", num);
			f.setArguments(args);
			return f;
		}

		/**
		 * The topic title for this page is stored in the static currentTopic. The worker thread
		 * uses the title captured here, not that field. Page 0 always loads the feed of
		 * the first title in the current order.
		 */
		public void loadNews(){
			// With order ["Markets","Tech"] and pageNum 1, topic is "Tech".
			final String topic = getTopicTitles()[pageNum];
			currentTopic = topic;
			Thread thread = new Thread(){
				public void run(){
					// Title-to-URL map from the catalog; a saved title missing from the catalog
					// yields a null URL.
					Map<String, String> map = FinanceUtils.buildMap(FeedCatalog.financeNewsFeeds, ";");		
					String topicFeedUrl = newsUrl = map.get(topic);
					if (pageNum==0){
						String headlineFeedUrl = map.get(MainNews.getTopicTitles()[0]);
						headlineItems = FeedReader.parseRssFeed(headlineFeedUrl, itemLimit, descLength, true);
					} else {
						topicItems = FeedReader.parseRssFeed(topicFeedUrl, itemLimit, descLength, true);
					}
					// Parsing stays on the worker; the view update is handed back to the handler's
					// thread.
					handler.post(updateViewRunnable);	
				}
			};
			thread.start();
		}

		 final Runnable updateViewRunnable = new Runnable(){
			@Override
			public void run() {   
				try{ 
					 // Picks the same list the worker filled for this page.
					 if (pageNum==0){
						newsAdapter = new NewsAdapter(headlineItems);
					} else {
						newsAdapter = new NewsAdapter(topicItems);	   
					}
					recyclerView.setAdapter(newsAdapter); 
					recyclerView.setHasFixedSize(true);		 			
				 	recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));		  
				 	AdHelper.loadBanner(getActivity());	 	
				}catch(Exception e){
					e.printStackTrace();
				}
				return;        
			}		
		};

		@Override
		public boolean onContextItemSelected(MenuItem item){
			// The position of the long-pressed row selects the item in this page's list.
			android.widget.AdapterView.AdapterContextMenuInfo info = ((android.widget.AdapterView.AdapterContextMenuInfo) item.getMenuInfo());
			// Starts empty so that, when the list is not loaded yet, the size check below passes
			// the item to super.
			Map<String, String> item4 = new HashMap();
			if (pageNum==0){
				if (headlineItems!=null){
					item4 = (HashMap<String, String>) headlineItems.get(info.position);
				}
			} else {
				// Guards against a position beyond the loaded list.
				if ((topicItems!=null) && (info.position < topicItems.size())){
					item4 = (HashMap<String, String>) topicItems.get(info.position);
				}				
			}
			if ((item4==null)||(item4.size()==0)){
				return super.onContextItemSelected(item); 
			}
			String title = item4.get("title");
			String link = item4.get("link");
			if ((title==null)||(link==null)||"".equals(link)||"".equals(title)){
				return super.onContextItemSelected(item); 
			}	
			// onCreateContextMenu stamps each entry with the row's title; if this fragment's row
			// at that position has another title, the item is passed on unhandled.
			if (!item.getTitleCondensed().equals(title)) {
				return super.onContextItemSelected(item); 
			}
			// Id 1 is the offline-save entry; the download and file write run in DownloadItemTask.
			if (item.getItemId() == 1) {
				new DownloadItemTask(title, link).execute(new Context[]{getActivity()});				
			}
			// Id 2 shares the description, a blank line, then the link as plain text.
			if ((item.getItemId() == 2) && (item.getTitleCondensed().equals(title))){
				String description = item4.get("description");
				String shareText = description +"\n\n"+link;
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_SUBJECT, "News item: "+title);
				share.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
				startActivity(Intent.createChooser(share, "Share with"));		
			}
			return super.onContextItemSelected(item); 
		}

		@Override
		public void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
			// Defaults to page 1 when no arguments were given.
			pageNum = 1;
			if (getArguments() != null) {
				pageNum = getArguments().getInt("num");
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup containerBtn, Bundle savedInstanceState) {
  			try {		 
  				// Loading starts before the view exists; this works because the update is posted
  				// to the handler and runs after this method has assigned recyclerView.
  				loadNews();
  			} catch(Exception ex){
  				ex.printStackTrace();
  			}  			
			View itemView = inflater.inflate(R.layout.recycler_view, containerBtn, false);
			recyclerView = (RecyclerView) itemView;				 
		 	return itemView;
		}
			
		 @Override
		 public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
			 super.onCreateContextMenu(menu, view, menuInfo);
			 AdapterView.AdapterContextMenuInfo info = ((AdapterView.AdapterContextMenuInfo)menuInfo);
			 Map<String, String> item5 = new HashMap();
			 if (pageNum==0){
				item5 = (HashMap<String, String>) headlineItems.get(info.position);
			 } else {
				item5 = (HashMap<String, String>) topicItems.get(info.position);
			 }				 
			 String title = item5.get("title");
			 menu.setHeaderTitle(title);
				
			 // currentTopic is whatever page last ran loadNews, not necessarily this one, so the
			 // offline entry depends on that page's title prefix.
			 if ((!currentTopic.startsWith("Videos")) && (!currentTopic.startsWith("New York Times"))){
			 		menu.add(0, 1, 0, "Add to offline reading list").setTitleCondensed( title);			 
			 }				
			 // Sharing is offered for every item.
			 menu.add(0, 2, 0, "Share news item with...").setTitleCondensed( title);
		 }

		protected class DownloadItemTask extends AsyncTask {
			/**
			 * The application context is captured at construction so the result toasts do not
			 * depend on the activity.
			 */
			final Context appContext = getActivity().getApplicationContext();
							
			String link;
			String title;
			DownloadItemTask(String title, String link) {
				this.link = link;
				this.title = title;
			}
			
			protected String loadDescription(Context... contexts) {
				// Runs on the background thread and returns the raw content of the item's link.
				return FinanceUtils.fetchUrlContent(link);
			}
			
			protected void saveToSdCard(String result) {
				super.onPostExecute(result);
				// Characters not allowed in file names
				char[] charToReplace = new char[]{'<', '>', ':', '\"', '/', '\\', '|', '?', '*'};
				// Replaces the nine characters in charToReplace with spaces, so "A/B: C?" becomes
				// "A B  C ".
				for (int i=0;i<9;i++){
					title = title.replace(charToReplace[i],' ');
				}
				// A null or empty download shows the failure toast and writes nothing.
				if ((result==null) || ("".equals(result))){
					Toast.makeText(appContext, "Cannot download the item to SD card.", Toast.LENGTH_LONG).show();
					return;
				}
				// The cleaned title is the file name under the reading-list path; the returned
				// status picks the toast.
				boolean status = ExportImport.writeFile(MarketSources.readingListPath, title, result);
				if (status) {
					Toast.makeText(appContext, "Download the item to SD card successfully.", Toast.LENGTH_LONG).show();
				} else { 
					Toast.makeText(appContext, "Cannot download the item to SD card.", Toast.LENGTH_LONG).show();
				}
			} 

			@Override
			protected Object doInBackground(Object[] params) {
				// The Context array passed to execute arrives here; loadDescription does not use
				// it.
				return loadDescription((Context[]) params);
			}

			@Override
			protected void onPostExecute(Object o) {
				saveToSdCard((String) o);
			}
		}
	}
}
