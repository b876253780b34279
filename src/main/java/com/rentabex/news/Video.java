/*
 * Lists recent videos from YouTube channel Atom feeds, with a horizontal gallery of channel names
 * above the list. Tapping a gallery name, or swiping the list left or right, changes
 * selectedIndex, currentTitle and currentUrl and calls loadItems. loadItems shows a cancelable
 * progress dialog, parses the feed on a background thread and posts the result to the handler. The
 * handler stores the result in items and runs updateListRunnable to bind the list and dismiss the
 * dialog. The channel order comes from the catalog unless a comma-separated order is stored in
 * shared preferences.
 */
package com.rentabex.news;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.rentabex.ExportImport;
import com.rentabex.FeedReader;
import com.rentabex.FinanceUtils;
import com.rentabex.FinanceUtils2;
import com.rentabex.NewsListAdapter;
import com.rentabex.R;

import app.feeds.FeedCatalog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Video extends Activity {
	private ListView listView;
	private ProgressDialog dialog;
	private Gallery gallery;
	/**
	 * Preference key for a saved comma-separated channel order that replaces the catalog order in
	 * onCreate.
	 */
	private String sortKey = "SORTED_VIDEO_KEY";
	private GestureDetector gestureDetector;
	View.OnTouchListener touchListener;
	final Handler handler = new Handler();
	private int itemLimit = 15;
	private int descLength = 300;
	/**
	 * Points to this activity, so the toasts and chooser launched from tasks and runnables use the
	 * activity as their context.
	 */
	private Context context = this;
	private String[] titles;
	private String currentUrl;
	private String currentTitle;
	List items;
	/**
	 * Position of the current channel in titles, moved by gallery taps and swipes and clamped
	 * between 0 and the last title.
	 */
	private int selectedIndex = 0;

	/**
	 * Field initializers run before the instance initializer below, so this map is ready when the
	 * block looks up the first title's URL.
	 */
	HashMap urlsByTitle = FinanceUtils.buildMap(FeedCatalog.youtubeChannelFeeds, ";");
    { // instance initializer
		titles = FinanceUtils.firstFieldOfEach(FeedCatalog.youtubeChannelFeeds, ";");
		// The first catalog channel is loaded by default, while the shown title starts as a fixed
		// label.
		currentUrl = (String)urlsByTitle.get(titles[0]);
		currentTitle = "Bloomberg";
    }


	/**
	 * Load feed.
	 */
	public void loadItems() {
		// The last two arguments make the dialog indeterminate and cancelable by the user.
		dialog = ProgressDialog.show(Video.this, null, "Loading...", true, true);
		setTitle(currentTitle);
		Thread thread = new Thread() {
			public void run() {
				// Parses on the background thread, keeping at most itemLimit entries with
				// descriptions cut to descLength.
				final List result = FeedReader.parseAtomFeed(currentUrl, itemLimit, descLength);
				handler.post(new Runnable() {
					public void run() {
						// A null result leaves the previous list in place, and the dialog stays
						// open until cancelled.
						if (result != null) {
							items = result;
							updateListRunnable.run();
						}
					}
				});
			}
		};
		thread.start();
	}
	
	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
	}

	// Create runnable for posting
	final Runnable updateListRunnable = new Runnable() {
		public void run() {
			// Does nothing until a feed has been parsed into items.
			if (context == null || items == null) {
				return;
			}
			NewsListAdapter adapter = new NewsListAdapter(context, R.layout.list_item_rss_news, items);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView parent, View v, int position,
						long id) {
					HashMap map = (HashMap) items.get(position);
					String url = (String) map.get("link");
		            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		            startActivity(myIntent);
				}
	        });
			// Swipes on the list go to the gesture detector, which switches channels.
			listView.setOnTouchListener(touchListener);
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	};

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		HashMap map = (HashMap) items.get(info.position);
		String headline = (String) map.get("title");
		String link_url = (String) map.get("link");
		// Item id 1 saves the linked page to the reading list and id 2 opens a share chooser with
		// the description followed by the link.
		if (item.getItemId() == 1) {
			SaveVideoItemTask saveItemTask = new SaveVideoItemTask(headline, link_url);
			saveItemTask.execute(new Context[] {this});
		}
		if (item.getItemId() == 2) {
			String bodyText = (String) map.get("description") + "\n\n" + link_url;
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
	        emailIntent.setType("text/plain");
	        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "News item: " + headline);
	        emailIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
	        context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyActivityTheme(this, true);
		setContentView(R.layout.rss_videos);
		// When the default channel has no URL the layout is shown but nothing else is set up.
		if (currentUrl == null || "".equals(currentUrl)) {
			return;
		}
		SharedPreferences prefs = getSharedPreferences("MY_PORTFOLIO_TITLES", MODE_PRIVATE);
		// A saved order such as "A,B,C" becomes three titles, and each title must exist in
		// urlsByTitle for its URL lookup to succeed.
		String sortedTitles = prefs.getString(sortKey, null); // null for default value
		if (sortedTitles != null) {
			titles = sortedTitles.split(",");
		}
		ArrayList data = new ArrayList();
        for(int i=0; i<titles.length; i++){
            HashMap map = new HashMap();
            map.put("name", titles[i]);
            data.add(map);
        }
        
        // Each channel name fills the text1 view of a grid_item cell in the gallery.
        SimpleAdapter adapter=new SimpleAdapter(this, data, R.layout.grid_item, new String[]{"name"}, new int[]{R.id.text1});
        
		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(adapter);

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick (AdapterView<?> parent, View view, int position, long id) {		
            	// Selecting a channel updates the index, title and URL together before reloading,
            	// so swipes continue from the tapped channel.
            	selectedIndex = position;
            	currentTitle = titles[position];
            	currentUrl = (String)urlsByTitle.get(titles[position]);
    			loadItems();
            }
        }); 
        

		/**
		 * Call context menu for this list.
		 */
		selectedIndex = 0;
		listView =  (ListView) findViewById(R.id.rssVideosList);
		registerForContextMenu(listView);
		// The touch listener is assigned after this call, which is fine because the result is
		// posted to the handler and only binds the list after onCreate returns.
		this.loadItems();
		// Uses the single-argument GestureDetector constructor with SwipeGestureListener to
		// recognize flings.
		gestureDetector = new GestureDetector(new SwipeGestureListener());
		touchListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returns whether the detector handled the event, so other list touches such as
				// taps and long-presses are not consumed.
				return gestureDetector.onTouchEvent(event) == true;
			}
		};
		
	}

	class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {		
				// Flings that drift more than 250 pixels vertically are ignored.
				if (Math.abs(e1.getY() - e2.getY()) > 250)
					return false;
				// A right-to-left fling of over 150 pixels at over 200 pixels per second moves to
				// the next channel. With three titles at index 2 the index would become 3, is
				// clamped back to 2 and nothing reloads.
				if (e1.getX() - e2.getX() > 150 && Math.abs(velocityX) > 200) {
					selectedIndex++;
					if (selectedIndex > titles.length - 1) {
						selectedIndex = titles.length - 1;
						return false;
					} 
					currentTitle = titles[selectedIndex];
					Toast.makeText(Video.this, currentTitle, Toast.LENGTH_SHORT).show();
	    			currentUrl = (String)urlsByTitle.get(titles[selectedIndex]);
	    			loadItems();
	    			if(selectedIndex != -1)
						gallery.setSelection(selectedIndex);
				}  else if (e2.getX() - e1.getX() > 150 && Math.abs(velocityX) > 200) {
					// A left-to-right fling moves to the previous channel and stops at index 0
					// without reloading.
					selectedIndex--;
					if (selectedIndex < 0) {
						selectedIndex = 0;
						return false;
					} 
					currentTitle = titles[selectedIndex];
					Toast.makeText(Video.this, currentTitle, Toast.LENGTH_SHORT).show();
    				currentUrl = (String)urlsByTitle.get(titles[selectedIndex]);
    				loadItems();
					if(selectedIndex != -1)
						gallery.setSelection(selectedIndex);
				}  
			} catch (Exception e) {
				// fling errors are ignored
			}
			// Always returns false, and any exception during a fling is swallowed by the catch
			// above.
			return false;
		}
	}
	
	/**
	 * Invoked when creating a context menu
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Only the video list gets this menu, and it offers just the share item with id 2.
		if (v.getId() == R.id.rssVideosList) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			HashMap map = (HashMap) items.get(info.position);
			String headline = (String) map.get("title");
			menu.setHeaderTitle(headline);
			menu.add(0, 2, 0, "Email news item to...");
		}
	}
	
	/**
	 * Invoked on pressing the menu key
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Id 0 is the refresh action that onMenuItemSelected checks for.
        MenuItem miRefresh = menu.add(0, 0, 0, R.string.menu_refresh).setIcon(R.drawable.refresh);
        return true;
    }

	/**
	 * Invoked when an option menu item is selected
	 */
	@Override
	public boolean onMenuItemSelected(int feature, MenuItem item) {
		// "Refresh"
		if (item.getItemId() != 0) {
			currentTitle = item.getTitle().toString();
		}
		else {
			// Refreshing runs onCreate again, which rebuilds the layout and gallery and reloads
			// the default channel.
			this.onCreate(null);
			return true;
		}
		return super.onMenuItemSelected(feature, item);
	}

	/**
	 * Handles the home button.
	 */
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default: 
			return super.onOptionsItemSelected(item);
		}        
	}
	
	/**
	 * Asynchronous task for saving a video item to the reading list.
	 */
	protected class SaveVideoItemTask extends AsyncTask {
		String title;
		String link;
		
		SaveVideoItemTask(String title1, String link_url1) {
			this.link = link_url1;
			this.title = title1;
		}

		/**
		 * Called from doInBackground, so the download of the link runs off the main thread.
		 */
		protected String fetchArticle(Context... contexts) {
			return FinanceUtils.fetchUrlContent(link);
		}

		protected void saveItem(String result) {
			super.onPostExecute(result);
			// Characters not allowed in file names are turned into spaces before the title becomes
			// the file name.
			char[] sysChars = {'<', '>', ':', '\"', '/', '\\', '|', '?', '*'};
			for (int i = 0; i < sysChars.length; i++) {
				title = title.replace(sysChars[i], ' ');
			}
			if (result == null || "".equals(result)) {
				Toast.makeText(context, "Cannot download the item to SD card.", Toast.LENGTH_LONG).show();
			} else {						
				// Writes to a fixed relative folder path and reports success or failure with a
				// toast.
				boolean result2 = ExportImport.writeFile("sdcard/stockquote_readinglist", title, result);
				if (result2) {
					Toast.makeText(context, "Download the item to SD card successfully.", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "Cannot download the item to SD card.", Toast.LENGTH_LONG).show();
				}
			}

		}

		@Override
		protected Object doInBackground(Object[] params) {
			return this.fetchArticle((Context[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			saveItem((String) result);
		}
	
	}

}
