/*
 * Shows one feed as a list inside a fragment and lets the user open, email, refresh or share its
 * items. newInstance sets the feed address, and the saved-state bundle keeps it when the fragment
 * is recreated. At load time the address decides the reader: one containing "twitter" or
 * "stocktwits" is read as a message stream, anything else as RSS. LoadFeedTask fetches in the
 * background, then on the main thread sets the matching adapter and copies its list into the
 * fragment's items field. The context menu and click handlers index into that field by row
 * position. DownloadItemTask fetches an item's page and saves it to a file.
 */
package com.rentabex;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NewsFragment extends Fragment {


	/**
	 * Default feed address, replaced by newInstance when a non-empty one is given and restored
	 * from saved state in onCreate.
	 */
	private String url = "http://finance.yahoo.com/rss/headline?s=GOOG";


	/**
	 * Rows last shown by LoadFeedTask; the context menu handlers index into it by list position,
	 * so they rely on a load having finished.
	 */
	List items;
	ListView listView;
	TextView emptyView;





	/**
	 * Scans every activity that accepts plain-text ACTION_SEND for the one class name below and
	 * launches it directly with "$SYMBOL " prefilled. The symbol comes from the hosting activity's
	 * intent. If none matches, a toast says no app is installed.
	 */
	private void shareToTwitter() {

		try{

				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				final PackageManager pm = getActivity().getPackageManager();
				final List<ResolveInfo> matches = pm.queryIntentActivities(shareIntent, 0);
				int length = matches.size();

				for (int n=0; n<length; n++) {
					final ResolveInfo info=matches.get(n);

					//looking for the Twitter post activity
					if ("com.twitter.android.PostActivity".equals(info.activityInfo.name)) {
						final ComponentName name=new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
						Intent i=new Intent(Intent.ACTION_SEND);

						i.addCategory(Intent.CATEGORY_LAUNCHER);
						i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						i.setComponent(name);


						i.putExtra(Intent.EXTRA_TEXT, "$"+getActivity().getIntent().getStringExtra("symbol") + " ");

						// Started for a result so that onActivityResult reloads the feed when the
						// user returns.
						startActivityForResult(i, 0);
						return;
					}

				}

				Toast.makeText(getActivity(), "No Twitter app is installed on this device.", Toast.LENGTH_LONG).show();
		}
		catch (ActivityNotFoundException anf) {
			anf.printStackTrace();
			Toast.makeText(getActivity(), "No Twitter app is installed on this device.", Toast.LENGTH_LONG).show();
		}
	}







	public NewsFragment()
	{
		super();
	}

	public static NewsFragment newInstance(String RSSUrl)
	{
		NewsFragment f = new NewsFragment();
		// Null or empty addresses keep the default url.
		if(RSSUrl != null && !"".equals(RSSUrl))
			f.url = RSSUrl;
		return f;
	}


	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// onCreate reads this same key, so the two must change together.
		outState.putString("TestFragment:Content", url);

	}

	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		// Any returning result, whatever its codes, starts a fresh feed load into the current
		// views.
		LoadFeedTask asyncTask = new LoadFeedTask(url, listView, emptyView);
		asyncTask.execute(getActivity());
		return;
	}

	public boolean onContextItemSelected(android.view.MenuItem item) {

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Every page's fragment is asked in turn; only the page whose list made the menu handles it.
		if (info.targetView.getParent() != listView)
			return super.onContextItemSelected(item);
		HashMap<String, Object> feedItem = (HashMap<String, Object>)items.get(info.position);
		String itemTitle = (String) feedItem.get("title");
		String itemUrl = (String) feedItem.get("link");

		if (item.getItemId() == 1) {


			DownloadItemTask asyncTask = new DownloadItemTask(itemTitle, itemUrl);
			asyncTask.execute(getActivity());
			return true;
		}

		if (item.getItemId() == 2) {
			// The body is the item's description, a blank line, then its link.
			String body = (String) feedItem.get("description")  + "\n\n" + itemUrl;
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "News item: " + itemTitle);
			sendIntent.putExtra(Intent.EXTRA_TEXT, body);
			this.startActivity(Intent.createChooser(sendIntent, "Send mail..."));
			return true;
		}

		return super.onContextItemSelected(item);
	}


	/**
	 * Static accessor that lets the inner task read the fragment's current url instead of its own
	 * copy.
	 */
	static String getUrl(NewsFragment fragment2) {

		return fragment2.url;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
		this.setHasOptionsMenu(true);

		if (savedInstanceState != null && savedInstanceState.containsKey("TestFragment:Content")) {
			url = savedInstanceState.getString("TestFragment:Content");
		}
		
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The share menu is added only for tweet feeds, whose url contains "twitter".
		if (url.indexOf("twitter")!=-1)
			inflater.inflate(R.menu.share_menu, menu);
	}


	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_news, null);
		listView = (ListView) view.findViewById(android.R.id.list);
		emptyView =  (TextView)view.findViewById(android.R.id.empty);


		//let the list scroll inside a nested scrolling parent
		listView.setNestedScrollingEnabled(true);
		
		//registering context menu
		this.registerForContextMenu(listView);

		// Each view creation starts a new load; the banner is requested at the same time.
		LoadFeedTask asyncTask = new LoadFeedTask(url, listView, emptyView);
		asyncTask.execute(getActivity());
		AdHelper.loadBanner(getActivity());
		return view;
	}

	/**
	 * Loads one feed off the main thread and shows it in the list it was given. It keeps its own
	 * url, views and items, so it works on the values it was created with.
	 */
	protected class LoadFeedTask extends AsyncTask<Context, List, List> 
	{

		/**
		 * Loaded items keyed by url, checked before fetching and filled after.
		 */
		Map cache = new HashMap();
		String url;
		ListView listView;
		TextView emptyView;
		List items;
		
		
		LoadFeedTask(String _url, ListView _listView, TextView _emptyView)
		{
			url = _url;
			listView = _listView;
			emptyView = _emptyView;
		}

		protected List loadFeed(Context... context)
		{

			items = (List) cache.get(url);

			if (items==null) {
				if (url.indexOf("twitter")!=-1)  {
					// The search text is everything from the first "$" on, e.g. a url ending in
					// "$GOOG" searches "$GOOG", so tweet urls must contain "$".
					items = Twitter4Stock.searchTweets(url.substring(url.indexOf("$")));
					Activity activity = getActivity();
					// When nothing came back and the fragment is still attached, the same search
					// is opened in a browser instead.
					if (activity != null && (items==null || items.size()==0)) {
						String searchText = "$" + activity.getIntent().getStringExtra("symbol") + " ";
						Intent i = new Intent(Intent.ACTION_VIEW, 
								 Uri.parse("https://twitter.com/search?q=" + searchText ));
						activity.startActivity(i);
					}
				}
				else if (url.indexOf("stocktwits")!=-1) {
					// Reads the fragment's url rather than this task's copy; both start out equal.
					items = FinanceUtils2.fetchStreamMessages(NewsFragment.getUrl(NewsFragment.this));
				}
				else
					items = FeedReader.parseRssFeed(url, 15, 300, true);
				
				// A later loadFeed on this same task with the same url reuses this result, unless
				// it was null.
				cache.put(url, items);
			}

			return items;		 
		}

		protected void displayFeed(List feedItems)
		{
			super.onPostExecute(feedItems);
			
			// A null feedItems throws here and is swallowed by the catch, leaving the previous
			// list and the empty view in place.
			try {
				items = feedItems;


				// The list is replaced by a single "No content available." row when it is empty or
				// holds a single null item.
				if (items.size()==0 || (items.size()==1 && items.get(0)==null)) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("title", "No content available.");
					map.put("text", "No content available.");

					items.clear();
					items.add(map);
				}

				// Skipped once the fragment is detached, since the adapters and click handling
				// need its activity.
				if (getActivity()!=null) {
					// The fragment's list must be the one the adapter shows, so that context menu
					// positions pick the right row.
					NewsFragment.this.items = items;
					// Plain RSS rows use NewsListAdapter, while "twitter" and "stocktwits" streams
					// use TweetAdapter with its own row layout.
					if ((url.indexOf("twitter")==-1 && url.indexOf("stocktwits")==-1)) {
						NewsListAdapter adapter = new NewsListAdapter(getActivity(), 
								R.layout.simplelistitemwithimage,
								items);
						listView.setAdapter(adapter);
					}
					else {
						TweetAdapter adapter = new TweetAdapter(getActivity(), 
								R.layout.tweet_list_template,
								items, null);
						listView.setAdapter(adapter);
					}

					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView parent, View view, int position, long id) {

							String myUrl = (String) ((HashMap<String, Object>)items.get(position)).get("link");
							// Rows without a link, such as the placeholder row, ignore clicks.
							if (myUrl!=null && !"".equalsIgnoreCase(myUrl)) {
								Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl));
								startActivity(i);
							}
						}
					});



					// Hidden only after an adapter is set; with the placeholder row the list never
					// appears empty.
					emptyView.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				// display errors are ignored
			}
		}


		@Override
		protected List doInBackground(Context... params) {
			return loadFeed(params);
		}



		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}




		@Override
		protected void onPostExecute(List result) {
			displayFeed(result);
		}
	}


	public void onCreateContextMenu(android.view.ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Like onContextItemSelected, this relies on items matching the list's rows by position.
		HashMap<String, Object> feedItem = (HashMap<String, Object>)items.get(info.position);

		menu.setHeaderTitle((String) feedItem.get("title"));
		// Only the email action (id 2) is offered here; onContextItemSelected handles it.
		menu.add(0, 2, 0, "Email news item to...");
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int itemId = item.getItemId();
		if (itemId == R.id.menu_refresh) {
			// A new task starts with an empty cache, so refresh always fetches the feed again.
			LoadFeedTask asyncTask = new LoadFeedTask(url, listView, emptyView);
			asyncTask.execute(getActivity());
			return true;
		}
		else if (itemId == R.id.menu_shareToTwitter) {
			shareToTwitter();
			return true;
		}
		else
			return super.onOptionsItemSelected(item);
	}

	/**
	 * Fetches an item's url in the background and writes the returned text to a file named after
	 * the item's title, reporting the outcome with a toast.
	 */
	protected class DownloadItemTask extends AsyncTask<Context, String, String> {
		/**
		 * Evaluated when the task is constructed, so the fragment must be attached then; the
		 * toasts use this application context rather than the activity.
		 */
		final Context appContext = getActivity().getApplicationContext();

		String link;
		String fileName;
		
		DownloadItemTask(String itemTitle, String itemUrl)
		{
			link=itemUrl;
			fileName = itemTitle;
		}
		protected String fetchContent(Context... context)
		{
			return FinanceUtils.fetchUrlContent(link);
		}

		protected void saveToSdCard(String html)
		{
			super.onPostExecute(html);
			// Reserved filename characters become spaces, e.g. the title "Q3: Up/Down?" becomes
			// "Q3  Up Down ".
			char reservedChars[] = new char[] {'<', '>', ':', '"', '/', '\\', '|', '?', '*'};
			for (int i=0; i<reservedChars.length; i++)
				fileName = fileName.replace(reservedChars[i], ' ');
			
			// Null or empty content counts as a failure and nothing is written.
			if (html==null || "".equals(html)) {
				Toast.makeText(appContext, "Cannot download the item to SD card.", Toast.LENGTH_LONG).show();
				return;
			}
			
			// writeFile's boolean result decides which toast is shown.
			boolean success = ExportImport.writeFile("sdcard/stockquote_readinglist", fileName, html);
		
			if (success) {
				Toast.makeText(appContext, "Download the item to SD card successfully.", Toast.LENGTH_LONG).show();
			}
			else
				Toast.makeText(appContext, "Cannot download the item to SD card.", Toast.LENGTH_LONG).show();

		}


		@Override
		protected String doInBackground(Context... params) {
			return fetchContent(params);
		}

		@Override
		protected void onPostExecute(String result) {		
			saveToSdCard(result);
		}
	}

}
